/*
 * Presents hospital names as single-choice toggle rows. At most one row is highlighted, and each
 * click is reported to an OnItemStateListener. setHospitals replaces the data and redraws, and
 * setScreenSelectListener installs the callback. Every click is routed through
 * setSelectedPosition, so the redraw happens before the listener is told. The selection is a row
 * index, with -1 for none, so it points at whichever hospital sits at that index in the current
 * list.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.entity.HospitalListInfo;

import java.util.ArrayList;
import java.util.List;

public class HospitalScreenAdapter extends BaseAdapter {
    private Context context;
    private List<HospitalListInfo> hospitals;
    /**
     * -1 means no row is highlighted. Replacing the list through setHospitals keeps this value.
     */
    private int selectedPosition = -1;
    private OnItemStateListener selectListener;

    public HospitalScreenAdapter(Context context) {
        this.context = context;
        // Begins empty so the adapter reports zero rows until setHospitals runs.
        hospitals = new ArrayList<HospitalListInfo>();
    }

    /**
     * 设置数据
     *
     */
    public void setHospitals(List<HospitalListInfo> hospitals) {
        this.hospitals = hospitals;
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
        return hospitals.size();
    }

    @Override
    public Object getItem(int position) {
        return hospitals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HospitalItemHolder holder = null;
        // Only a null convertView triggers inflation. A recycled view is cast straight to
        // HospitalItemHolder, which works because this adapter tags every row it inflates.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_screen, null);
            holder = new HospitalItemHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HospitalItemHolder) convertView.getTag();
        }
        holder.bindItem(position);
        return convertView;
    }

    private class HospitalItemHolder extends ItemHolder {
        TextView nameView;

        @Override
        protected void bindItem(final int position) {
            final HospitalListInfo info = hospitals.get(position);
            // Both states are written explicitly, since a recycled row keeps the color and
            // background it had for its previous position.
            if (selectedPosition == position) {
                nameView.setTextColor(context.getResources().getColor(R.color.color_white));
                nameView.setBackgroundResource(R.drawable.bg_screen_selected);
            } else {
                nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
                nameView.setBackgroundResource(R.drawable.bg_screen_not_selected);
            }
            nameView.setText(info.hospital_name);
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isSelected;
                    // Tapping the highlighted row resets the selection to -1 and reports false.
                    // Tapping another row moves the highlight; with row 1 selected, a tap on row 4
                    // stores 4 and reports (4, true).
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
