/*
 * Backs a list of doctor rows. Each row is inflated once and its child views are cached in a
 * ViewHolder kept as the view's tag. On every getView call the row is rebound with the doctor's
 * name, title, hospital, department, level and skills, and the avatar is requested through the
 * application's AvatarManager. setData replaces the list reference and triggers a redraw, so
 * getCount and getView always read whichever list was last passed in.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import app.device.DensityUtil;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorInfo;
import app.device.Logger2;

import java.util.List;

public class DepartmentDoctorAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<DoctorInfo> mDoctors;
	/**
	 * When true, newly inflated rows get 13 dp left and right margins on their container. Recycled
	 * rows skip that branch, so only rows inflated while the flag is set carry the margin.
	 */
	private boolean mPullScreenFlag = false;

	public DepartmentDoctorAdapter(Context context, List<DoctorInfo> doctors) {
		mContext = context;
		mDoctors = doctors;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list is kept as given rather than copied, and it must be non-null because getCount reads
	 * its size directly.
	 */
	public void setData(List<DoctorInfo> doctorInfos) {
		mDoctors = doctorInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDoctors.size();
	}

	@Override
	public Object getItem(int i) {
		return mDoctors.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// A recycled view without a tag is handled like a missing view and a fresh row is
		// inflated, so the cast below only ever runs on views this adapter tagged itself.
		if (null == convertView || null == convertView.getTag()) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_department_detail_doctor_info, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.item_department_detail_doctor_info_container_ll);
			holder.avatarAiv = (AsyncImageView) convertView.findViewById(R.id.item_department_detail_doctor_info_avatar_aiv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_department_detail_doctor_info_name_tv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.item_department_detail_doctor_info_title_tv);
			holder.hospitalTv = (TextView) convertView.findViewById(R.id.item_department_detail_doctor_info_hospital_name_tv);
			holder.departmentTv = (TextView) convertView.findViewById(R.id.item_department_detail_doctor_info_department_tv);
			holder.levelTv = (TextView) convertView.findViewById(R.id.item_department_detail_doctor_info_level_tv);
			holder.skill = (TextView) convertView.findViewById(R.id.item_department_detail_doctor_info_skill);
			holder.spaceView = convertView.findViewById(R.id.item_department_detail_doctor_space_view);

			if (mPullScreenFlag) {
				// The cast assumes the container's parent in this row layout is a RelativeLayout;
				// any other parent would fail here.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
				layoutParams.setMargins(DensityUtil.dpToPx(mContext, 13), 0, DensityUtil.dpToPx(mContext, 13), 0);
				holder.container.setLayoutParams(layoutParams);
			}

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Only the final row shows the spacer; for example, with 5 doctors only position 4 gets
		// it. The else branch matters because a recycled former last row would otherwise keep the
		// gap.
		if (i == getCount() - 1)
			holder.spaceView.setVisibility(View.VISIBLE);
		else
			holder.spaceView.setVisibility(View.GONE);

		DoctorInfo doctorInfo = mDoctors.get(i);
		Logger2.logI("doctorInfo", "doctorInfo:" + doctorInfo);
		String skill = "";
		// Space-separated skills are shown with bars, so "a b" becomes "a  |  b". Null or empty
		// skills set an empty string, which clears text left over from a recycled row.
		if (!TextUtils.isEmpty(doctorInfo.doctor_skill))
			skill = doctorInfo.doctor_skill.replace(" ", "  |  ");
		holder.skill.setText(skill);
		holder.nameTv.setText(doctorInfo.real_name);
		holder.titleTv.setText(doctorInfo.doctor_title);
		holder.hospitalTv.setText(doctorInfo.hospital_name);
		holder.departmentTv.setText(doctorInfo.department_name);
		holder.levelTv.setText(doctorInfo.doctor_level);
		// Both caches are switched on again at each bind, whatever state the recycled view was
		// left in.
		holder.avatarAiv.setDiskCacheEnable(true);
		holder.avatarAiv.setMemoryCacheEnable(true);
		// The loading and failure placeholders are the same drawable, and the avatar is shown
		// square rather than round.
		AppApplication.getInstance().getManager(AvatarManager.class).displayAvatar(new AvatarManager.DisplayParams()
				.setUserId(doctorInfo.user_id)
				.setAvatarView(holder.avatarAiv)
				.setAvatarToken(doctorInfo.avater_token)
				.setLoadingAvatar(R.drawable.ic_doctor_default_avatar_with_blank)
				.setFailedAvatar(R.drawable.ic_doctor_default_avatar_with_blank)
				.setIsRound(false));

		return convertView;
	}

	class ViewHolder {
		LinearLayout container;
		AsyncImageView avatarAiv;
		TextView nameTv;
		TextView titleTv;
		TextView hospitalTv;
		TextView departmentTv;
		TextView levelTv;
		TextView skill;
		View spaceView;
	}
}
