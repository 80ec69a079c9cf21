/*
 * Builds a dialog anchored to the bottom of the window, with one inflated row per DialogItem and
 * each row's text color taken from a parallel list at the same index. A click on a row's text
 * calls that item's handler and then dismisses the dialog. The dialog is shown here only when the
 * context is an Activity that is not finishing; otherwise the caller gets it back unshown.
 */
package cn.velmeria.doctor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;

import java.util.List;

/**
 * 描述: 项目中Dialog工厂
 */
public class DialogFactory {
    /**
     * 创建项目中的定制的Dialog
     *
     * @param context          context
     * @param dialogItemsArray 创建Dialog项列表
     * @return 创建Dialog
     */
    public static Dialog createCustomDialog(final Context context, List<DialogItem> dialogItemsArray, List<Integer> textColors) {
        final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
        final Dialog customDialog = new Dialog(context, R.style.custom_dialog_style);
        // textColors must have at least as many entries as dialogItemsArray, because index i reads
        // both lists; 3 items with 2 colors throws IndexOutOfBoundsException at i = 2.
        for (int i = 0, n = dialogItemsArray.size(); i < n; i++) {
            final DialogItem item = dialogItemsArray.get(i);
            // Each item's layout must have a LinearLayout root that holds a TextView with id
            // popup_text, or the cast or setText call fails.
            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(item.getViewId(), null);
            TextView itemTextView = (TextView) itemLayout.findViewById(R.id.popup_text);
            itemTextView.setText(item.getText());
            // Each textColors entry is a color resource id that is resolved through getColor, not
            // a packed ARGB value.
            itemTextView.setTextColor(context.getResources().getColor(textColors.get(i)));
            itemTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (item != null) {
                        item.onClick(customDialog, view);
                    }
                    // Every click dismisses the dialog, and it does so only after the item's own
                    // handler returns.
                    customDialog.dismiss();
                }
            });
            linearLayout.addView(itemLayout);
        }
        WindowManager.LayoutParams wl = customDialog.getWindow().getAttributes();
        customDialog.getWindow().setBackgroundDrawableResource(R.drawable.pop_window_bg);
        wl.x = 0;
        wl.y = -1000;//调整对话框的位置,小于0，向上移
        wl.gravity = Gravity.BOTTOM;
        // A minimum width far above any screen width makes the content ask for all the width the
        // window allows.
        linearLayout.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(wl);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(linearLayout);
        // A non-Activity context never gets the dialog shown here, so the caller must call show()
        // itself.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }
}
