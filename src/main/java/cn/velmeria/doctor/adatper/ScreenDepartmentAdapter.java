/*
 * Shows departments as tappable items with single selection keyed by department_id rather than
 * position, so a selection can match again after setData loads a new list. fillData compares each
 * item's id with mSelectDepartmentId to pick the selected or unselected style. Its click handler
 * toggles the selection through setSelectDepartment, which redraws, and then tells
 * OnScreenItemClickListener the position and whether the item is now selected.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.DepartmentListInformation;

import java.util.ArrayList;
import java.util.List;

public class ScreenDepartmentAdapter extends BaseAdapter {
    private Context mContext;

    private List<DepartmentListInformation> mData;

    /**
     * Id of the selected department; the handlers store "" to clear it, and a null value is styled
     * and clicked the same as no match.
     */
    private String mSelectDepartmentId = "";

    private OnScreenItemClickListener mOnScreenItemClickListener;

    public ScreenDepartmentAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * Replaces the list reference and redraws. The selected id is kept, so any item in the new
     * list with that id is highlighted.
     */
    public void setData(List<DepartmentListInformation> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Pass "" to clear; an id that matches no item in mData leaves every item unselected.
     */
    public void setSelectDepartment(String selectDepartmentId) {
        mSelectDepartmentId = selectDepartmentId;
        notifyDataSetChanged();
    }

    public void setOnScreenItemClickListener(OnScreenItemClickListener onScreenItemClickListener) {
        mOnScreenItemClickListener = onScreenItemClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A passed-back convertView is reused as is, since every row built here is tagged with its
        // ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_screen, null);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.fillData(position);
        return convertView;
    }

    private class ViewHolder extends BaseViewHolder {
        TextView contentTv;

        @Override
        protected void initView(View contentView) {
            contentTv = (TextView) contentView.findViewById(R.id.item_screen_content_tv);
        }

        @Override
        protected void fillData(final int position) {
            final DepartmentListInformation info = mData.get(position);
            // A null selection skips equals and falls through to the unselected style, just like
            // an id that does not match.
            if (mSelectDepartmentId != null) {
                if (mSelectDepartmentId.equals(info.department_id)) {
                    contentTv.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    contentTv.setBackgroundResource(R.drawable.bg_screen_selected);
                } else {
                    contentTv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                    contentTv.setBackgroundResource(R.drawable.bg_screen_not_selected);
                }
            } else {
                contentTv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                contentTv.setBackgroundResource(R.drawable.bg_screen_not_selected);
            }

            contentTv.setText(info.department_name);

            // The click listener is reattached on each bind, so it captures this row's current
            // position and department.
            contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the item whose id matches sets the selection to "" and reports
                    // false. Any other click, including one made while the selection is null,
                    // selects this item's id and reports true. The listener is called with no null
                    // check.
                    if (mSelectDepartmentId != null) {
                        if (mSelectDepartmentId.equals(info.department_id)) {
                            setSelectDepartment("");
                            mOnScreenItemClickListener.onItemClick(position, false);
                        } else {
                            setSelectDepartment(info.department_id);
                            mOnScreenItemClickListener.onItemClick(position, true);
                        }
                    } else {
                        setSelectDepartment(info.department_id);
                        mOnScreenItemClickListener.onItemClick(position, true);
                    }
                }
            });
        }
    }
}
