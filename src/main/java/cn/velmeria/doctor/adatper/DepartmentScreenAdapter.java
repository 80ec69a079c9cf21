/*
 * Shows department names as single-choice toggle rows. The chosen department is tracked by its
 * department_id rather than by row index, so the highlight follows the department when
 * setDepartments supplies a reordered list. Rows are bound through a holder kept in each view's
 * tag. Clicks go through setSelectedDepartmentId, which redraws the list, and the
 * OnItemStateListener then gets the row position and whether it is now selected.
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

/**
 * 描述：科室数据类
 */
public class DepartmentScreenAdapter extends BaseAdapter {
    private Context context;
    private List<DepartmentListInformation> departments;
    /**
     * Id of the highlighted department. A click on the highlighted row writes an empty string back
     * to clear it. A null value renders every row unselected, and the next click then selects that
     * row.
     */
    private String selectedDepartmentId = "";
    private OnItemStateListener selectListener;

    public DepartmentScreenAdapter(Context context) {
        this.context = context;
        // Empty until setDepartments runs, so the list shows zero rows.
        departments = new ArrayList<DepartmentListInformation>();
    }

    /**
     * 设置数据
     *
     */
    public void setDepartments(List<DepartmentListInformation> departments) {
        this.departments = departments;
        notifyDataSetChanged();
    }

    /**
     * 设置点击监听事件
     *
     */
    public void setScreenSelectListener(OnItemStateListener listener) {
        this.selectListener = listener;
    }

    /**
     * 设置当前被点击的item
     *
     */
    public void setSelectedDepartmentId(String selectedDepartmentId) {
        // Calling notifyDataSetChanged makes every visible row rebind and compare its own
        // department_id against the new value.
        this.selectedDepartmentId = selectedDepartmentId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DepartmentItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_screen, null);
            holder = new DepartmentItemHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DepartmentItemHolder) convertView.getTag();
        }
        holder.bindItem(position);
        return convertView;
    }

    private class DepartmentItemHolder extends ItemHolder {
        TextView nameView;

        @Override
        protected void bindItem(final int position) {
            final DepartmentListInformation department = departments.get(position);
            // The null check comes first because equals is called on the stored id. With a null
            // id, every row takes the unselected colors and background.
            if (selectedDepartmentId != null) {
                if (selectedDepartmentId.equals(department.department_id)) {
                    nameView.setTextColor(context.getResources().getColor(R.color.color_white));
                    nameView.setBackgroundResource(R.drawable.bg_screen_selected);
                } else {
                    nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
                    nameView.setBackgroundResource(R.drawable.bg_screen_not_selected);
                }
            } else {
                nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
                nameView.setBackgroundResource(R.drawable.bg_screen_not_selected);
            }
            nameView.setText(department.department_name);
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the highlighted department clears the id and reports false. Tapping
                    // another row, or any row while the id is null, stores that row's
                    // department_id and reports true. The redraw happens before the listener runs,
                    // so the listener already sees the new selection.
                    if (selectedDepartmentId != null) {
                        if (selectedDepartmentId.equals(department.department_id)) {
                            setSelectedDepartmentId("");
                            selectListener.onItemStateChanged(position, false);
                        } else {
                            setSelectedDepartmentId(department.department_id);
                            selectListener.onItemStateChanged(position, true);
                        }
                    } else {
                        setSelectedDepartmentId(department.department_id);
                        selectListener.onItemStateChanged(position, true);
                    }
                }
            });
        }

        @Override
        protected void initViews(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.item_screen_content_tv);
        }
    }
}
