/*
 * Lets the user edit a patient's name and phone through one shared input bar that sits above the
 * soft keyboard, then returns both values to the caller. Tapping either field opens the bar with
 * that field's text, input type and length limit, and records the target in mInputTarget;
 * confirming copies the bar's text back to that field. A global layout listener on the decor view
 * infers whether the keyboard is up and pads the bar above it. dispatchTouchEvent hides the bar
 * when a tap ends outside all collected EditTexts, and rightTextClick validates the values and
 * sends them back with RESULT_OK.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppointStateText;
import app.device.DensityUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * 完善患者信息
 */
public class FillPatientInfoUI extends BaseActivity implements View.OnClickListener {

	private LinearLayout	mInputLl;
	private EditText		mInputEt;
	private EditText		mNameEt;
	private EditText		mTelEt;
	private TextView		mInputConfirmTv;
	private int				mInputTarget	= -1;		//0--姓名	1--手机号
	/**
	 * Set on the first layout pass, which measures mNavBarHeight. Later passes keep that value.
	 */
	private boolean			mGlobalLayoutHandled		= false;
	private int				mNavBarHeight	= 0;
	/**
	 * Updated by the layout listener and by touch handling; showInputBox only asks for the
	 * keyboard when this is false.
	 */
	private boolean			mKeyboardShown;
	/**
	 * Every EditText in the window at creation time, including mInputEt, used for the outside-tap
	 * test.
	 */
	private Set<EditText>	editTexts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_patient_info);
		initViews();
		// initData must run before collectEditTexts because it creates the editTexts set that the
		// walk fills.
		initData();
		collectEditTexts(getWindow().getDecorView());
		setListeners();
	}

	private void initViews() {
		mInputLl = (LinearLayout) findViewById(R.id.activity_fill_patient_info_input_ll);
		mInputEt = (EditText) findViewById(R.id.activity_fill_patient_info_input_et);
		mNameEt = (EditText) findViewById(R.id.activity_fill_patient_info_name_et);
		mTelEt = (EditText) findViewById(R.id.activity_fill_patient_info_tel_et);
		mInputConfirmTv = (TextView) findViewById(R.id.activity_fill_patient_info_input_confirm_tx);

	}

	private void initData() {
		mKeyboardShown = false;
		editTexts = new HashSet<>();
		// Initial values come from the same extra keys that rightTextClick writes back.
		mNameEt.setText(getIntent().getStringExtra("key_patient_name"));
		mTelEt.setText(getIntent().getStringExtra("key_patient_tel"));
	}

	private void setListeners() {
		mNameEt.setOnClickListener(this);
		mTelEt.setOnClickListener(this);
		mInputConfirmTv.setOnClickListener(this);
		View decorView = getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				createGlobalLayoutListener(decorView, mInputLl));
	}

	private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener(final View mContentView, final View mInputLl) {
		return new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mContentView.getWindowVisibleDisplayFrame(r);
				int screenHeight = mContentView.getContext().getResources().getDisplayMetrics().heightPixels;

				logInfo("FillPatientInfoUI","getGlobalLayoutListener->height:" +
						screenHeight + "->r.bottom:" + r.bottom
				);
				// the navigation bar height is measured on the first layout pass and kept for later passes
				if (!mGlobalLayoutHandled) {
					mGlobalLayoutHandled = true;
					// If the device reports no navigation bar, or the first visible frame reaches
					// the screen bottom, mNavBarHeight stays 0.
					if (DensityUtil.hasNavigationBar(getSelf()) && screenHeight != r.bottom) {
						mNavBarHeight = DensityUtil.getNavigationBarHeight(getSelf());
					}
				}
				int bottomHeight = mNavBarHeight;

				logInfo("FillPatientInfoUI","getGlobalLayoutListener->底部虚拟高:" + bottomHeight);
				// The height hidden below the visible frame beyond the navigation bar. For
				// example, a screen of 1920, r.bottom of 1100 and no navigation bar give 820, so
				// the bar is shown and padded by 820; when r.bottom returns to 1920 the result is
				// 0 and the bar is hidden.
				int statusBarHeight = screenHeight - r.bottom - bottomHeight;
				if (statusBarHeight != 0) {
					mKeyboardShown = true;
					mInputLl.setVisibility(View.VISIBLE);
					// Padding is only set while the bar's bottom edge sits at the screen bottom
					// minus the navigation bar and the current padding differs from the computed
					// sum.
					if (mInputLl.getPaddingBottom() != statusBarHeight + bottomHeight &&
							mInputLl.getBottom() == screenHeight - bottomHeight) {
						mInputLl.setPadding(0, 0, 0, statusBarHeight);
					}
				} else {
					mKeyboardShown = false;
					FillPatientInfoUI.this.mInputLl.setPadding(0, 0, 0, 0);
					mInputLl.setVisibility(View.GONE);
				}
			}
		};
	}

	private void showInputBox(CharSequence text) {
		mInputLl.setVisibility(View.VISIBLE);
		mInputEt.setText(text);
		// Puts the cursor after the existing text so that typing appends to it.
		mInputEt.setSelection(text.length());
		mInputEt.requestFocus();
		if (!mKeyboardShown) {
			AppointStateText.showKeyboard(getSelf(), mInputEt);
		}
	}

	private boolean validateInput() {
		// The name only has to be non-blank after trimming.
		if (mNameEt.getText().toString().trim().equals("")) {
			showToast(getString(R.string.apply_appointment_input_name));
			return false;
		}
		String phone = mTelEt.getText().toString().trim();
		if (phone.equals("")) {
			showToast(getString(R.string.apply_appointment_input_phone));
			return false;
		} else if (!AppointStateText.isNumeric(phone) || phone.length() != 11) {
			showToast(R.string.user_phone_number_error_tip);
			return false;
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
			// Only ACTION_UP is checked. mInputEt is in editTexts too, so a tap inside the input
			// bar keeps it open.
			case MotionEvent.ACTION_UP:
				// hide the input box when the touch ends outside every EditText
				boolean isInEditTextArea = false;
				// Each EditText's screen rectangle is recomputed on every ACTION_UP, so current
				// positions are used.
				for (EditText cur : editTexts) {
					Rect r = new Rect();
					int[] loc = new int[2];
					cur.getLocationOnScreen(loc);
					r.set(loc[0], loc[1], loc[0] + cur.getWidth(), loc[1] + cur.getHeight());
					if (r.contains(x, y)) {
						isInEditTextArea = true;
						break;
					}
				}
				if (!isInEditTextArea) {
					mInputLl.setVisibility(View.INVISIBLE);
					mKeyboardShown = false;
				}
				break;
		}
		return handled;
	}

	/**
	 * Depth-first walk from the decor view; views added later are not collected.
	 */
	private void collectEditTexts(View view) {
		if (view instanceof EditText) {
			editTexts.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectEditTexts(group.getChildAt(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_fill_patient_info_name_et:
				logInfo("FillPatientInfoUI","onClick->activity_fill_patient_info_name_et:");
				mInputLl.setVisibility(View.VISIBLE);
				mInputTarget = 0;
				mInputEt.setText("");
				mInputEt.setInputType(InputType.TYPE_CLASS_TEXT);
				// Names are plain text limited to 50 characters.
				mInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
				showInputBox(mNameEt.getText());
				break;
			case R.id.activity_fill_patient_info_tel_et:
				logInfo("FillPatientInfoUI","onClick->activity_fill_patient_info_tel_et:");
				mInputTarget = 1;
				mInputEt.setText("");
				mInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Phone input is numeric and capped at 11 characters, the length validateInput
				// requires.
				mInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
				showInputBox(mTelEt.getText());
				break;
			case R.id.activity_fill_patient_info_input_confirm_tx:
				logInfo("FillPatientInfoUI","onClick->mInputEt.getText():" + mInputEt.getText());
				// While mInputTarget is still -1, before any field has been tapped, confirm copies
				// nothing.
				if (mInputTarget == 0) {
					mNameEt.setText(mInputEt.getText());
				} else if (mInputTarget == 1) {
					mTelEt.setText(mInputEt.getText());
				}
				mInputEt.setText("");
				AppointStateText.hideKeyboard(this);
				// INVISIBLE keeps the bar's space in the layout, unlike the GONE used by the
				// layout listener.
				mInputLl.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
	}

	public void rightTextClick(View v) {
		logInfo("FillPatientInfoUI","rightTextClick->mNameEt.getText():" + mNameEt.getText());
		if (!validateInput()) {
			return;
		}
		Intent data = new Intent(this, ApplyAppointmentUI.class);
		data.putExtra("key_patient_name", String.valueOf(mNameEt.getText()));
		data.putExtra("key_patient_tel", String.valueOf(mTelEt.getText()));
		setResult(RESULT_OK, data);
		finish();
	}
}
