/*
 * Shows an instructions screen whose text view is filled from a string resource in a highlight
 * colour.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.widget.TextView;

import app.common.TextStyleUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;

public class UploadInstructionUI extends BaseActivity {
	private TextView contentTextView;

	/**
	 * 显示dicom使用说明
	 */
	private void showDicomInstruction() {
		// Passes a null third argument to TextStyleUtil. It depends on initViews having set
		// contentTextView first, which onCreate ensures.
		TextStyleUtil.setColoredText(getSelf(), contentTextView, null,
				R.color.color_32b2c9, getResources().getString(R.string.upload_instruction_dicom_call_assistant_doctor));
	}

	private void initViews() {
		contentTextView = (TextView) findViewById(R.id.activity_upload_instructions_dicom_content_tv);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_instructions);
		initViews();
		showDicomInstruction();
	}
}
