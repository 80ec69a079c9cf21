/*
 * Lists appointment records as rows with a tick icon so that several of them can be picked. The
 * chosen appointment ids live in mRecordSet, which is the same Set object the caller passed in.
 * Both the icon's click handler and onItemClickListener toggle an id in that set, swap the icon
 * and hand the set to OnSelectRecordListener. getView fills each row with the appointment number,
 * patient name, disease, consult type, time and state text, and falls back to default types when
 * the extension data is missing.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.util.common.CommonUtils;
import app.device.Logger2;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectRecordAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Ids of the selected appointments. Because the caller's set object is kept, the caller and
	 * the adapter see each other's changes.
	 */
	private Set<Integer> mRecordSet;
	private int mAppointmentId;
	private List<AppointBrief> mBriefList;
	private OnSelectRecordListener mSelectChangeListener;

	public SelectRecordAdapter(Context context, int appointmentId, Set<Integer> recordSet, List<AppointBrief> briefs, OnSelectRecordListener selectChangeListener) {
		mContext = context;
		mAppointmentId = appointmentId;
		mRecordSet =new HashSet<>();
		mRecordSet=recordSet;
		mBriefList = briefs;
		mSelectChangeListener = selectChangeListener;
	}

	public void setData(List<AppointBrief> briefs) {
		mBriefList = briefs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBriefList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBriefList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Checking the tag as well as null means any row without a ViewHolder tag is inflated
		// anew.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invoice, null);

			holder.appointIdTv = (TextView) convertView.findViewById(R.id.item_invoice_info_number_tv);
			holder.consultTypeTv = (TextView) convertView.findViewById(R.id.item_invoice_info_type_tv);
			holder.returnVisitTv = (TextView) convertView.findViewById(R.id.item_invoice_info_visit_tv);
			holder.applyTv = (TextView) convertView.findViewById(R.id.item_invoice_info_apply_tv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_invoice_info_name_tv);
			holder.illnessNameTv = (TextView) convertView.findViewById(R.id.item_invoice_info_disease_tv);
			holder.processStatesTv = (TextView) convertView.findViewById(R.id.item_invoice_info_process_tv);
			holder.visitTimeTv = (TextView) convertView.findViewById(R.id.item_invoice_info_time_tv);
			holder.isSelectIv = (ImageView) convertView.findViewById(R.id.item_invoice_info_bill_iv);
			holder.payLl = (LinearLayout) convertView.findViewById(R.id.item_invoice_info_money_ll);

			// These visibilities are set only when a row is inflated: the apply text and pay area
			// are hidden and the tick icon is shown. Recycled rows keep these settings.
			holder.applyTv.setVisibility(View.GONE);
			holder.payLl.setVisibility(View.GONE);
			holder.isSelectIv.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is reset to unticked first because a recycled row may still show the tick of
		// the row it last held. The loop below ticks it again if this id is selected.
		holder.isSelectIv.setBackgroundResource(R.drawable.ic_invoice_unpressed);
		final AppointBrief brief = mBriefList.get(position);
		// These defaults stay in place when appointment_extends is null, because the caught
		// exception leaves them untouched. The row is still drawn in that case.
		int schedulingType = 1;
		int serviceType = 101001;
		try {
			serviceType = brief.appointment_extends.service_type;
			schedulingType = brief.appointment_extends.scheduing_type;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		// Scans the selected ids one by one for this row's appointment_id.
		for (final int appointmentId : mRecordSet) {
			if (brief.appointment_id == appointmentId) {
				holder.isSelectIv.setBackgroundResource(R.drawable.ic_invoice_pressed);
				break;
			}
		}
		holder.appointIdTv.setText(String.format(mContext.getString(R.string.invoice_treatment_number), brief.appointment_id));
		// patient_info is read without any check, and doctor_scheduing is read the same way below,
		// so neither may be null.
		holder.nameTv.setText(String.format(mContext.getString(R.string.invoice_patient_name), brief.patient_info.real_name));
		holder.illnessNameTv.setText(String.format(mContext.getString(R.string.invoice_disease_name), brief.patient_info.first_cure_result));

		String time = "";
		// 排班类型2为影像会诊
		if (schedulingType == 2) {
			holder.consultTypeTv.setText(String.format(mContext.getString(R.string.invoice_treatment_type), mContext.getString(R.string.relate_record_imaging_consult)));
			if (brief.doctor_scheduing.begin_dt != null && !brief.doctor_scheduing.begin_dt.equals("")) {
				// Keeps the first 16 characters of the begin value. For a value laid out as date,
				// space, hh:mm:ss, that is the date plus hours and minutes.
				time = brief.doctor_scheduing.begin_dt.substring(0, 16);
			}
		} else {
			holder.consultTypeTv.setText(String.format(mContext.getString(R.string.invoice_treatment_type), mContext.getString(R.string.relate_record_consult)));
			if (brief.doctor_scheduing.begin_dt != null && !brief.doctor_scheduing.begin_dt.equals("") && brief.doctor_scheduing.end_dt != null && !brief.doctor_scheduing.end_dt.equals("")) {
				// Builds the date, the common_space string, then the begin and end hh:mm joined by
				// '-'. For example, begin 'D 09:30:00' and end 'D 10:00:00' give 'D', the space,
				// then '09:30-10:00'. Both values need a space followed by at least five
				// characters.
				time = brief.doctor_scheduing.begin_dt.split(" ")[0] + mContext.getResources().getString(R.string.common_space) + brief.doctor_scheduing.begin_dt.split(" ")[1].substring(0, 5) + "-" + brief.doctor_scheduing.end_dt.split(" ")[1].substring(0, 5);
			}
		}
		holder.visitTimeTv.setText(String.format(mContext.getString(R.string.invoice_treatment_time), time));

		// The state text depends on both the scheduling type and the service type.
		String appointmentStatas = CommonUtils.getAppointStateDesc(mContext, brief, schedulingType, serviceType);
		holder.processStatesTv.setText(String.format(mContext.getString(R.string.invoice_process_state), appointmentStatas));

		holder.isSelectIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Set.remove returns false when the id was absent, so one call both tests and
				// unselects. With {7} selected, tapping id 7 leaves {} and shows the unticked
				// icon, while tapping id 9 gives {7, 9} and the ticked icon.
				if (!mRecordSet.remove(mBriefList.get(position).appointment_id)) {
					mRecordSet.add(mBriefList.get(position).appointment_id);
					view.setBackgroundResource(R.drawable.ic_invoice_pressed);
				} else {
					view.setBackgroundResource(R.drawable.ic_invoice_unpressed);
				}


				// The listener receives the live set itself after every toggle.
				mSelectChangeListener.onSelectClick(mRecordSet);
			}
		});

		// 服务类型101003、101004显示复诊标识
		if (serviceType == 101003 || serviceType == 101004) {
			holder.returnVisitTv.setVisibility(View.VISIBLE);
		} else {
			holder.returnVisitTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Performs the same toggle as the icon click, using the AdapterView.OnItemClickListener
	 * signature. view must be a row built by getView, because the icon is found inside it by id.
	 */
	public void onItemClickListener(AdapterView<?> adapterView, View view, int position, long id) {
		if (!mRecordSet.remove(mBriefList.get(position).appointment_id)) {
			mRecordSet.add(mBriefList.get(position).appointment_id);
			view.findViewById(R.id.item_invoice_info_bill_iv).setBackgroundResource(R.drawable.ic_invoice_pressed);
		} else {
			view.findViewById(R.id.item_invoice_info_bill_iv).setBackgroundResource(R.drawable.ic_invoice_unpressed);
		}
		Logger2.log("SelectRecordAdapter", "onItemClickListener->mRecordSet.size()" + mRecordSet.size());
		mSelectChangeListener.onSelectClick(mRecordSet);
	}

	/**
	 * Caches a row's views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView appointIdTv;
		TextView nameTv;
		TextView consultTypeTv;
		TextView illnessNameTv;
		TextView processStatesTv;
		TextView applyTv;
		TextView visitTimeTv;
		TextView returnVisitTv;
		ImageView isSelectIv;
		LinearLayout payLl;
	}

	/**
	 * Receives the current selection after each toggle.
	 */
	public interface OnSelectRecordListener {
		void onSelectClick(Set<Integer> recordSet);
	}
}
