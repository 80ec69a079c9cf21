/*
 * Handles both new-account registration and password reset by phone verification code, picking the
 * mode from the extra_request_code intent extra. The get-code button starts a 60-second
 * RegistCountDownTimer and sends either a registration request through regAccount or a code
 * request through regCode. Their callbacks store verifyId and set codeSent. Submit checks the
 * phone, the code and a confirmed password of at least six characters, then calls checkVerifyCode.
 * RegVerifyCallback either routes to home or restores the button. verifyId and codeSent are shared
 * between the activity and its static nested callbacks.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.AppConfig;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.LoadingButton;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.ILoginAndRegCallback;
import cn.velmeria.doctor.receiver.NetStateReceiver;
import cn.velmeria.doctor.util.common.CommonUtils;

/**
 * 用户注册页面
 */
public class RegistUI extends BaseActivity implements View.OnClickListener {

	private AppActionBar actionBar;
	private EditText phoneEdit, codeEdit, passwordEdit, confirmPasswordEdit;
	/**
	 * Package-private, like submitButton, verifyId and codeSent, so the static nested classes can
	 * reach it.
	 */
	Button getCodeButton;
	LoadingButton submitButton;
	private LinearLayout passwordLayout;
	private CheckBox agreeCheckBox;
	private TextView agreementView;
	private Button resetButton;

	private String verifyCode;
	private String phoneNumber;
	/**
	 * Holds the latest timer so that onDestroy can cancel it.
	 */
	private CountDownTimer codeCountDownTimer;
	private String password;
	int verifyId;
	/**
	 * Set once a code request succeeds for the current phoneNumber; later requests for that number
	 * go through regCode instead of regAccount.
	 */
	boolean codeSent = false;

