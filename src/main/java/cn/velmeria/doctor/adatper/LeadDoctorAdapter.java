/*
 * Shows the doctor entries from a LeadDoctorResp in a ListView. Each row holds an avatar, name,
 * title, hospital, department, level and a formatted skill line. Data arrives through setDoctors,
 * which replaces the list, or addDoctors, which appends to it; both refresh the view. getView
 * reuses rows through a tagged ViewHolder and asks the application's AvatarManager to load each
 * avatar into the row's AsyncImageView.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.reqresp.LeadDoctorResp;

import java.util.ArrayList;
import java.util.List;

public class LeadDoctorAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Starts as an empty list, so getCount returns 0 rather than failing before any data is set.
     */
    private List<LeadDoctorResp.DoctorInfo> doctors = new ArrayList<>();

    public LeadDoctorAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends to whatever list is current. After setDoctors, that is the caller's own list object,
     * so the caller's list grows too.
     */
    public void addDoctors(List<LeadDoctorResp.DoctorInfo> doctorInfos) {
        doctors.addAll(doctorInfos);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given reference rather than a copy, then refreshes the view.
     */
    public void setDoctors(List<LeadDoctorResp.DoctorInfo> doctors) {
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
        // The item id is the position, so a given doctor's id changes when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lead_doctor_info, null);

            LinearLayout mainContainerLl = (LinearLayout) convertView.findViewById(R.id.item_lead_doctor_container_ll);

            holder.avatarAiv = (AsyncImageView) convertView.findViewById(R.id.item_lead_doctor_avatar_aiv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_lead_doctor_name_tv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.item_lead_doctor_title_tv);
            holder.hospitalTv = (TextView) convertView.findViewById(R.id.item_lead_doctor_hospital_name_tv);
            holder.departmentTv = (TextView) convertView.findViewById(R.id.item_lead_doctor_department_tv);
            holder.levelTv = (TextView) convertView.findViewById(R.id.item_lead_doctor_level_tv);
            holder.skillTv = (TextView) convertView.findViewById(R.id.item_lead_doctor_skill);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LeadDoctorResp.DoctorInfo doctorInfo = doctors.get(position);

        // The skill text is normalised in three steps. It is trimmed, then runs of four, three and
        // two spaces are each reduced to one, longest first, and finally each remaining space
        // becomes a "  |  " separator. For example, "A  B C" becomes "A  |  B  |  C". An empty
        // skill leaves the line blank.
        String formatSkill = "";
        if (!TextUtils.isEmpty(doctorInfo.doctor_skill)) {
            formatSkill = doctorInfo.doctor_skill.trim().replace("    ", " ").replace("   ", " ").replace("  ", " ")
                    .replace(" ", "  |  ");
        }

        holder.skillTv.setText(formatSkill);
        holder.nameTv.setText(doctorInfo.real_name);
        holder.titleTv.setText(doctorInfo.doctor_title);
        holder.hospitalTv.setText(doctorInfo.doctor_hospital_info.hospital_name);
        holder.departmentTv.setText(doctorInfo.doctor_department_info.department_name);
        holder.levelTv.setText(doctorInfo.doctor_level);

        // Both caches are enabled on every bind, so recycled views keep the same cache settings.
        holder.avatarAiv.setDiskCacheEnable(true);
        holder.avatarAiv.setMemoryCacheEnable(true);

        // The loading and failure states use the same default avatar drawable, and
        // setIsRound(false) keeps the avatar unrounded.
        AppApplication.getInstance().getManager(AvatarManager.class).displayAvatar(
                new AvatarManager.DisplayParams()
                        .setUserId(doctorInfo.user_id)
                        .setAvatarView(holder.avatarAiv)
                        .setAvatarToken(doctorInfo.avater_token)
                        .setLoadingAvatar(R.drawable.ic_doctor_default_avatar_with_blank)
                        .setFailedAvatar(R.drawable.ic_doctor_default_avatar_with_blank)
                        .setIsRound(false)
        );

        return convertView;
    }

    /**
     * Holds the row's child views; it is created once per inflated row and stored as the view tag.
     */
    class ViewHolder {
        AsyncImageView avatarAiv;
        TextView nameTv;
        TextView titleTv;
        TextView hospitalTv;
        TextView departmentTv;
        TextView levelTv;
        TextView skillTv;

    }
}
