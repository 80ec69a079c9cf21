/*
 * Shows a translucent, title-less dialog from a fixed layout whose single positive button
 * dismisses it. onCreate must set the content view before initView() looks up the title, tip and
 * button views, and regListener() then wires the button to this class's onClick.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velmeria.doctor.R;

/**
 * Implements the click listener itself, so any view registered with this handler dismisses the
 * dialog.
 */
public class TipDialog extends Dialog implements View.OnClickListener{

    public TipDialog(Context context){
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private TextView mTitleTv;
    private TextView mTipTv;
    private Button mPositiveBtn;

    private void initView(){
        mTitleTv = (TextView) findViewById(R.id.layout_tip_dialog_title_tv);
        mTipTv = (TextView) findViewById(R.id.layout_tip_dialog_tip_tv);
        mPositiveBtn = (Button) findViewById(R.id.layout_tip_dialog_positive_btn);
    }

    private void regListener(){
        mPositiveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to precede initView(); findViewById finds nothing before a layout is
        // set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tip_dialog);
        initView();
        regListener();
    }

}
