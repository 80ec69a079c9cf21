/*
 * Drives an expandable list in which each group is a HospitalRankInfo department and its children
 * are the entries of that group's hospital_list. The adapter owns its group list, which setGroups
 * fills. It builds group headers with an open or closed arrow, and child rows with a hospital
 * icon, name, expert count and two click targets. A child's department link opens
 * DepartmentIntroUI for the group's department, while its apply button reports the group and
 * positions to the listener registered with setOnApplyListener.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppConstant;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.ui.DepartmentIntroUI;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.reqresp.entity.HospitalRankInfo;

import java.util.ArrayList;
import java.util.List;

public class HospitalRankAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<HospitalRankInfo> groups;
    private OnApplyClickListener listener;

    /**
     * Receives the whole group rather than the child, plus both positions, so the receiver reads
     * group.hospital_list.get(childPosition) to find the hospital.
     */
    public interface OnApplyClickListener {
        public void onApply(HospitalRankInfo info, int groupPosition, int childPosition);
    }

    public HospitalRankAdapter(Context context) {
        this.context = context;
        this.groups = new ArrayList<HospitalRankInfo>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the entries into the adapter's own list instead of keeping the argument, so later
     * changes to the caller's list are not seen; a null argument makes addAll throw.
     */
    public void setGroups(List<HospitalRankInfo> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    public void setOnApplyListener(OnApplyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).hospital_list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HospitalChildHolder holder = null;
        if (convertView == null) {
            holder = new HospitalChildHolder();
            convertView = inflater.inflate(R.layout.item_department_rank_children, null);
            holder.picture = (AsyncImageView) convertView.findViewById(R.id.fragment_home_department_pic_aiv);
            holder.hospitalName = (TextView) convertView.findViewById(R.id.fragment_home_hospital_name_tv);
            holder.expertNum = (TextView) convertView.findViewById(R.id.fragment_home_hospital_expert_num_tv);
            holder.applyButton = (Button) convertView.findViewById(R.id.fragment_home_hospital_apply_appointment_btn);
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.fragment_expanchildren_ll);
            holder.expertsLayout = (LinearLayout) convertView.findViewById(R.id.home_expanchil_department_experts_ll);
            convertView.setTag(holder);
        } else {
            holder = (HospitalChildHolder) convertView.getTag();
        }
        // The department link shows only on a group's last child and is then hidden again for any
        // group whose department_id is -1; both checks run on every bind because recycled rows may
        // carry the other state.
        if (childPosition == groups.get(groupPosition).hospital_list.size() - 1) {
            holder.expertsLayout.setVisibility(View.VISIBLE);
        } else {
            holder.expertsLayout.setVisibility(View.GONE);
        }

        if (groups.get(groupPosition).department_id == -1) {
            holder.expertsLayout.setVisibility(View.GONE);
        }
        final HospitalRankInfo group = groups.get(groupPosition);
        // Example: hospital_id 7 gives "7_icon.png", loaded from the hospital picture directory
        // plus that name, or from HOSPITAL_PIC_URL + "0/7_icon.png".
        String fileName = groups.get(groupPosition).hospital_list.get(childPosition).hospital_id + "_icon.png";
        String filePath = SdManager.getInstance().getHospitalPicPaths() + fileName;
        String url = AppConstant.HOSPITAL_PIC_URL + "0" + "/" + fileName;
        holder.picture.loadImage(filePath, url);
        holder.hospitalName.setText(group.hospital_list.get(childPosition).hospital_abbr);
        holder.expertNum.setText(context.getString(R.string.home_cooperative_expert, group.hospital_list.get(childPosition).doc_num));
        holder.expertsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DepartmentIntroUI.class);
                // department_id is numeric here (it is compared with -1 above), so it is turned
                // into a String, the same extra type DepartmentListAdapter sends.
                intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_ID, group.department_id + "");
                intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_NAME, group.department_name);
                context.startActivity(intent);

            }
        });

        holder.applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setOnApplyListener must have been called before a click reaches this line.
                listener.onApply(group, groupPosition, childPosition);
            }
        });

        return convertView;
    }

    private class HospitalChildHolder {
        TextView hospitalName;
        TextView expertNum;
        AsyncImageView picture;
        Button applyButton;
        LinearLayout expertsLayout;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).hospital_list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HospitalGroupHolder holder = null;
        if (convertView == null) {
            holder = new HospitalGroupHolder();
            convertView = inflater.inflate(R.layout.item_department_rank_group, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.fragment_home_department_title_tv);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.fragment_home_department_detail_icon_iv);
            convertView.setTag(holder);
        } else {
            holder = (HospitalGroupHolder) convertView.getTag();
        }
        // The arrow follows isExpanded on every call, since a recycled header may come from a
        // group in the other state.
        if (isExpanded) {
            holder.arrowIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_expandable_listview_arrow_open));
        } else {
            holder.arrowIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_expandable_list_view_arrow_close));
        }
        holder.titleView.setText(groups.get(groupPosition).department_name);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Children are reported as not selectable, so taps on a child row are left to its own link and
     * button listeners.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private class HospitalGroupHolder {
        TextView titleView;
        ImageView arrowIcon;
    }
}
