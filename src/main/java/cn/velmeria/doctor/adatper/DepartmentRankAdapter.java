/*
 * Shows an expandable list in which each group is a HospitalRankInfo department and each child is
 * one entry of that group's hospital_list. setData copies the given items into an internal list
 * and redraws. Group views switch between an open and a closed arrow by expansion state. Child
 * views load a hospital icon, show the hospital name and expert count, and wire two click targets:
 * a department experts link that opens the department intro screen, and an order button that
 * forwards to the registered OnOrderClickListener.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppConfig;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.ui.DepartmentIntroUI;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.reqresp.entity.HospitalRankInfo;

import java.util.ArrayList;
import java.util.List;

public class DepartmentRankAdapter extends BaseExpandableListAdapter {
    private List<HospitalRankInfo> mList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Must be set through setOnOrderClickListener before any order button is tapped, because the
     * click handler calls it without a null check.
     */
    private OnOrderClickListener mOnOrderClickListener;

    public interface OnOrderClickListener {
        void onOrderClicked(HospitalRankInfo item, int groupPosition, int childPositiong);
    }

    public DepartmentRankAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnOrderClickListener(OnOrderClickListener l) {
        mOnOrderClickListener = l;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's hospital_list must be non-null, since its size is read directly here and in
        // getChildView.
        return mList.get(groupPosition).hospital_list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).hospital_list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id appears in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen. The argument must be non-null.
     */
    public void setData(List<HospitalRankInfo> data) {
        mList.clear();
        mList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupVieHolder holder;
        View groupView = null;
        if (convertView == null) {
            holder = new GroupVieHolder();
            groupView = mLayoutInflater.inflate(R.layout.item_department_rank_group, null);
            holder.groupTv = (TextView) groupView.findViewById(R.id.fragment_home_department_title_tv);
            holder.groupImg = (ImageView) groupView.findViewById(R.id.fragment_home_department_detail_icon_iv);
            groupView.setTag(holder);
        } else {
            holder = (GroupVieHolder) convertView.getTag();
            groupView = convertView;
        }
        // The arrow drawable is set on every bind, so a recycled group view reflects its current
        // expansion state.
        if (isExpanded) {
            holder.groupImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_expandable_listview_arrow_open));
        } else {
            holder.groupImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_expandable_list_view_arrow_close));
        }
        holder.groupTv.setText(mList.get(groupPosition).department_name);

        return groupView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLast,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_department_rank_children, null);
            holder.childrenAiv = (AsyncImageView) convertView.findViewById(R.id.fragment_home_department_pic_aiv);
            holder.childrenAboveTv = (TextView) convertView.findViewById(R.id.fragment_home_hospital_name_tv);
            holder.childrenBelowTv = (TextView) convertView.findViewById(R.id.fragment_home_hospital_expert_num_tv);
            holder.childrenOrderBtn = (Button) convertView.findViewById(R.id.fragment_home_hospital_apply_appointment_btn);
            holder.childrenLl = (LinearLayout) convertView.findViewById(R.id.fragment_expanchildren_ll);
            holder.childrenDepartmentExpertsLl = (LinearLayout) convertView.findViewById(R.id.home_expanchil_department_experts_ll);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The experts link appears only under the last hospital of a group; with 3 hospitals, only
        // child 2 shows it.
        if (childPosition == mList.get(groupPosition).hospital_list.size() - 1) {
            holder.childrenDepartmentExpertsLl.setVisibility(View.VISIBLE);
        } else {

            holder.childrenDepartmentExpertsLl.setVisibility(View.GONE);
        }

        // A department_id of -1 hides the link on every child. This runs after the last-child
        // check, so it overrides that check.
        if (mList.get(groupPosition).department_id == -1) {
            holder.childrenDepartmentExpertsLl.setVisibility(View.GONE);
        }

        final HospitalRankInfo hospitalRankInfo = mList.get(groupPosition);
        // The icon name is the hospital id plus "_icon.png" and is used for both the local path
        // and the URL. For example, id 12 gives "12_icon.png" and the URL HOSPITAL_PICTURE_URL +
        // "0/12_icon.png".
        String icon = hospitalRankInfo.hospital_list.get(childPosition).hospital_id + "_icon.png";
		String sdcardPath = SdManager.getInstance().getHospitalPicPaths() +icon;
		String url = AppConfig.HOSPITAL_PICTURE_URL + "0/" + icon;
		Log.i("url", url);
		holder.childrenAiv.loadImage(sdcardPath, url);
        holder.childrenAboveTv.setText(hospitalRankInfo.hospital_list.get(childPosition).hospital_abbr);
        // Fills the home_cooperative_expert format string with the hospital's doc_num.
        holder.childrenBelowTv.setText(mContext.getString(R.string.home_cooperative_expert, hospitalRankInfo.hospital_list.get(childPosition).doc_num));

        // Both listeners are replaced on each bind, so a recycled child never acts on a previous
        // group or position.
        holder.childrenDepartmentExpertsLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, DepartmentIntroUI.class);
                // The numeric department id is turned into a string for the intro screen extra.
                intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_ID, hospitalRankInfo.department_id + "");
                intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_NAME, hospitalRankInfo.department_name);
                mContext.startActivity(intent);

            }
        });
        holder.childrenOrderBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the whole group item, not the hospital; the receiver uses childPosition
                // to pick the hospital from hospital_list.
                mOnOrderClickListener.onOrderClicked(hospitalRankInfo, groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected as rows; interaction happens only through the link and the
        // order button.
        return false;
    }

    private class GroupVieHolder {
        TextView groupTv;
        ImageView groupImg;
    }

    private class ChildViewHolder {
        AsyncImageView childrenAiv;
        TextView childrenAboveTv;
        TextView childrenBelowTv;
        Button childrenOrderBtn;
        LinearLayout childrenLl, childrenDepartmentExpertsLl;

    }
}
