/*
 * Displays a read-only summary of the latest appointment held by AppApplication: name, age,
 * disease and team type. onCreate must load the appointment and look up the four row layouts
 * before fillInfo runs. fillInfo labels each row and fills its content only when the matching
 * field is set.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.util.common.DateUtil;
import cn.velmeria.doctor.volley.reqresp.AppointmentResp;

/**
 * 预约专家页面
 */
public class OrderSpecialistUI extends BaseActivity implements View.OnClickListener {
	private AppointmentResp latestAppointment;
	
	private RelativeLayout basicInfoLayout, birthdayLayout, diseaseLayout, teamTypeLayout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_specialist);

		// Must run before fillInfo, which dereferences latestAppointment.
		loadAppointment();
		
		initViews();
		initHook();
		fillInfo();
	}
	
	private void loadAppointment() { 
		latestAppointment = AppApplication.getInstance().getLatestAppointment();
	}
	
	private void initViews() {

		basicInfoLayout = (RelativeLayout)findViewById(R.id.layout_basic_info);
		birthdayLayout = (RelativeLayout)findViewById(R.id.layout_birthday);
		diseaseLayout = (RelativeLayout)findViewById(R.id.layout_disease);
		teamTypeLayout = (RelativeLayout)findViewById(R.id.layout_team_type);
	}
	
	private void initHook() { 
		
	}
	
	private void fillInfo() {
		((TextView)basicInfoLayout.findViewById(R.id.item_label)).setText(R.string.order_specilist_label_real_name);
		((TextView)birthdayLayout.findViewById(R.id.item_label)).setText(R.string.order_specilist_label_birthday);
		((TextView)diseaseLayout.findViewById(R.id.item_label)).setText(R.string.order_specilist_label_disease);
		((TextView)teamTypeLayout.findViewById(R.id.item_label)).setText(R.string.order_specilist_label_team_type);
		
		// When a field is null, its content view keeps whatever the layout gave it.
		if (null != latestAppointment.real_name) {
			((TextView)basicInfoLayout.findViewById(R.id.item_content)).setText(latestAppointment.real_name);
		}
		
		// A birthday starting with 0000 is treated as unset. Otherwise the dashes are stripped
		// before DateUtil.getAge, so 1990-05-01 becomes 19900501, and the year unit string is
		// appended.
		if (null != latestAppointment.birthday && !latestAppointment.birthday.startsWith("0000")) {
			((TextView)birthdayLayout.findViewById(R.id.item_content)).setText(DateUtil.getAge(getSelf(), latestAppointment.birthday.replace("-", "")) + getString(R.string.date_year));
		}
		
		if (null != latestAppointment.disease_name) {
			((TextView)diseaseLayout.findViewById(R.id.item_content)).setText(latestAppointment.disease_name);
		}
		
		// A team_type of zero leaves the team type row without content.
		if (0 != latestAppointment.team_type) {
			TextView tv = (TextView)teamTypeLayout.findViewById(R.id.item_content);
			// team_type values other than 1 and 2 leave the content unchanged.
			if (latestAppointment.team_type == 1) {
				tv.setText(R.string.order_prepare_self_with_team);
			} else if (latestAppointment.team_type == 2) {
				tv.setText(R.string.order_prepare_with_friend);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (isRapidClick()) {
			return;
		}
		switch (v.getId()) {

		}
	}
}
