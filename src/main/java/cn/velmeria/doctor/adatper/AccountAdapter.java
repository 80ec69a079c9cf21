/*
 * Binds a list of account change records to list rows and reuses row views through a holder kept
 * as the view's tag. getView fills in the year and month-day from insert_dt, the remark, and an
 * appointment number, which shows as "-" when the id is 0. It also shows the change amount divided
 * by 100 and formatted by NumberUtil. Only the last row shows the footer layout.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.entity.AccountInfo;

import java.util.ArrayList;

import app.common.NumberUtil;

public class AccountAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's later changes to this list appear once the list view is
	 * refreshed.
	 */
	private ArrayList<AccountInfo> accounts;
	private Context context;

	private LayoutInflater inflater;

	public AccountAdapter(Context context, ArrayList<AccountInfo> accounts) {
		this.accounts = accounts;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder;
		// A recycled view without a holder tag is handled like a missing one and inflated again,
		// so the holder always comes from an item_account layout.
		if(convertView != null && convertView.getTag() != null){
			holder = (AccountViewHolder) convertView.getTag();
		}else{
			holder = new AccountViewHolder();
			convertView = inflater.inflate(R.layout.item_account, null, false);
			holder.footerLayout = (LinearLayout) convertView.findViewById(R.id.item_account_footer_layout);
			holder.yearView = (TextView) convertView.findViewById(R.id.item_account_change_year);
			holder.monthDayView = (TextView) convertView.findViewById(R.id.item_account_change_month_day);
			holder.remarkView = (TextView) convertView.findViewById(R.id.item_account_change_remark);
			holder.visitNumView = (TextView) convertView.findViewById(R.id.item_account_change_visit_num);
			holder.changeValueView = (TextView) convertView.findViewById(R.id.item_account_change_change_value);
			convertView.setTag(holder);
		}
		// Both branches are needed because rows are recycled: a view that was once the last row
		// would otherwise keep its footer VISIBLE at another position.
		if (position == getCount() - 1) {
			holder.footerLayout.setVisibility(View.VISIBLE);
		} else {
			holder.footerLayout.setVisibility(View.GONE);
		}

		AccountInfo account = accounts.get(position);
		String time = account.insert_dt;
		// The substrings need at least 10 characters, with the year at 0–3 and the month-day at
		// 5–9, as in a yyyy-MM-dd prefix; shorter text throws StringIndexOutOfBoundsException.
		if (time != null && !"".equals(time)){
			holder.yearView.setText(account.insert_dt.substring(0, 4));
			holder.monthDayView.setText(account.insert_dt.substring(5, 10));
		}

		holder.remarkView.setText(account.change_type_remark);
		int appointId = account.appointment_id;
		if (appointId == 0){
			holder.visitNumView.setText(context.getString(R.string.refund_appoint_num, "-"));
		} else {
			holder.visitNumView.setText(context.getString(R.string.refund_appoint_num, appointId));
		}
		// order_value must parse as a number: "1250" gives 12.5, which reaches formatDecimal as
		// the text "12.5"; null or non-numeric text throws here.
		double value = Double.parseDouble(account.order_value) / 100;
		String amount = NumberUtil.formatDecimal(value + "");
		holder.changeValueView.setText(amount);


		return convertView;
	}

	private class AccountViewHolder {

		private LinearLayout footerLayout;
		TextView yearView;
		TextView monthDayView;
		TextView remarkView;
		TextView visitNumView;
		TextView changeValueView;

	}
}
