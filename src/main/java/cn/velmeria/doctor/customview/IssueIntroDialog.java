/*
 * Shows the invoice-notes dialog and forwards taps on its close button to a caller-supplied
 * CloseListener. onCreate sets the layout, looks up the button and registers this dialog as its
 * click handler; the dialog does not dismiss itself, so the listener decides what closing does.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.velmeria.doctor.R;

/**
 * 发票须知介绍
 */
public class IssueIntroDialog extends Dialog implements View.OnClickListener {
    private Button mCloseBtn;
    private CloseListener mCloseListener;

    public IssueIntroDialog(Context context, CloseListener closeListener) {
        super(context);
        mCloseListener = closeListener;
    }

    /**
     * Must run after setContentView, because findViewById only finds views in content that has
     * already been set.
     */
    private void initView() {
        mCloseBtn = (Button) findViewById(R.id.layout_issue_invoice_introduction_close_btn);
    }

    private void setRegister() {
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_issue_invoice_intrduction);
        initView();
        setRegister();
    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this dialog as its listener, so other ids fall through
        // to the default branch.
        switch (v.getId()) {
            case R.id.layout_issue_invoice_introduction_close_btn:
                mCloseListener.onCloseClicked();
                break;
            default:
                break;
        }
    }

    public interface CloseListener {
        void onCloseClicked();
    }

}
