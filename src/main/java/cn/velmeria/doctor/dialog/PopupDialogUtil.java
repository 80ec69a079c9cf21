/*
 * Builds a cancelable dialog anchored to the bottom of the window, with one tappable text row for
 * each DialogItem, and shows it. Each row takes its layout from the item's view id, its text from
 * the item, and its colour from colorIds at the same index. A tap forwards the dialog and the view
 * to the item and then dismisses the dialog.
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

public class PopupDialogUtil {

    public static Dialog createPopupDialog(Context context, List<DialogItem> strings, List<Integer> colorIds) {

        LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);

        final Dialog dialog = new Dialog(context, R.style.custom_dialog_style);

        // colorIds must hold at least as many entries as strings, or get(i) throws. An empty list
        // yields a dialog with no rows.
        for (int i = 0; i < strings.size(); i++) {
            final DialogItem item = strings.get(i);
            LinearLayout textLayout = (LinearLayout) LayoutInflater.from(context).inflate(item.getViewId(), null);
            TextView textView = (TextView) textLayout.findViewById(R.id.popup_text);
            textView.setText(item.getText());
            textView.setTextColor(context.getResources().getColor(colorIds.get(i)));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item != null) {
                        item.onClick(dialog, view);
                    }
                    dialog.dismiss();
                }
            });
            buttonLayout.addView(textLayout);
        }

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.pop_window_bg);

        //位置和对齐方式
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;

        // This minimum width is far wider than the screen, so the rows stretch across as much
        // width as the window allows.
        buttonLayout.setMinimumWidth(10000);

        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(buttonLayout);
        // The dialog is not shown for a finishing Activity or a context that is not an Activity.
        // It is still returned unshown, so the caller must show it in those cases.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
