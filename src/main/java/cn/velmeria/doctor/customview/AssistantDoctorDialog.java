/*
 * Shows a modal card with a title, a circular avatar, a name, a job number, a phone number and up
 * to two buttons. Callers set it up through AssistantDoctorDialogBuilder. Its constructor puts a
 * fresh AssistantDialogParams in the static mDialogParams field, its methods fill that object in,
 * and show() then constructs and shows the dialog. The dialog reads the static field in onCreate
 * to fill its views, and again on every click. So all settings must be made before show(), and a
 * later builder replaces the params an open dialog sees on its next click. Before the avatar
 * loads, a local file whose image bounds can't be read is deleted.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.common.FileUtils;
import app.image.LoadListener;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.util.imageloader.view.BitmapProcessor;
import cn.velmeria.doctor.util.imageloader.view.CircleBitmapDrawable;

import java.io.File;

/**
 * Views are bound in onCreate, which runs on the first show(), so the view fields below stay null
 * until then.
 */
public class AssistantDoctorDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleTv;
    private AsyncImageView mAvatarAiv;
    private TextView mNameTv;
    private TextView mJobNumTv;
    private TextView mPhoneTv;
    private Button mPositiveBtn;
    private Button mNagativeBtn;
    private View mBlankView;

    /**
     * Static, so one params object serves every instance; it is replaced each time a builder is
     * constructed.
     */
    private static AssistantDialogParams mDialogParams;

    /**
     * Plain holder of settings. A null text leaves that view as the layout defines it, and a null
     * listener hides its button, as setContent decides.
     */
    public static class AssistantDialogParams {

        private String title;
        private String avatarPath;
        private String avatarUrl;
        private String name;
        private String jobNum;
        private String phone;
        private String positiveText;
        private String negativeText;
        /**
         * Drawable ids for the button backgrounds; the builder's short positiveButton and
         * negativeButton overloads fill these with bg_white_btn.
         */
        private int positiveBgRes;
        private int negativeBgRes;
        private AssistantPositiveListener positiveListener;
        private AssistantNegativeListener negativeListener;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setJobNum(String jobNum) {
            this.jobNum = jobNum;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPositiveText(String positiveText) {
            this.positiveText = positiveText;
        }

        public void setNegativeText(String negativeText) {
            this.negativeText = negativeText;
        }

        public void setPositiveBgRes(int positiveBgRes) {
            this.positiveBgRes = positiveBgRes;
        }

        public void setNegativeBgRes(int negativeBgRes) {
            this.negativeBgRes = negativeBgRes;
        }

        public void setPositiveListener(AssistantPositiveListener positiveListener) {
            this.positiveListener = positiveListener;
        }

        public void setNegativeListener(AssistantNegativeListener negativeListener) {
            this.negativeListener = negativeListener;
        }
    }

    /**
     * Uses the platform translucent, title-less theme. The constructors are protected, so code
     * outside the package and subclasses gets instances from the builder.
     */
    protected AssistantDoctorDialog(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    protected AssistantDoctorDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Must follow setContentView in onCreate so these ids resolve to views of
     * layout_assistant_doctor_dialog.
     */
    private void initView() {
        mTitleTv = ((TextView) findViewById(R.id.layout_doctor_dialog_title_tv));
        mAvatarAiv = ((AsyncImageView) findViewById(R.id.layout_doctor_dialog_avatar_aiv));
        mNameTv = ((TextView) findViewById(R.id.layout_doctor_dialog_name_tv));
        mJobNumTv = ((TextView) findViewById(R.id.layout_doctor_dialog_job_num_tv));
        mPhoneTv = ((TextView) findViewById(R.id.layout_doctor_dialog_phone_tv));
        mPositiveBtn = ((Button) findViewById(R.id.layout_doctor_dialog_positive_btn));
        mBlankView = findViewById(R.id.layout_doctor_dialog_blank_divider);
        mNagativeBtn = ((Button) findViewById(R.id.layout_doctor_dialog_negative_btn));
    }

    private void setContent() {
        // Each text field is applied only when non-null; otherwise the layout's text stays.
        if (mDialogParams.title != null) {
            mTitleTv.setText(mDialogParams.title);
        }
        // The avatar loads only when both a local path and a URL are given; otherwise the view
        // keeps its layout image.
        if (mDialogParams.avatarPath != null && mDialogParams.avatarUrl != null) {
            // Every bitmap the loader delivers is wrapped in a CircleBitmapDrawable before it is
            // displayed.
            mAvatarAiv.setImageProcesser(new BitmapProcessor() {
                @Override
                public Drawable onProcessImage(LoadListener.Source from, Bitmap bitmap) {
                    return new CircleBitmapDrawable(bitmap, false);
                }
            });
            mAvatarAiv.setMemoryCacheEnable(true);
            // Runs before loadImage. A local file whose bounds can't be decoded is already deleted
            // by then, and if the file is absent its parent directory is removed.
            deleteBadPicture(mDialogParams.avatarPath);
            mAvatarAiv.loadImage(mDialogParams.avatarPath, mDialogParams.avatarUrl);
        }
        if (mDialogParams.name != null) {
            mNameTv.setText(mDialogParams.name);
        }
        if (mDialogParams.jobNum != null) {
            mJobNumTv.setText(mDialogParams.jobNum);
        }
        if (mDialogParams.phone != null) {
            mPhoneTv.setText(mDialogParams.phone);
        }

        // Button layout follows the listeners: both set shows both buttons and the divider; only
        // negative shows the negative button; only positive shows the positive one; neither hides
        // both. Text and background are applied only to a button that is shown.
        if (mDialogParams.negativeListener != null && mDialogParams.positiveListener != null) {
            mPositiveBtn.setText(mDialogParams.positiveText);
            mPositiveBtn.setBackgroundResource(mDialogParams.positiveBgRes);
            mPositiveBtn.setOnClickListener(this);

            mNagativeBtn.setText(mDialogParams.negativeText);
            mNagativeBtn.setBackgroundResource(mDialogParams.negativeBgRes);
            mNagativeBtn.setOnClickListener(this);
        } else {
            mBlankView.setVisibility(View.GONE);
            // Reached with at most one listener set. With negative set and positive null, this
            // test is true and the inner test picks the negative-only case. With both null, this
            // test is true and the inner one false, so both buttons are hidden. With positive
            // only, this test is false and control falls to the else.
            if (mDialogParams.negativeListener != null || mDialogParams.positiveListener == null) {
                if (mDialogParams.negativeListener != null && mDialogParams.positiveListener == null) {
                    mNagativeBtn.setText(mDialogParams.negativeText);
                    mNagativeBtn.setBackgroundResource(mDialogParams.negativeBgRes);
                    mNagativeBtn.setOnClickListener(this);
                    mPositiveBtn.setVisibility(View.GONE);
                } else {
                    mPositiveBtn.setVisibility(View.GONE);
                    mNagativeBtn.setVisibility(View.GONE);
                }
            } else {
                mPositiveBtn.setText(mDialogParams.positiveText);
                mPositiveBtn.setBackgroundResource(mDialogParams.positiveBgRes);
                mPositiveBtn.setOnClickListener(this);
                mNagativeBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons get this listener, so any other id is the negative button. The
        // positive path calls back and leaves the dialog open; the negative path calls back and
        // then dismisses. Both listeners are read from the static params at click time.
        if (v.getId() == R.id.layout_doctor_dialog_positive_btn) {
            mDialogParams.positiveListener.onPositiveBtnClicked();
        } else {
            mDialogParams.negativeListener.onNegativeBtnClicked();
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and the views must be bound
        // before setContent fills them.
        setContentView(R.layout.layout_assistant_doctor_dialog);
        initView();
        setContent();
    }

    /**
     * Each new builder resets the shared params, so use one builder per dialog and finish
     * configuring it before show().
     */
    public static class AssistantDoctorDialogBuilder {

        Context context;

        public AssistantDoctorDialogBuilder(Context context) {
            this.context = context;
            // Replaces the static params; a dialog that is already showing reads these new
            // listeners on its next click.
            mDialogParams = new AssistantDialogParams();
        }

        private AssistantDoctorDialog create() {
            return new AssistantDoctorDialog(context);
        }

        public AssistantDoctorDialogBuilder title(String title) {
            mDialogParams.setTitle(title);
            return this;
        }

        public AssistantDoctorDialogBuilder phone(String phone) {
            mDialogParams.setPhone(phone);
            return this;
        }

        public AssistantDoctorDialogBuilder avatarUrl(String avatarUrl) {
            mDialogParams.setAvatarUrl(avatarUrl);
            return this;
        }

        public AssistantDoctorDialogBuilder avatarPath(String avatarPath) {
            mDialogParams.setAvatarPath(avatarPath);
            return this;
        }

        public AssistantDoctorDialogBuilder name(String name) {
            mDialogParams.setName(name);
            return this;
        }

        public AssistantDoctorDialogBuilder jobNum(String jobNum) {
            mDialogParams.setJobNum(jobNum);
            return this;
        }

        /**
         * The text is resolved at once with context.getString, so positiveTextRes must be a valid
         * string id. A null listener leaves the button hidden.
         */
        public AssistantDoctorDialogBuilder positiveButton(int positiveTextRes, int bgRes, AssistantPositiveListener positiveListener) {
            mDialogParams.setPositiveText(context.getString(positiveTextRes));
            mDialogParams.setPositiveBgRes(bgRes);
            mDialogParams.setPositiveListener(positiveListener);
            return this;
        }

        public AssistantDoctorDialogBuilder positiveButton(int positiveTextRes, AssistantPositiveListener positiveListener) {
            // Defaults the background to bg_white_btn and otherwise delegates.
            positiveButton(positiveTextRes, R.drawable.bg_white_btn, positiveListener);
            return this;
        }

        /**
         * Same contract as positiveButton: the text is resolved now, and a null listener hides the
         * button.
         */
        public AssistantDoctorDialogBuilder negativeButton(int negativeTextRes, int bgRes, AssistantNegativeListener negativeListener) {
            mDialogParams.setNegativeText(context.getString(negativeTextRes));
            mDialogParams.setNegativeBgRes(bgRes);
            mDialogParams.setNegativeListener(negativeListener);
            return this;
        }

        public AssistantDoctorDialogBuilder negativeButton(int negativeTextRes, AssistantNegativeListener negativeListener) {
            negativeButton(negativeTextRes, R.drawable.bg_white_btn, negativeListener);
            return this;
        }

        /**
         * The dismiss listener is attached before show(), so it is in place for any dismissal. The
         * window manager throws BadTokenException when the context's window token is no longer
         * valid. That exception is printed and swallowed, and the dialog is returned even if it
         * never appeared.
         */
        public AssistantDoctorDialog show(DialogInterface.OnDismissListener dismissListener) {
            AssistantDoctorDialog dialog = create();
            dialog.setOnDismissListener(dismissListener);
            try {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }

    /**
     * 删除无法解码的图片；图片不存在时删除其所在目录
     */
    private void deleteBadPicture(String filePath) {
        // filePath must be non-null; setContent only calls this with a non-null avatarPath.
        File file = new File(filePath);
        if (!file.exists()) {
            // For a missing file, the whole parent directory is deleted through
            // FileUtils.deleteFile, not just the missing entry.
            String f = file.getParent();
            File parent = new File(f);
            if (parent.exists()) {
                FileUtils.deleteFile(f);
            }
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode allocates no pixels; on a decode failure BitmapFactory sets outWidth
        // and outHeight to -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // mCancel covers a decode that was cancelled through requestCancelDecode.
        if (options.mCancel || options.outHeight == -1 || options.outWidth == -1) {
            FileUtils.deleteFile(filePath);
        }
    }

    /**
     * Called when the positive button is tapped; the dialog does not dismiss itself for this
     * button.
     */
    public interface AssistantPositiveListener {
        void onPositiveBtnClicked();
    }

    public interface AssistantNegativeListener {
        void onNegativeBtnClicked();
    }
}