	/**
	 * readRequestMode overwrites this initial value before any view is set up.
	 */
	boolean isResetMode = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);

		readRequestMode();
		initViews();
		initListeners();
	}

	private void readRequestMode() {
		// A missing extra defaults to 1000, so only an explicit 1001 selects reset mode.
		int requestCode = getIntent().getIntExtra("extra_request_code", 1000);

		if (requestCode == 1001) {
			isResetMode = true;
		} else {
			isResetMode = false;
		}
	}

	private void initViews() {
		actionBar = (AppActionBar) findViewById(R.id.action_bar);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		getCodeButton = (Button) findViewById(R.id.button_get_code);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.edit_confirm_password);
		submitButton = (LoadingButton) findViewById(R.id.button_submit);
		passwordLayout = (LinearLayout) findViewById(R.id.layout_password);
		agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
		agreementView = (TextView) findViewById(R.id.text_agreement);
		resetButton = (Button) findViewById(R.id.button_reset);

		// Reset mode relabels the title, the submit button and the secondary button, and hides the
		// password layout; register mode colours the agreement text instead.
		if (isResetMode) {
			actionBar.setTitleText(getString(R.string.title_reset));
			passwordLayout.setVisibility(View.GONE);
			submitButton.setText(getString(R.string.button_reset_password));
			submitButton.setLoadingText(getString(R.string.loading_reset));
			resetButton.setText(R.string.button_regist);
		} else {
			String agreementTxt = getString(R.string.regist_agreement);
			SpannableStringBuilder builder = new SpannableStringBuilder(agreementTxt);
			ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.blue));
			// Colours the text blue from the first 《 to the end.
			builder.setSpan(span, agreementTxt.indexOf("《"), agreementTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			agreementView.setText(builder);
		}
	}

	private void initListeners() {
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.button_get_code:
			onGetCodeClick();
			break;
		case R.id.button_submit:
			onSubmitClick();
			break;
		case R.id.text_agreement:
			intent.setClass(this, BrowserUI.class);
			intent.putExtra("title", getString(R.string.user_agreement));
			intent.putExtra("url_name", AppConfig.SERVER_AGREEMENT_URL);
			startActivity(intent);
			break;
		case R.id.button_reset:
			// From reset mode this opens a fresh RegistUI in register mode; in both modes the
			// current screen then closes.
			if (isResetMode) {
				intent.setClass(this, RegistUI.class);
				intent.putExtra("extra_request_code", 1000);
				startActivity(intent);
			}
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 点击获取验证码，向服务端发送一个请求，然后开始倒计时。
	 */
	private void onGetCodeClick() {
		// 检测手机号合法性
		String inputPhone = phoneEdit.getText().toString().trim();
		if (!isValidPhone(inputPhone)) {
			return;
		}

		// 检测网络状态
		if (!NetStateReceiver.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			return;
		}

		// A different number resets codeSent. For example, if a request for number A succeeds and
		// the field is then edited to B, the request for B still goes through regAccount.
		if (!inputPhone.equals(phoneNumber)) {
			codeSent = false;
		}
		phoneNumber = inputPhone;

		// The button stays disabled until the timer's onFinish runs, after 60 seconds or when the
		// request fails.
		getCodeButton.setEnabled(false);
		getCodeButton.setText(String.format(getString(R.string.button_reget_code), 60));

		CountDownTimer timer = startCountDown();

		// Reset mode always uses regCode. Register mode uses regAccount for the first request on a
		// number, and regCode for resends after a success.
		if (codeSent || isResetMode) {
			sendResetCode(timer);
		} else {
			sendAccountCode(timer);
		}

	}

	/**
	 * 开始计时
	 */
	private CountDownTimer startCountDown() {
		// Started before the request so the callback can stop it on failure; stored in the field
		// for onDestroy.
		codeCountDownTimer = new RegistCountDownTimer(this, 60000L, 1000L).start();
		return codeCountDownTimer;
	}

	@Override
	protected void onDestroy() {
		if (codeCountDownTimer != null) {
			codeCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 创建用户之前需要通过验证手机的验证码来取得校验密文
	 */
	private void sendAccountCode(CountDownTimer timer) {
		AppApplication.getInstance().getUserManager().regAccount(phoneNumber, (byte) 2, new RegAccountCallback(this, timer));
	}

	private void sendResetCode(CountDownTimer timer) {
		// Sends byte 3 in reset mode and 1 otherwise, the same value onSubmitClick passes to
		// checkVerifyCode.
		AppApplication.getInstance().getUserManager().regCode(phoneNumber, isResetMode ? (byte) 3 : (byte) 1, new RegCodeCallback(this, timer));
	}

	/**
	 * 点击提交，向服务端发送手机号、校验码和密码进行校验
	 */
	private void onSubmitClick() {
		// Ignores taps while a submit request is pending; the failure path of RegVerifyCallback
		// calls showButtonText to end the loading state.
		if (submitButton.isLoadingShowing()) {
			return;
		}

		if (validateSubmitInput()) {
			// 检测网络状态
			if (!NetStateReceiver.isNetworkAvailable(this)) {
				showToast(R.string.network_error);
				return;
			}

			// A code request must have succeeded before submitting.
			if (verifyId == 0) {
				showToast(R.string.app_common_code_tip);
				return;
			}

			// The agreement checkbox is enforced only when registering.
			if (!isResetMode && !agreeCheckBox.isChecked()) {
				showToast(R.string.app_common_agree_tip);
				return;
			}

			submitButton.showLoading();
			// password is the trimmed value stored by validateSubmitInput.
			AppApplication.getInstance().getUserManager().checkVerifyCode(verifyId, phoneNumber, verifyCode, isResetMode ? (byte) 3 : (byte) 1, password, new RegVerifyCallback(this));
		}
	}

	/**
	 * 对用户输入参数的合法性验证，主要验证手机号的合法性，验证码不为空，密码不为空、合法性
	 */
	private boolean validateSubmitInput() {
		// 用户名校验
		phoneNumber = phoneEdit.getText().toString().trim();
		if (!isValidPhone(phoneNumber)) {
			return false;
		}

		// 校验码不能为空
		verifyCode = codeEdit.getText().toString();
		if (TextUtils.isEmpty(verifyCode)) {
			showToast(R.string.input_verify_code_hint);
			return false;
		}

		// 新密码不能为空
		password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			showToast(R.string.input_password_hint);
			return false;
		}

		// 新密码长度不合法
		if (password.length() < 6) {
			showToast(R.string.input_password_len_error);
			return false;
		}

		// 确定密码不能为空
		String confirmPass = confirmPasswordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(confirmPass)) {
			showToast(R.string.input_confirm_pass_hint);
			return false;
		}

		// 两次输入密码不一致
		if (!password.equals(confirmPass)) {
			showToast(R.string.input_confirm_not_match);
			return false;
		}

		return true;
	}

	/**
	 * 校验手机号码的合法性
	 */
	private boolean isValidPhone(String accountId) {
		// 用户名不能为空
		if (TextUtils.isEmpty(accountId)) {
			showToast(R.string.input_account_id_hint);
			return false;
		}

		// Exactly 11 characters accepted by CommonUtils.isNumeric pass; anything else shows the
		// error toast.
		if (!CommonUtils.isNumeric(accountId) || accountId.length() != 11) {
			showToast(R.string.input_account_id_error);
			return false;
		}

		return true;
	}

	/**
	 * 获取验证码倒计时：每秒更新按钮上的秒数，结束后恢复按钮
	 */
	static class RegistCountDownTimer extends CountDownTimer {
		private final RegistUI ui;

		RegistCountDownTimer(RegistUI ui, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.ui = ui;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59400 ms remaining shows 59.
			ui.getCodeButton.setText(String.format(ui.getString(R.string.button_reget_code), millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			ui.getCodeButton.setEnabled(true);
			ui.getCodeButton.setText(R.string.login_get_verification_code);
		}
	}

	/**
	 * 重发（或找回密码的）验证码应答：成功时记下校验 id，失败时提示并停止倒计时
	 */
	static class RegCodeCallback extends ILoginAndRegCallback {
		final RegistUI ui;
		final CountDownTimer timer;

		RegCodeCallback(RegistUI ui, CountDownTimer timer) {
			this.ui = ui;
			this.timer = timer;
		}

		@Override
		public void onResponseSuccess(int opcode, Bundle bundle) {
			ui.verifyId = bundle.getInt("KEY_USERID");
			// Marks the current number so that later get-code taps resend through regCode.
			ui.codeSent = true;
			ui.showToast(R.string.regist_have_send_identifying_code);
		}

		@Override
		public void onResponseFailed(int opcode, int errorCode, int msg) {
			ui.showToast(msg);
			timer.cancel();
			// cancel does not call onFinish, so onFinish is called directly to re-enable the
			// button and restore its label.
			timer.onFinish();
		}
	}

	/**
	 * 注册验证码应答：同 RegCodeCallback；手机号已注册时提示
	 */
	static class RegAccountCallback extends RegCodeCallback {

		RegAccountCallback(RegistUI ui, CountDownTimer timer) {
			super(ui, timer);
		}

		@Override
		public void onResponseFailed(int opcode, int errorCode, int msg) {
			// Error 1030001 swaps the server message for the already-registered string; the parent
			// then shows it and stops the timer. Success handling is inherited unchanged.
			super.onResponseFailed(opcode, errorCode, errorCode == 1030001 ? R.string.ret_account_phone_have_register : msg);
		}
	}

	/**
	 * 提交应答：成功后回到首页，失败时提示并恢复提交按钮
	 */
	static class RegVerifyCallback extends ILoginAndRegCallback {
		private final RegistUI ui;

		RegVerifyCallback(RegistUI ui) {
			this.ui = ui;
		}

		@Override
		public void onResponseSuccess(int opcode, Bundle bundle) {
			// Passes the where2login extra to userToHome; the appointment callback ignores its
			// result.
			AppApplication.getInstance().getManager(AppointmentManager.class).userToHome(ui,
					ui.getIntent().getStringExtra("where2login"), new AppointmentManager.OnGetAppointCallback() {
						@Override
						public void onGetAppoint(boolean hasAppoint) {
						}
					});
		}

		@Override
		public void onResponseFailed(int opcode, int errorCode, int msg) {
			ui.showToast(msg);
			// Ends the loading state so that submit can be tapped again.
			ui.submitButton.showButtonText();
		}
	}
}
