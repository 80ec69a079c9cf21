/*
 * Turns a list of area names into single-choice toggle rows. At most one row is highlighted, and
 * each click is reported to an OnItemStateListener. Callers supply rows through setAreas and the
 * listener through setScreenSelectListener. Each click goes through setSelectedPosition, which
 * stores the index and redraws the list before the listener is told. The selection is kept as a
 * row index, with -1 meaning nothing is chosen.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.entity.AreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：地区列表数据类
 */
public class AreaScreenAdapter extends BaseAdapter {
    private Context context;
    private List<AreaInfo> areas;
    /**
     * Index of the highlighted row, or -1 for none. setAreas does not reset it, so after new data
     * arrives the highlight stays on the same index of the new list.
     */
    private int selectedPosition = -1;
    private OnItemStateListener selectListener;

    public AreaScreenAdapter(Context context) {
        this.context = context;
        // Starts as an empty list so getCount returns 0 before setAreas is called.
        areas = new ArrayList<AreaInfo>();
    }

    /**
     * 设置数据
     *
     */
    public void setAreas(List<AreaInfo> areas) {
        this.areas = areas;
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
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AreaItemHolder holder = null;
        if (convertView == null) {
            // Each newly inflated item_screen row keeps its holder in the view tag, so recycled
            // rows skip findViewById and only rebind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_screen, null);
            holder = new AreaItemHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AreaItemHolder) convertView.getTag();
        }
        holder.bindItem(position);
        return convertView;
    }

    private class AreaItemHolder extends ItemHolder {
        TextView nameView;

        @Override
        protected void bindItem(final int position) {
            final AreaInfo info = areas.get(position);
            // Color and background are written on both branches because a recycled row still shows
            // the state of the position it last displayed.
            if (selectedPosition == position) {
                nameView.setTextColor(context.getResources().getColor(R.color.color_white));
                nameView.setBackgroundResource(R.drawable.bg_screen_selected);
            } else {
                nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
                nameView.setBackgroundResource(R.drawable.bg_screen_not_selected);
            }
            nameView.setText(info.area_name);
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isSelected;
                    // Toggle: clicking the highlighted row clears the selection to -1 and reports
                    // false. Clicking any other row moves the highlight there; with row 2
                    // selected, a tap on row 5 stores 5 and reports (5, true).
                    if (selectedPosition == position) {
                        setSelectedPosition(-1);
                        isSelected = false;
                    } else {
                        setSelectedPosition(position);
                        isSelected = true;
                    }
                    selectListener.onItemStateChanged(position, isSelected);
                }
            });
        }

        @Override
        protected void initViews(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.item_screen_content_tv);
        }
    }
}
