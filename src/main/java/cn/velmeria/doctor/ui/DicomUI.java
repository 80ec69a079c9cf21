/*
 * Activity that only shows the ui_dicom layout; the static startActivity opens it from any Context
 * with an explicit intent.
 */
package cn.velmeria.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;

public class DicomUI extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_dicom);
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, DicomUI.class);
		context.startActivity(intent);
	}
}
