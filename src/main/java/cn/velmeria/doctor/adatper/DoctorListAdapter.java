/*
 * Shows one row per DoctorInfo with name, title, hospital, department, level, skills and an
 * avatar. getView inflates a row and fills a DoctorViewHolder once per view, then stores the
 * holder in the tag. On every call it rebinds all text and requests the avatar through the
 * application's AvatarManager, and setDoctors swaps the list and triggers that rebind.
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
import cn.velmeria.doctor.volley.reqresp.entity.DoctorInfo;
import app.device.Logger2;
import app.device.DensityUtil;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter{
	/**
	 * Read only when a row is first inflated, so changing it later would not affect views already
	 * created; when true the container gets 13dp side margins, which requires its layout params to
	 * be RelativeLayout.LayoutParams.
	 */
	private boolean marginEnabled = false;
	private Context context;
	private List<DoctorInfo> doctors;
	private LayoutInflater inflater;
	public DoctorListAdapter(Context context, List<DoctorInfo> doctors){
		this.context = context;
		this.doctors = doctors;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setDoctors(List<DoctorInfo> doctors){
		this.doctors = doctors;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return doctors.size();
	}

	@Override
	public Object getItem(int position) {
		return doctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoctorViewHolder holder = null;
		// A view without a tag is handled like a fresh one and re-inflated, so the holder cast is
		// only tried on tagged views.
		if(convertView != null && convertView.getTag() != null){
			holder = (DoctorViewHolder)convertView.getTag();
		}else{
			holder = new DoctorViewHolder();
			convertView = inflater.inflate(R.layout.item_department_detail_doctor_info, null);
			holder.containerLayout = (LinearLayout)convertView.findViewById(R.id.item_department_detail_doctor_info_container_ll);
			holder.avatarView = (AsyncImageView)convertView.findViewById(R.id.item_department_detail_doctor_info_avatar_aiv);
			holder.nameView = (TextView)convertView.findViewById(R.id.item_department_detail_doctor_info_name_tv);
			holder.titleView = (TextView)convertView.findViewById(R.id.item_department_detail_doctor_info_title_tv);
			holder.hospitalView = (TextView)convertView.findViewById(R.id.item_department_detail_doctor_info_hospital_name_tv);
			holder.departmentView = (TextView)convertView.findViewById(R.id.item_department_detail_doctor_info_department_tv);
			holder.levelView = (TextView)convertView.findViewById(R.id.item_department_detail_doctor_info_level_tv);
			holder.skillView = (TextView)convertView.findViewById(R.id.item_department_detail_doctor_info_skill);
			holder.spaceView = convertView.findViewById(R.id.item_department_detail_doctor_space_view);
			if(marginEnabled){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.containerLayout.getLayoutParams();
				int margin = DensityUtil.dpToPx(context, 13.0f);
				params.setMargins(margin, 0, margin, 0);
				holder.containerLayout.setLayoutParams(params);
			}
			
			convertView.setTag(holder);
		}
		
		// The spacer appears only under the last row, and it is reset on each bind because views
		// move between positions.
		if(position == getCount()-1){
			holder.spaceView.setVisibility(View.VISIBLE);
		}else{
			holder.spaceView.setVisibility(View.GONE);
		}
		
		DoctorInfo doctorInfo = doctors.get(position);
		Logger2.logI("doctorInfo", "doctorInfo:" + doctorInfo);
		// Each single space becomes a separator, e.g. "Asthma Allergy" gives "Asthma  |  Allergy";
		// two spaces in a row give two separators, and a null or empty skill clears the text.
		String label = !TextUtils.isEmpty(doctorInfo.doctor_skill) ? doctorInfo.doctor_skill.replace(" ", "  |  ") : "";
		holder.skillView.setText(label);
		holder.nameView.setText(doctorInfo.real_name);
		holder.titleView.setText(doctorInfo.doctor_title);
		holder.hospitalView.setText(doctorInfo.hospital_name);
		holder.departmentView.setText(doctorInfo.department_name);
		holder.levelView.setText(doctorInfo.doctor_level);
		// Caching is switched on at every bind before AvatarManager gets the view; the same
		// default drawable shows while loading and on failure, and the avatar is not rounded.
		holder.avatarView.setDiskCacheEnable(true);
		holder.avatarView.setMemoryCacheEnable(true);
		AppApplication.getInstance().getManager(AvatarManager.class).displayAvatar(new AvatarManager.DisplayParams()
				 .setUserId(doctorInfo.user_id).setAvatarView(holder.avatarView).setAvatarToken(doctorInfo.avater_token)
				 .setLoadingAvatar(R.drawable.ic_doctor_default_avatar_with_blank)
				 .setFailedAvatar(R.drawable.ic_doctor_default_avatar_with_blank)
				 .setIsRound(false));
		return convertView;
	}
	
	class DoctorViewHolder{
		LinearLayout containerLayout;
		AsyncImageView avatarView;
		TextView nameView;
		TextView titleView;
		TextView hospitalView;
		TextView departmentView;
		TextView levelView;
		TextView skillView;
		View spaceView;
	}
}
