/*
 * Shows the no-report layout and hands clicks on its title text to a NoReportClickListener built
 * with this activity.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;

/**
 * 无初步报告时显示的页面
 */
public class NoReportUI extends BaseActivity{

	private TextView reportView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_report);
		
		initViews();
		initListeners();
	}
	
	private void initViews(){
		reportView = (TextView) findViewById(R.id.text_title);
	}
	
	private void initListeners(){
		// The title view is the only view given a listener here.
		reportView.setOnClickListener(new NoReportClickListener(this));
	}

}
