/*
 * Logs a user in with a phone number and an SMS verification code. Tapping the get-code button
 * validates the number, starts a 60-second LoginCountDownTimer that locks the button, and asks the
 * user manager to send a code. On success, LoginRegCodeCallback stores the returned id in
 * verifyId. Login then needs a valid number, a non-empty code and a non-zero verifyId before
 * checkVerifyCode is called. Its LoginVerifyCallback either routes to home through
 * AppointmentManager or restores the button. While the login button shows loading, back presses
 * and action bar type 8 clicks are held back.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.AppActionBar.OnActionBarClickListerner;
import cn.velmeria.doctor.customview.LoadingButton;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.ILoginAndRegCallback;
import cn.velmeria.doctor.receiver.NetStateReceiver;
import cn.velmeria.doctor.util.common.CommonUtils;

/**
 * 用户登录页面
 */
public class LoginMessageUI extends BaseActivity implements View.OnClickListener, OnActionBarClickListerner {

	private AppActionBar actionBar;
	private EditText phoneEdit, codeEdit;
	/**
	 * Package-private, like loginButton and verifyId, so the static nested timer and callbacks can
	 * reach it through their ui reference.
	 */
	Button getCodeButton;
	LoadingButton loginButton;
	private Button registButton;

	private String phoneNumber;
	private String verifyCode;
	/**
	 * Stays zero until a code request succeeds, and onLoginClick refuses to log in while it is
	 * still zero.
	 */
	int verifyId;
	/**
	 * Holds the latest timer so that onDestroy can cancel it.
	 */
	private CountDownTimer countDownTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_massage);

		initViews();
		initListeners();

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from writing to the button once the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	private void initViews() {
		actionBar = (AppActionBar) findViewById(R.id.action_bar);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		getCodeButton = (Button) findViewById(R.id.button_get_code);
		loginButton = (LoadingButton) findViewById(R.id.button_login);
		registButton = (Button) findViewById(R.id.button_regist);
	}

	private void initListeners() {
		getCodeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		actionBar.setOnActionBarClickListerner(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_get_code:
			onGetCodeClick();
			break;
		case R.id.button_login:
			onLoginClick();
			break;
		case R.id.button_regist:
			Intent intent = new Intent(this, RegistUI.class);
			// RegistUI treats any request code other than 1001 as registration, so 1000 opens it
			// in register mode.
			intent.putExtra("extra_request_code", 1000);
			startActivity(intent);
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
		phoneNumber = phoneEdit.getText().toString().trim();
		if (!isValidPhone(phoneNumber)) {
			return;
		}

		// 检测网络状态
		if (!NetStateReceiver.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			return;
		}

		// The button stays disabled until the timer's onFinish runs, either after 60 seconds or
		// when the code request fails.
		getCodeButton.setEnabled(false);
		// Shows 60 straight away; later ticks overwrite it with the remaining seconds.
		getCodeButton.setText(String.format(getString(R.string.button_reget_code), 60));

		// The timer is started before the request so that the same instance can be handed to the
		// callback, which stops it on failure.
		CountDownTimer timer = startCountDown();
		countDownTimer = timer;
		sendRegCode(timer);
	}

	/**
	 * 开始计时
	 */
	private CountDownTimer startCountDown() {
		return new LoginCountDownTimer(this, 60000L, 1000L).start();
	}

	/**
	 * 向服务端请求发送手机验证码
	 */
	private void sendRegCode(CountDownTimer timer) {
		AppApplication.getInstance().getUserManager().regCode(phoneNumber, (byte) 2, new LoginRegCodeCallback(this, timer));
	}

	/**
	 * 点击登录，向服务端发送用户名和校验号验证用户合法性
	 */
	private void onLoginClick() {
		// Ignores repeat taps while a verification request is pending; the failure callback calls
		// showButtonText to end the loading state.
		if (loginButton.isLoadingShowing()) {
			return;
		}

		if (validateLoginInput()) {
			// 检测网络状态
			if (!NetStateReceiver.isNetworkAvailable(this)) {
				showToast(R.string.network_error);
				return;
			}

			// A code request must have succeeded first; note that phoneNumber has just been
			// re-read from the field.
			if (verifyId == 0) {
				showToast(R.string.app_common_code_tip);
				return;
			}

			loginButton.showLoading();
			AppApplication.getInstance().getUserManager().checkVerifyCode(verifyId, phoneNumber, verifyCode, (byte) 2,
					"", new LoginVerifyCallback(this));
		}
	}

	/**
	 * 对用户输入参数的合法性验证，主要验证手机号的合法性，验证码不为空
	 */
	private boolean validateLoginInput() {
		// 用户名校验
		phoneNumber = phoneEdit.getText().toString().trim();
		if (!isValidPhone(phoneNumber)) {
			return false;
		}

		// 校验码不能为空
		verifyCode = codeEdit.getText().toString();
		// The code is not trimmed, so input made only of whitespace passes this check.
		if (TextUtils.isEmpty(verifyCode)) {
			showToast(R.string.input_verify_code_hint);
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

		// Accepts exactly 11 characters that CommonUtils.isNumeric accepts; a 10-digit entry such
		// as 1234567890 shows the error toast and returns false.
		if (!CommonUtils.isNumeric(accountId) || accountId.length() != 11) {
			showToast(R.string.input_account_id_error);
			return false;
		}

		return true;
	}
	
	@Override
	public boolean onActionBarClickListener(int clickType) {
		switch (clickType) {
		// Returns false for click type 8 while login is loading; every other type, and type 8 when
		// idle, returns true.
		case 8:
			if (loginButton.isLoadingShowing()) {
				return false;
			}
			break;
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps a back press from reaching the default
		// handling while the login request is pending.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loginButton.isLoadingShowing()) {
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 获取验证码倒计时：每秒更新按钮上的秒数，结束后恢复按钮
	 */
	static class LoginCountDownTimer extends CountDownTimer {
		private final LoginMessageUI ui;

		LoginCountDownTimer(LoginMessageUI ui, long millisInFuture, long countDownInterval) {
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
	 * 验证码请求应答：成功时记下校验 id，失败时提示并停止倒计时
	 */
	static class LoginRegCodeCallback extends ILoginAndRegCallback {
		private final LoginMessageUI ui;
		private final CountDownTimer timer;

		LoginRegCodeCallback(LoginMessageUI ui, CountDownTimer timer) {
			this.ui = ui;
			this.timer = timer;
		}

		@Override
		public void onResponseSuccess(int opcode, Bundle bundle) {
			// The id read under KEY_USERID becomes verifyId, which onLoginClick later passes to
			// checkVerifyCode.
			ui.verifyId = bundle.getInt("KEY_USERID");
			ui.showToast(R.string.regist_have_send_identifying_code);
		}

		@Override
		public void onResponseFailed(int opcode, int errorCode, int msg) {
			// Error code 1030000 replaces the server message with the not-registered string; any
			// other code shows msg as given.
			ui.showToast(errorCode == 1030000 ? R.string.ret_account_phone_not_register : msg);
			// cancel does not invoke onFinish, so onFinish is called directly to re-enable the
			// button and restore its label.
			timer.cancel();
			timer.onFinish();
		}
	}

	/**
	 * 验证码登录应答：成功后回到首页，失败时提示并恢复登录按钮
	 */
	static class LoginVerifyCallback extends ILoginAndRegCallback {
		private final LoginMessageUI ui;

		LoginVerifyCallback(LoginMessageUI ui) {
			this.ui = ui;
		}

		@Override
		public void onResponseSuccess(int opcode, Bundle bundle) {
			// Passes the where2login extra from the launching intent to userToHome; the
			// appointment callback ignores its result.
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
			// Ends the loading state so that the login button and the back key respond again.
			ui.loginButton.showButtonText();
		}
	}
}
