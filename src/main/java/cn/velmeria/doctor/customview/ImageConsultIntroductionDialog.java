/*
 * A full-screen translucent dialog with no title bar that shows a fixed layout and closes when its
 * close button is tapped. onCreate inflates the layout and registers the dialog itself as that
 * button's click listener.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.velmeria.doctor.R;

/**
 * 图文咨询说明：文字都在布局里，“我知道了”关闭
 */
public class ImageConsultIntroductionDialog extends Dialog implements View.OnClickListener {

    public ImageConsultIntroductionDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_consult_introduction_dialog);
        findViewById(R.id.layout_image_consult_introduction_close_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
