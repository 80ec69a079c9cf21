/*
 * Shows the empty state of the result report screen. It inflates a layout with one action button,
 * sets the host activity's action bar title, and makes the button go back to the previous page. It
 * must be hosted by a ResultReportUI, because onCreateView casts the activity to that type.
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

public class ResultReportNoRecordFragment extends Fragment {
	private View rootView;
	private TextView actionButton;

	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.result_report_no_record_fragment, container, false);

		// findViews must run before setListeners, which attaches the listener to the button
		// findViews looked up.
		findViews();
		setListeners();

		((ResultReportUI) getActivity()).setActionBarTitle(R.string.result_report_record_title);

		return rootView;
	}
	
	private void findViews() {
		actionButton = (TextView) rootView.findViewById(R.id.btn_action);
	}
	
	private void setListeners() {
		actionButton.setOnClickListener(new ActionButtonClickListener(this));
	}

	/**
	 * 没有记录时的操作按钮：返回上一页
	 */
	private static class ActionButtonClickListener implements View.OnClickListener {
		/**
		 * Kept so the host activity can be reached when the button is clicked.
		 */
		private final ResultReportNoRecordFragment fragment;

		ActionButtonClickListener(ResultReportNoRecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.getActivity().onBackPressed();
		}
	}
}
