/*
 * Builds and shows a consultation details dialog. ConsultInfoBuilder fills one ConsultInfoParams
 * object through its setters, and show hands that same object to a new dialog; the dialog's
 * onCreate copies the fields into the layout when it is first displayed. Click handling reads the
 * params when the click happens, so listeners and the assistant phone set on the builder after
 * show still take effect. The call button notifies its listener and then opens the dialer, the
 * call text only notifies its listener, and the close button notifies its listener and then
 * dismisses.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;

/**
 * 会诊信息：预约号、患者信息、会诊密码、会诊类型、上级医生和首诊医生，以及医生助理。
 * 有助理时显示助理头像、姓名、工号、电话和“呼叫”按钮（通知监听后打开拨号）；没有助理时
 * 显示提示和“联系客服”文字。“关闭”通知监听后关闭。
 */
public class ConsultInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * This is the builder's own object, not a copy.
     */
    private final ConsultInfoParams mParams;

    private ConsultInfoDialog(Context context, ConsultInfoParams params) {
        // Uses the platform translucent theme without a title bar, so only the layout itself is
        // visible.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mParams = params;
    }

    /**
     * Plain holder for every value the dialog shows; any string left unset stays null, and setText
     * then shows it as empty.
     */
    private static class ConsultInfoParams {
        int appointId;
        boolean recureVisible;
        String name;
        String sex;
        String age;
        String phone;
        String idCard;
        String key;
        String type;
        String higherDoctor;
        String firstDoctor;
        boolean haveAssistVisible;
        boolean noAssistVisible;
        String assistantName;
        /**
         * Shown as the staff number through a format string, which is why it is an int rather than
         * text.
         */
        int assistantNum;
        String assistantPhone;
        String avatarUrl;       // 头像本地路径
        String avatarKey;       // 头像服务器地址
        OnNegativeBtnListener negativeListener;
        OnCallBtnListener callBtnListener;
        OnCallTvListener callTvListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_consult_info_dialog);

        Context context = getContext();
        // getString formats appointId into the resource text, so 0 is shown if it was never set.
        setText(R.id.layout_consult_info_appoint_id_tv, context.getString(R.string.consult_info_appoint_id, mParams.appointId));
        findViewById(R.id.layout_consult_info_recure_tv).setVisibility(mParams.recureVisible ? View.VISIBLE : View.GONE);
        setText(R.id.layout_consult_info_name_tv, mParams.name);
        setText(R.id.layout_consult_info_sex_tv, mParams.sex);
        setText(R.id.layout_consult_info_age_tv, mParams.age);
        setText(R.id.layout_consult_info_phone_tv, mParams.phone);
        setText(R.id.layout_consult_info_id_card_tv, mParams.idCard);
        setText(R.id.layout_consult_info_key_tv, mParams.key);
        setText(R.id.layout_consult_info_type_tv, mParams.type);
        setText(R.id.layout_consult_info_higher_doctor_tv, mParams.higherDoctor);
        setText(R.id.layout_consult_info_first_doctor_tv, mParams.firstDoctor);

        // The two assistant sections are switched independently; the builder must set exactly one
        // of them, otherwise both sections or neither appear.
        findViewById(R.id.layout_consult_info_have_assist_ll).setVisibility(mParams.haveAssistVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_consult_info_no_assist_ll).setVisibility(mParams.noAssistVisible ? View.VISIBLE : View.GONE);
        // The assistant fields are filled only when that section is shown.
        if (mParams.haveAssistVisible) {
            setText(R.id.layout_consult_info_assistant_name_tv, mParams.assistantName);
            setText(R.id.layout_consult_info_assistant_num_tv,
                    context.getString(R.string.consult_info_assistant_num, mParams.assistantNum));
            setText(R.id.layout_consult_info_assistant_phone_tv, mParams.assistantPhone);
            // The avatar loads only when both the path and the key are set; otherwise the layout's
            // default image stays.
            if (mParams.avatarUrl != null && mParams.avatarKey != null) {
                AsyncImageView avatarAiv = (AsyncImageView) findViewById(R.id.layout_consult_info_assistant_avatar_aiv);
                avatarAiv.setMemoryCacheEnable(true);
                avatarAiv.loadImage(mParams.avatarUrl, mParams.avatarKey);
            }
        }

        findViewById(R.id.layout_consult_info_call_btn).setOnClickListener(this);
        findViewById(R.id.layout_consult_info_call_tv).setOnClickListener(this);
        findViewById(R.id.layout_consult_info_close_btn).setOnClickListener(this);
    }

    /**
     * Every id passed in must belong to a TextView in the layout, or the cast fails.
     */
    private void setText(int viewId, CharSequence text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_consult_info_call_btn:
                if (mParams.callBtnListener != null) {
                    mParams.callBtnListener.onCallBtnClicked();
                }
                // The listener runs first, then ACTION_DIAL opens the dialer with the number
                // filled in; with an empty or null phone only the listener runs, and the dialog
                // stays open.
                if (!TextUtils.isEmpty(mParams.assistantPhone)) {
                    getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mParams.assistantPhone)));
                }
                break;
            case R.id.layout_consult_info_call_tv:
                // Unlike the call button, this only notifies its listener and never dials or
                // dismisses.
                if (mParams.callTvListener != null) {
                    mParams.callTvListener.onCallBtnClicked();
                }
                break;
            case R.id.layout_consult_info_close_btn:
                // Dismissing after the listener also triggers the dismiss listener that was passed
                // to show.
                if (mParams.negativeListener != null) {
                    mParams.negativeListener.onNegativeBtnClicked();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The setters return nothing, so they are called one statement at a time before show.
     */
    public static class ConsultInfoBuilder {
        private final Context mContext;
        /**
         * This one instance is handed to every dialog this builder shows, so two dialogs from one
         * builder share their values.
         */
        private final ConsultInfoParams mParams = new ConsultInfoParams();

        public ConsultInfoBuilder(Context context) {
            mContext = context;
        }

        public void setAppointId(int appointId) {
            mParams.appointId = appointId;
        }

        public void setRecureVisible(boolean visible) {
            mParams.recureVisible = visible;
        }

        public void setName(String name) {
            mParams.name = name;
        }

        public void setSex(String sex) {
            mParams.sex = sex;
        }

        public void setAge(String age) {
            mParams.age = age;
        }

        public void setPhone(String phone) {
            mParams.phone = phone;
        }

        public void setIdCard(String idCard) {
            mParams.idCard = idCard;
        }

        public void setKey(String key) {
            mParams.key = key;
        }

        public void setType(String type) {
            mParams.type = type;
        }

        public void setHigherDoctor(String higherDoctor) {
            mParams.higherDoctor = higherDoctor;
        }

        public void setFirstDoctor(String firstDoctor) {
            mParams.firstDoctor = firstDoctor;
        }

        public void setHaveAssistVisible(boolean visible) {
            mParams.haveAssistVisible = visible;
        }

        public void setNoAssistVisible(boolean visible) {
            mParams.noAssistVisible = visible;
        }

        public void setAssistantName(String assistantName) {
            mParams.assistantName = assistantName;
        }

        public void setAssistantNum(int assistantNum) {
            mParams.assistantNum = assistantNum;
        }

        public void setAssistantPhone(String assistantPhone) {
            mParams.assistantPhone = assistantPhone;
        }

        /**
         * 头像本地路径
         */
        public void setAvatarUrl(String avatarUrl) {
            mParams.avatarUrl = avatarUrl;
        }

        /**
         * 头像服务器地址
         */
        public void setAvatarKey(String avatarKey) {
            mParams.avatarKey = avatarKey;
        }

        public void setNegativeListener(OnNegativeBtnListener listener) {
            mParams.negativeListener = listener;
        }

        public void setCallBtnListener(OnCallBtnListener listener) {
            mParams.callBtnListener = listener;
        }

        public void setCallTvListener(OnCallTvListener listener) {
            mParams.callTvListener = listener;
        }

        /**
         * 关闭监听在显示前设置，任何方式的关闭都会通知到
         */
        public ConsultInfoDialog show(DialogInterface.OnDismissListener dismissListener) {
            ConsultInfoDialog dialog = new ConsultInfoDialog(mContext, mParams);
            dialog.setOnDismissListener(dismissListener);
            // A BadTokenException, thrown when the window's owner is no longer valid, is only
            // logged; the returned dialog is then not showing.
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }

    public interface OnNegativeBtnListener {
        void onNegativeBtnClicked();
    }

    public interface OnCallBtnListener {
        void onCallBtnClicked();
    }

    /**
     * Shares its method name with OnCallBtnListener, so one object implementing both interfaces
     * handles both clicks in a single method.
     */
    public interface OnCallTvListener {
        void onCallBtnClicked();
    }
}
