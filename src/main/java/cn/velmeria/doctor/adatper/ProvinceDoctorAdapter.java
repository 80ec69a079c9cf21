/*
 * Fills a list of doctors, one item_province_doctor_info row per DoctorProvinceResp.Doctor. Each
 * row shows name, level, a three-line hospital, department and title block, an introduction and an
 * avatar. Views are looked up once in DoctorHolder and cached in the row tag. The avatar is
 * requested through the application's AvatarManager, keyed by the doctor's user id. The list given
 * to the constructor is used directly, with no method to replace it.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.reqresp.DoctorProvinceResp;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorBrief;
import app.device.DensityUtil;

import java.util.List;

/**
 * 描述：加载医生信息
 */
public class ProvinceDoctorAdapter extends BaseAdapter {

    private Context context;
    private List<DoctorProvinceResp.Doctor> doctors;

    public ProvinceDoctorAdapter(Context context, List<DoctorProvinceResp.Doctor> doctors) {
        this.context = context;
        this.doctors = doctors;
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
        DoctorHolder holder = null;
        // A recycled view without a tag is treated like a missing one, and a new row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_province_doctor_info, null);
            holder = new DoctorHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DoctorHolder) convertView.getTag();
        }

        // The first row gets 13dp of top padding and the last row 13dp of bottom padding. Every
        // other row is reset to zero because recycled views keep old padding. With a single
        // doctor, the position 0 check wins, so only the top padding is applied.
        if (position == 0) {
            convertView.setPadding(0, DensityUtil.dpToPx(context, 13.0F), 0, 0);
        } else {
            if (position == doctors.size() - 1) {
                convertView.setPadding(0, 0, 0, DensityUtil.dpToPx(context, 13.0F));
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }
        }

        DoctorProvinceResp.Doctor doctorInfo = doctors.get(position);
        holder.nameView.setText(doctorInfo.real_name);
        holder.levelView.setText(doctorInfo.doctor_level);

        String hospitalName = doctorInfo.hospital_name;
        String department = doctorInfo.doctor_department_info.department_name;
        String doctorTitle = doctorInfo.doctor_title;
        // Hospital, department and title go on separate lines. The department comes from the
        // nested doctor_department_info, which must be present for every doctor.
        String hospitalWithDepartment = hospitalName + "\n" + department + "\n" + doctorTitle;
        holder.hospitalView.setText(hospitalWithDepartment);

        // The raw doctor_brief value is wrapped in DoctorBrief, and only its introduction text is
        // shown.
        DoctorBrief brief = new DoctorBrief(doctorInfo.doctor_brief);
        holder.briefView.setText(brief.getIntroduce());

        // Both caches are switched on at every bind, before the avatar request is issued.
        holder.avatarView.setDiskCacheEnable(true);
        holder.avatarView.setMemoryCacheEnable(true);

        // The same default drawable is used while loading and on failure, and the image is shown
        // without rounding.
        AppApplication.getInstance().getManager(AvatarManager.class).displayAvatar(
                new AvatarManager.DisplayParams().setUserId(Integer.valueOf(doctorInfo.user_id)).setAvatarView(holder.avatarView).setLoadingAvatar(R.drawable.ic_doctor_default_avatar_with_blank)
                        .setFailedAvatar(R.drawable.ic_doctor_default_avatar_with_blank).setIsRound(false));

        return convertView;
    }

    class DoctorHolder {
        TextView nameView;
        TextView levelView;
        TextView hospitalView;
        TextView briefView;
        AsyncImageView avatarView;

        public DoctorHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_province_doctor_info_name_tv);
            levelView = (TextView) view.findViewById(R.id.item_province_doctor_info_level_tv);
            hospitalView = (TextView) view.findViewById(R.id.item_province_doctor_info_hospital_tv);
            briefView = (TextView) view.findViewById(R.id.item_province_doctor_info_brief_tv);
            avatarView = (AsyncImageView) view.findViewById(R.id.item_province_doctor_info_avatar_aiv);
        }
    }
}
