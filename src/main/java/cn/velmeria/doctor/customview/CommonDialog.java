/*
 * Shows a general-purpose dialog with a title, a message, optional tip, date and countdown views,
 * and up to two styled buttons. CommonDialogBuilder's constructor puts a fresh CommonDialogParams
 * in the static mDialogParams field, and its methods fill that object in. create() or show() then
 * constructs a dialog. In onCreate the dialog copies the static reference into its own mParams and
 * lays out its views from it. The click handler uses that copy, so a dialog keeps the settings
 * that were current when it was first shown.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;

public class CommonDialog extends Dialog implements View.OnClickListener{

	private TextView mTitleTv;
	private TextView mMessageTv;
	private TextView mTipTv;
	private TextView mDateTv;
	private CountDownTime mCountDownCdt;
	private Button mPositiveBtn;
	private Button mNagtiveBtn;
	private View mBlankView;
	/**
	 * Per-instance snapshot of mDialogParams taken in onCreate. onClick reads only this, so a
	 * later builder does not change an open dialog's listeners or autoDismiss.
	 */
	private CommonDialogParams mParams;

	/**
	 * Shared by all instances; replaced by each new builder and read by setContent.
	 */
	private static CommonDialogParams mDialogParams;

	public static class CommonDialogParams {

		private String title;
		private String message;
		private int messageColor = Color.parseColor("#333333");
		private boolean centerMessage = false;
		/**
		 * Empty tipText and dateText, and a countDownTime of 0, mean the matching view is not
		 * shown.
		 */
		private String tipText = "";
		private int tipColor = Color.parseColor("#333333");
		private String dateText = "";
		private long countDownTime = 0;
		private String positiveText;
		private String negativeText;
		private int positiveBgRes;
		private int negativeBgRes;
		private CommonPositiveListener positiveListener;
		private CommonNegativeListener negativeListener;
		private DialogInterface.OnDismissListener dismissListener;
		/**
		 * A null button color falls back to defaultTextColor when the button is shown.
		 */
		private ColorStateList positiveTextColor = null;
		private ColorStateList negativeTextColor = null;
		private int defaultTextColor = Color.parseColor("#00d0e0");
		/**
		 * Applies only to the negative button; the positive button always dismisses after its
		 * callback.
		 */
		private boolean autoDismiss = true;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setPositiveText(String positiveText) {
			this.positiveText = positiveText;
		}

		public void setNegativeText(String negativeText) {
			this.negativeText = negativeText;
		}

		public void setPositiveBgRes(int positiveButtonBgRes) {
			this.positiveBgRes = positiveButtonBgRes;
		}

		public void setNegativeBgRes(int negativeButtonBgRes) {
			this.negativeBgRes = negativeButtonBgRes;
		}

		public void doNothing(int idx){

		}

		public void setPositiveListener(CommonPositiveListener positiveListener) {
			this.positiveListener = positiveListener;
		}

		public void setNegativeListener(CommonNegativeListener negativeListener) {
			this.negativeListener = negativeListener;
		}

		public String getTitle() {
			return title;
		}

		public String getMessage() {
			return message;
		}

		public int getMessageColor() {
			return messageColor;
		}

		public void setPositiveTextColor(ColorStateList color) {
			this.positiveTextColor = color;
		}

		public void setNegativeTextColor(ColorStateList color) {
			this.negativeTextColor = color;
		}

		public void setCenterMessage(boolean mCenterMessage) {
			this.centerMessage = mCenterMessage;
		}
	}


	protected CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	protected CommonDialog(Context context) {
		this(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * Keeps the default dialog theme instead of the translucent one and sets cancel behavior; the
	 * builder does not use this constructor.
	 */
	protected CommonDialog(Context context,
			boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Must follow setContentView so these ids resolve within layout_common_dialog.
	 */
	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.layout_common_dialog_title_tv);
		mMessageTv = (TextView) findViewById(R.id.layout_common_dialog_message_tv);
		mTipTv = (TextView) findViewById(R.id.layout_common_dialog_tip_tv);
		mDateTv = (TextView) findViewById(R.id.layout_common_dialog_date_tv);
		mCountDownCdt = ((CountDownTime) findViewById(R.id.layout_common_dialog_count_down_cdt));
		mPositiveBtn = (Button) findViewById(R.id.layout_common_dialog_positive_btn);
		mBlankView = findViewById(R.id.layout_common_dialog_blank_divider);
		mNagtiveBtn = (Button) findViewById(R.id.layout_common_dialog_negative_btn);
	}

	private void setContent() {
		// Title and message are always made visible; a null string makes the TextView show empty
		// text.
		mTitleTv.setText(mDialogParams.getTitle());
		mTitleTv.setVisibility(View.VISIBLE);
		mMessageTv.setText(mDialogParams.getMessage());
		mMessageTv.setVisibility(View.VISIBLE);
		mMessageTv.setTextColor(mDialogParams.getMessageColor());
		if (mDialogParams.centerMessage) {
			// The cast requires the message view's parent to be a RelativeLayout. The rule is only
			// added when centerMessage is true and is never removed.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMessageTv.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			mMessageTv.setLayoutParams(params);
		}

		if (!"".equals(mDialogParams.tipText)) {
			mTipTv.setVisibility(View.VISIBLE);
			mTipTv.setText(mDialogParams.tipText);
			mTipTv.setTextColor(mDialogParams.tipColor);
		} else {
			mTipTv.setVisibility(View.GONE);
		}

		// Unlike the tip, an empty date leaves the view's visibility as the layout sets it.
		if (!TextUtils.equals(mDialogParams.dateText, "")) {
			mDateTv.setVisibility(View.VISIBLE);
			mDateTv.setText(mDialogParams.dateText);
		}

		// A nonzero duration makes the countdown visible and starts it at once, during onCreate.
		if (mDialogParams.countDownTime != 0) {
			mCountDownCdt.setVisibility(View.VISIBLE);
			mCountDownCdt.initTime(mDialogParams.countDownTime);
			mCountDownCdt.start();
		}

		// With both listeners set, both buttons show with the divider. Otherwise the divider goes
		// and only the button with a listener is shown, or none when both are null. Each shown
		// button uses its own ColorStateList, or defaultTextColor when none was given.
		if (mDialogParams.negativeListener == null || mDialogParams.positiveListener == null) {
			mBlankView.setVisibility(View.GONE);
			if (mDialogParams.negativeListener == null && mDialogParams.positiveListener != null) {
				mPositiveBtn.setText(mDialogParams.positiveText);
				mPositiveBtn.setBackgroundResource(mDialogParams.positiveBgRes);

				if (mDialogParams.positiveTextColor != null) {
					mPositiveBtn.setTextColor(mDialogParams.positiveTextColor);
				} else {
					mPositiveBtn.setTextColor(mDialogParams.defaultTextColor);
				}

				mPositiveBtn.setOnClickListener(this);
				mNagtiveBtn.setVisibility(View.GONE);
			} else if (mDialogParams.negativeListener != null && mDialogParams.positiveListener == null) {
				mNagtiveBtn.setText(mDialogParams.negativeText);
				mNagtiveBtn.setBackgroundResource(mDialogParams.negativeBgRes);

				if (mDialogParams.negativeTextColor != null) {
					mNagtiveBtn.setTextColor(mDialogParams.negativeTextColor);
				} else {
					mNagtiveBtn.setTextColor(mDialogParams.defaultTextColor);
				}

				mNagtiveBtn.setOnClickListener(this);

				mPositiveBtn.setVisibility(View.GONE);
			} else {
				mPositiveBtn.setVisibility(View.GONE);
				mNagtiveBtn.setVisibility(View.GONE);
			}
		} else {
			mPositiveBtn.setText(mDialogParams.positiveText);
			mPositiveBtn.setBackgroundResource(mDialogParams.positiveBgRes);

			if (mDialogParams.positiveTextColor != null) {
				mPositiveBtn.setTextColor(mDialogParams.positiveTextColor);
			} else {
				mPositiveBtn.setTextColor(mDialogParams.defaultTextColor);
			}

			mPositiveBtn.setOnClickListener(this);

			mNagtiveBtn.setText(mDialogParams.negativeText);
			mNagtiveBtn.setBackgroundResource(mDialogParams.negativeBgRes);

			if (mDialogParams.negativeTextColor != null) {
				mNagtiveBtn.setTextColor(mDialogParams.negativeTextColor);
			} else {
				mNagtiveBtn.setTextColor(mDialogParams.defaultTextColor);
			}

			mNagtiveBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons are registered, so any other id means the negative button.
		if (v.getId() == R.id.layout_common_dialog_positive_btn) {
			mParams.positiveListener.onPositiveBtnClicked();
			dismiss();
		} else {
			mParams.negativeListener.onNegativeBtnClicked();
			// With autoDismiss set to false, the negative callback leaves the dialog open.
			if (mParams.autoDismiss) {
				dismiss();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_dialog);
		initView();
		// The snapshot is taken before setContent, so the displayed views and the click handler
		// use the same params object.
		mParams = mDialogParams;
		setContent();
	}

	public static class CommonDialogBuilder {
		Context context;

		/**
		 * Resets the shared params to defaults; configure the builder fully before create() or
		 * show().
		 */
		public CommonDialogBuilder(Context context) {
			this.context=context;
			mDialogParams = new CommonDialogParams();
		}

		private CommonDialog buildDialog(){
			return new CommonDialog(context);
		}

		/**
		 * Unlike show(), this neither shows the dialog nor attaches the dismiss listener. The
		 * static params in effect when the caller later shows it are the ones used.
		 */
		public CommonDialog create(){
			return new CommonDialog(context);
		}

		public CommonDialogBuilder message(String message) {
			mDialogParams.setMessage(message);
			return this;
		}

		public CommonDialogBuilder message(int messageRes) {
			mDialogParams.setMessage(context.getString(messageRes));
			return this;
		}

		public CommonDialogBuilder title(int titleRes) {
			mDialogParams.setTitle(context.getString(titleRes));
			return this;
		}

		public void doNothing(int idx){
			mDialogParams.doNothing(idx);
		}

		/**
		 * The text is resolved now with context.getString; whether the button appears depends on
		 * the listener.
		 */
		public CommonDialogBuilder positiveButton(int positiveTextRes,
				int bgRes,
				CommonPositiveListener positiveListener) {
			mDialogParams.setPositiveText(context.getString(positiveTextRes));
			mDialogParams.setPositiveBgRes(bgRes);
			mDialogParams.setPositiveListener(positiveListener);
			return this;
		}

		public CommonDialogBuilder positiveButton(int positiveTextRes,
				CommonPositiveListener positiveListener) {
			// Defaults the background to bg_white_btn.
			positiveButton(positiveTextRes, R.drawable.bg_white_btn, positiveListener);
			return this;
		}

		public CommonDialogBuilder negativeButton(int negativeTextRes,
				int bgRes,
				CommonNegativeListener negativeListener) {
			mDialogParams.setNegativeText(context.getString(negativeTextRes));
			mDialogParams.setNegativeBgRes(bgRes);
			mDialogParams.setNegativeListener(negativeListener);
			return this;
		}

		public CommonDialogBuilder negativeButton(int negativeTextRes,
				CommonNegativeListener negativeListener) {
			// Defaults the background to bg_white_btn.
			negativeButton(negativeTextRes, R.drawable.bg_white_btn, negativeListener);
			return this;
		}

		/**
		 * Stored in the params but attached only by show(), not by create().
		 */
		public CommonDialogBuilder onDismissListener(DialogInterface.OnDismissListener dismissListener) {
			mDialogParams.dismissListener = dismissListener;
			return this;
		}

		public CommonDialogBuilder positiveTextColor(ColorStateList color) {
			mDialogParams.setPositiveTextColor(color);
			return this;
		}

		public CommonDialogBuilder negativeTextColor(ColorStateList color) {
			mDialogParams.setNegativeTextColor(color);
			return this;
		}

		public CommonDialogBuilder centerMessage(boolean centerMessage) {
			mDialogParams.setCenterMessage(centerMessage);
			return this;
		}

		/**
		 * Controls only whether the negative button dismisses after its callback.
		 */
		public CommonDialogBuilder autoDismiss(boolean autoDismiss){
			mDialogParams.autoDismiss=autoDismiss;
			return this;
		}

		public CommonDialog show() {
			CommonDialog dialog = buildDialog();
			// show() triggers onCreate, which reads the params. The dismiss listener is attached
			// right after, before any button tap can dismiss the dialog.
			dialog.show();
			dialog.setOnDismissListener(mDialogParams.dismissListener);
			return dialog;
		}

	}

	/**
	 * Invoked just before the dialog dismisses itself.
	 */
	public interface CommonPositiveListener {
		void onPositiveBtnClicked();
	}

	public interface CommonNegativeListener {
		void onNegativeBtnClicked();
	}
}
