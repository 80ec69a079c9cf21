/*
 * Shows the summary card of a result report: cure date, patient, disease and doctor, read from two
 * responses in the fragment arguments, with a back button that returns to the previous page.
 * onCreateView inflates the layout, loads the arguments, looks up views, fills them and wires the
 * button, in that order. It then sets the action bar title on its ResultReportUI host.
 */
package cn.velmeria.doctor.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.ui.ResultReportUI;
import cn.velmeria.doctor.volley.reqresp.AppointmentResp;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;

public class ResultReportRecordFragment extends Fragment {
	private View rootView;
	private TextView cureDateText;
	private TextView patientNameText;
	private TextView diseaseNameText;
	private TextView doctorInfoText;
	private TextView footerText;
	
	private AppointmentResp appointmentResp;
	private DoctorDetailResp doctorDetailResp;
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.result_report_record_fragment, container, false);
		// Unlike the detail fragment, this one reads its arguments after inflating. Only fillViews
		// needs them, so either order works.
		loadArguments();
		
		findViews();
		fillViews();
		setListeners();
		
		((ResultReportUI) getActivity()).setActionBarTitle(R.string.result_report_record_title);
		
		return rootView;
	}

	private void loadArguments() {
		appointmentResp =(AppointmentResp)getArguments().get(AppointmentResp.class.getSimpleName());
		doctorDetailResp = (DoctorDetailResp) getArguments().get(DoctorDetailResp.class.getSimpleName());
	}
	
	private void findViews() {
		cureDateText = (TextView) rootView.findViewById(R.id.text_cure_date);
		patientNameText = (TextView) rootView.findViewById(R.id.text_patient_name);
		diseaseNameText = (TextView) rootView.findViewById(R.id.text_disease_name);
		doctorInfoText = (TextView) rootView.findViewById(R.id.text_doctor_info);
		footerText = (TextView) rootView.findViewById(R.id.text_footer);
	}
	
	private void fillViews() {
		// Takes the date part before the first space and turns dashes into dots, so "yyyy-MM-dd
		// HH:mm" becomes "yyyy.MM.dd".
		cureDateText.setText(appointmentResp.cure_dt.split(" ")[0].replace("-", "."));
		patientNameText.setText(appointmentResp.real_name);
		diseaseNameText.setText(appointmentResp.disease_name);
		
		String doctorName = doctorDetailResp.real_name + doctorDetailResp.doctor_title;	//医生真实姓名+医生头衔
		// The view's own layout text is the format template, and the joined name and title is its
		// one argument. If the template has no format specifier, the name is silently left out.
		doctorInfoText.setText(String.format(doctorInfoText.getText().toString(), doctorName));
	}
	
	private void setListeners() {
		rootView.findViewById(R.id.btn_back).setOnClickListener(new BackButtonClickListener(ResultReportRecordFragment.this));
	}

	/**
	 * 返回按钮：回到上一页
	 */
	private static class BackButtonClickListener implements View.OnClickListener {
		private final ResultReportRecordFragment fragment;

		BackButtonClickListener(ResultReportRecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.getActivity().onBackPressed();
		}
	}
}
