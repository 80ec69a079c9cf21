/*
 * Feeds a list of examination reports to an AdapterView, one row per report, using the
 * next_medical_examination_list_item layout. getView inflates a row only when no recycled view is
 * offered, keeps a ViewHolder in the row's tag, and has that holder bind the report at the given
 * position.
 */
package cn.velmeria.doctor.adatper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.entity.ExamineReportBase;

import java.util.List;

/**
 * 医生病例资料自定义adapter
 */
@SuppressLint("InflateParams")
public class MedicalRecordAdapter extends BaseAdapter {
	public static final String TAG = MedicalRecordAdapter.class.getSimpleName();
	/**
	 * Held by reference. getCount and getItem read it directly, so it must not be null.
	 */
	List<ExamineReportBase> examineReports;
	Context context;

	public MedicalRecordAdapter(Context context, List<ExamineReportBase> examineReports) {
		this.context = context;
		this.examineReports = examineReports;
	}

	@Override
	public int getCount() {
		return examineReports.size();
	}

	@Override
	public Object getItem(int position) {
		return examineReports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.next_medical_examination_list_item, parent, false);
			viewHolder = new ViewHolder(this);
			viewHolder.initViews(convertView);
			convertView.setTag(viewHolder);
		}

		// A recycled row has no fresh holder here, so the one stored in its tag when it was first
		// inflated is reused.
		viewHolder = (ViewHolder) (viewHolder == null ? convertView.getTag() : viewHolder);
		viewHolder.bindData(position);

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return examineReports.get(position).getExamineType();
	}
}
