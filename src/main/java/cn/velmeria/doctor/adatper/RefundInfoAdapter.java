/*
 * Feeds a list view with refund rows, one per AppointBrief in appointBriefs. getView inflates
 * item_refund_appointment, finds its child views through ViewHolder, and fills them with the
 * appointment number, treatment label, schedule time, patient name, first cure result and
 * appointment state. The scheduling and service type come from appointment_extends, with fallbacks
 * when that is missing. The setters swap the list reference without notifying the view, so callers
 * must call notifyDataSetChanged themselves.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.util.common.CommonUtils;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.entity.Schedule;
import cn.velmeria.doctor.volley.reqresp.refund.RefundStateReq;
import cn.velmeria.doctor.volley.reqresp.refund.RefundStateResp;

import com.android.volley.VolleyError;

import java.util.List;

public class RefundInfoAdapter extends BaseAdapter {
	/**
	 * Context used for inflating rows and reading strings, colors and resources.
	 */
	private Context mContext;
	/**
	 * Backing list that getCount, getItem and getView index into directly, so it must not be null
	 * once the adapter is attached.
	 */
	private List<AppointBrief> appointBriefs;

	public RefundInfoAdapter(Context context, List<AppointBrief> briefs) {
		mContext = context;
		appointBriefs = briefs;
	}

	/**
	 * Only replaces the reference; the list redraws only after notifyDataSetChanged is called.
	 */
	public void setAppointBriefs(List<AppointBrief> appointBriefs) {
		this.appointBriefs = appointBriefs;
	}

	public void addAppointBriefs(List<AppointBrief> beans) {
		this.appointBriefs = beans;
	}

	public List<AppointBrief> getAppointBriefs() {
		return appointBriefs;
	}

	@Override
	public int getCount() {
		return appointBriefs.size();
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public Object getItem(int item) {
		return appointBriefs.get(item);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row is inflated anew on every call, replacing whatever convertView the list passed
		// in.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.item_refund_appointment, null);
		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		final AppointBrief appointBrief = appointBriefs.get(position);


		// These are the defaults. If appointment_extends is null, the catch blocks swallow the
		// exception, so serviceType stays 101001 and schedulingType stays 1. That selects the
		// remote label and the begin/end time branch below.
		int serviceType = 101001;
		int schedulingType = 1;
		try {
			serviceType = appointBrief.appointment_extends.service_type;
			schedulingType = appointBrief.appointment_extends.scheduing_type;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		// A refund_state of 2 turns the number and refund-state text white; other states keep the
		// layout colors. user_refund_order must be non-null here.
		if (appointBrief.user_refund_order.refund_state == 2) {
			holder.num.setTextColor(mContext.getResources().getColor(R.color.color_white));
			holder.refundState.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		holder.num.setText(mContext.getString(R.string.refund_appoint_num, appointBrief.appointment_id));
		// A scheduing_type of 2 shows the image label, and any other value shows the remote label.
		// This line uses the values read above, so the defaults apply when appointment_extends is null.
		holder.type.setText(mContext.getString(R.string.refund_appoint_type, schedulingType == 2 ? mContext.getString(R.string.invoice_treatment_image) : mContext.getString(R.string.invoice_treatment_remote)));

		// The time text falls back to an empty value when doctor_scheduing is missing, or when
		// begin_dt is null or no longer than 11 characters.
		if (appointBrief.doctor_scheduing != null) {
			if (appointBrief.doctor_scheduing.begin_dt != null && appointBrief.doctor_scheduing.begin_dt.length() > 11) {
				// For schedulingType 1 with an end_dt longer than 11 characters, a range is shown.
				// If CommonUtils.judgeAppointIsSpecial flags the begin/end pair, the unknown-time
				// string is shown instead.
				if (schedulingType == 1) {
					if (appointBrief.doctor_scheduing.end_dt.length() > 11) {
						// 特殊排班
						if (CommonUtils.judgeAppointIsSpecial(appointBrief.doctor_scheduing.begin_dt, appointBrief.doctor_scheduing.end_dt)) {
							holder.time.setText(mContext.getString(R.string.invoice_treatment_time, mContext.getString(R.string.doctor_schedule_time_un_known)));
						} else {
							// Joins begin_dt minus its last three characters, a "-", and end_dt
							// from index 11 minus its last three. For values shaped "yyyy-MM-dd
							// HH:mm:ss" this yields "yyyy-MM-dd HH:mm-HH:mm".
							holder.time.setText(mContext.getString(R.string.invoice_treatment_time,
									(appointBrief.doctor_scheduing.begin_dt == null ? "" : appointBrief.doctor_scheduing.begin_dt
											.substring(0, appointBrief.doctor_scheduing.begin_dt.length() - 3) + "-" +
											appointBrief.doctor_scheduing.end_dt.substring(11, appointBrief.doctor_scheduing.end_dt.length() - 3))));
						}
					} else {
						// Without a long enough end_dt, only the start is shown, trimmed by three
						// characters (":ss" in the "yyyy-MM-dd HH:mm:ss" shape).
						holder.time.setText(mContext.getString(R.string.invoice_treatment_time, (appointBrief.doctor_scheduing.begin_dt == null ? "" : appointBrief.doctor_scheduing.begin_dt.substring(0, appointBrief.doctor_scheduing.begin_dt.length() - 3))));
					}
				} else {
					// Every scheduling type other than 1, including 2, shows only the trimmed
					// start.
					holder.time.setText(mContext.getString(R.string.invoice_treatment_time, (appointBrief.doctor_scheduing.begin_dt == null ? "" : appointBrief.doctor_scheduing.begin_dt.substring(0, appointBrief.doctor_scheduing.begin_dt.length() - 3))));
				}

			} else {
				holder.time.setText(mContext.getString(R.string.invoice_treatment_time, ""));
			}
		} else {
			holder.time.setText(mContext.getString(R.string.invoice_treatment_time, ""));
		}

		// A null name or cure result becomes an empty string; patient_info itself is read without
		// a null check.
		holder.name.setText(mContext.getString(R.string.refund_appoint_name, appointBrief.patient_info.real_name == null ? "" : appointBrief.patient_info.real_name));
		holder.cureInfo.setText(mContext.getString(R.string.refund_appoint_disease_name, appointBrief.patient_info.first_cure_result == null ? "" : appointBrief.patient_info.first_cure_result));

        // The state text depends on the brief and the two types resolved above, so the same
        // defaults feed into it.
        String appointStateDesc = CommonUtils.getAppointStateDesc(mContext,appointBrief,schedulingType,serviceType);
		holder.appointState.setText(mContext.getString(R.string.refund_appoint_state, appointStateDesc));




		// The visit view is made visible only for service types 101003 and 101004; for any other
		// type it keeps the layout's visibility.
		if (serviceType == 101003 || serviceType == 101004) {
			holder.visitTv.setVisibility(View.VISIBLE);
		}
		return convertView;

	}

	/**
	 * 获取退款信息
	 */
	private void reqRefundState(ViewGroup viewGroup, final TextView textView, AppointBrief appointBrief, int position) {
		RefundStateReq req = new RefundStateReq(appointBrief.appointment_id, new ResponseListener<RefundStateResp>() {
			@Override
			public void onResponse(RefundStateResp resp) {
				super.onResponse(resp);
				if (resp.isSucceed()) {
					String text = CommonUtils.getRefundDesc(mContext, resp.refund_state);
					textView.setTextColor(mContext.getResources().getColor(R.color.color_white));
					textView.setText(text);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		});
		VolleyManager.addRequest(req);
	}

	/**
	 * Holds the row's child views, found by id in the inflated layout and attached to the row with
	 * setTag.
	 */
	class ViewHolder {
		ViewGroup mTop;
		TextView num;
		TextView type;
		TextView refundState;
		TextView name;
		TextView time;
		TextView cureInfo;
		TextView appointState;
		TextView visitTv;

		public ViewHolder(View view) {
			mTop = (ViewGroup) view.findViewById(R.id.item_refund_appointment_header_rl);
			num = (TextView) view.findViewById(R.id.item_refund_appointment_num_tv);
			type = (TextView) view.findViewById(R.id.item_refund_appointment_cure_type_tv);
			refundState = (TextView) view.findViewById(R.id.item_refund_appointment_refund_state_tv);
			name = (TextView) view.findViewById(R.id.item_refund_appointment_name_tv);
			time = (TextView) view.findViewById(R.id.item_refund_appointment_dt_tv);
			cureInfo = (TextView) view.findViewById(R.id.item_refund_appointment_cure_info_tv);
			appointState = (TextView) view.findViewById(R.id.item_refund_appointment_appoint_state_tv);
			visitTv = (TextView) view.findViewById(R.id.item_refund_appointment_visit_tv);

		}

	}
}
