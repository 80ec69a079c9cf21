/*
 * A single-button prompt: ConfirmItemBuilder forwards the title, message and button settings to a
 * CommonDialogBuilder, and create then builds the dialog from the context alone.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;

/**
 * 只有一个确认按钮的提示对话框，界面和参数沿用 CommonDialog（layout_common_dialog）。
 */
public class ConfirmItemDialog extends CommonDialog {

    /**
     * 与 CommonDialog.CommonPositiveListener 相同，可以直接交给 CommonDialogBuilder
     */
    public interface OnPositiveBtnClickListener extends CommonPositiveListener {
    }

    /**
     * Takes only the context; the title, message and button come from the builder calls made
     * before create.
     */
    protected ConfirmItemDialog(Context context) {
        super(context);
    }

    /**
     * 和 CommonDialogBuilder 一样，参数写在 CommonDialog 的共享参数里，最后创建的 builder 生效
     */
    public static class ConfirmItemBuilder {

        private Context context;
        private CommonDialogBuilder builder;

        public ConfirmItemBuilder(Context context) {
            this.context = context;
            this.builder = new CommonDialogBuilder(context);
        }

        public ConfirmItemBuilder setTitleRes(int titleRes) {
            builder.title(titleRes);
            return this;
        }

        public ConfirmItemBuilder setMessageRes(int messageRes) {
            builder.message(messageRes);
            return this;
        }

        public ConfirmItemBuilder setMessage(CharSequence message) {
            // A null message is passed on as null instead of the text "null"; any other
            // CharSequence loses its styling when it is converted to a String.
            builder.message(message == null ? null : message.toString());
            return this;
        }

        /**
         * 按钮使用默认背景（R.drawable.bg_white_btn），点击后关闭对话框
         */
        public ConfirmItemBuilder setPositiveButtonDefaultBg(int textRes, OnPositiveBtnClickListener listener) {
            // The listener is accepted here because OnPositiveBtnClickListener extends
            // CommonPositiveListener.
            builder.positiveButton(textRes, listener);
            return this;
        }

        public ConfirmItemDialog create() {
            return new ConfirmItemDialog(context);
        }

        public ConfirmItemDialog show() {
            // Each show call creates a fresh dialog, so calling it twice gives two dialogs.
            ConfirmItemDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
