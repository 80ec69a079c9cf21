/*
 * Dialog fragment asking the user to accept the user agreement and the privacy policy. It builds
 * an AlertDialog from a layout with a message and two buttons. The message carries two tappable
 * spans, each of which reports a URL to the listener. The agree and disagree buttons report to the
 * listener and then dismiss. onResume sizes the window and turns off cancel by back key and
 * outside touch, so only the two buttons close the dialog.
 */
package cn.velmeria.doctor.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.ServerConfig;
import app.device.DensityUtil;

public class UserNoteDialog extends AppCompatDialogFragment {


    /**
     * This listener is optional, and every callback checks it for null. It is not saved in any
     * Bundle, so a fragment recreated by the system has no listener until setListener is called
     * again.
     */
    private OnUserNoteActionListener listener;

    private TextView agreeTv;
    private TextView disagreeTv;
    private TextView policyTv;


    public static UserNoteDialog newInstance() {
        return new UserNoteDialog();
    }

    public void setListener(OnUserNoteActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_user_note, null);

        LinearLayout titleLl = rootView.findViewById(R.id.dialog_user_note_title_ll);
        agreeTv = rootView.findViewById(R.id.dialog_user_note_agree_tv);
        disagreeTv = rootView.findViewById(R.id.dialog_user_note_disagree_tv);
        policyTv = rootView.findViewById(R.id.dialog_user_note_policy_tv);

        String msg = "为了便于您更详细的了解您的权利和义务，请您仔细阅读示例医院患者版《用户协议》及《隐私政策》。";

        SpannableString note = new SpannableString(msg);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (listener != null) {
                    // The privacy link is a path appended to ServerConfig.adWsUrl, while the
                    // agreement link passes serviceTermsPadUrl unchanged.
                    listener.onLinkClick(ServerConfig.adWsUrl + "DoctorAdvice/privacy_policy");
                }
            }

            // Overriding updateDrawState without calling super keeps the custom link colour but
            // drops the default underline.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.color_049eff));
            }
        };

        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (listener != null) {
                    listener.onLinkClick(ServerConfig.serviceTermsPadUrl);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.color_049eff));
            }
        };

        // The offsets index characters of msg with the end exclusive: 32 to 38 covers 《用户协议》 and
        // 39 to 45 covers 《隐私政策》. Any edit to msg must move these offsets.
        note.setSpan(protocolSpan, 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        note.setSpan(privacySpan, 39, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyTv.setText(note);
        // LinkMovementMethod routes touches to the spans, and without it the spans are not
        // clickable. The transparent highlight hides the background flash on tap.
        policyTv.setMovementMethod(LinkMovementMethod.getInstance());
        policyTv.setHighlightColor(Color.TRANSPARENT);


        agreeTv.setOnClickListener(view -> {
            if (listener != null) {
                listener.onAgree();
            }
            dismiss();
        });

        disagreeTv.setOnClickListener(view -> {
            if (listener != null) {
                listener.onDisagree();
            }
            dismiss();
        });


        builder.setView(rootView);

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is set to the full display width and 500 dp tall. Cancel by back key and by
        // outside touch is turned off, so only the agree and disagree buttons dismiss the dialog.
        getDialog().getWindow().setLayout(DensityUtil.getDisplayMetrics().widthPixels, DensityUtil.dp2px((float) 500));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public interface OnUserNoteActionListener {
        /**
         * 同意
         */
        void onAgree();

        /**
         * 不同意
         */
        void onDisagree();

        /**
         * 点击链接
         */
        void onLinkClick(String url);
    }
}
