/*
 * Shows a list of strings as a single-choice filter, with at most one item highlighted at a time.
 * The selected index lives in selectedPosition, and -1 means none. Tapping a label toggles it,
 * rebinds every row and then reports the tapped position and its new state to the
 * OnItemStateListener. setSelectedPosition lets the caller set the highlight from outside without
 * notifying the listener.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class ScreenAdapter extends BaseAdapter{

    private Context context;
    private List<String> items;
    private OnItemStateListener listener;
    /**
     * Index of the highlighted item, or -1 for none. It is not reset when setItems replaces the
     * list, so an old index may highlight a row in the new one.
     */
    private int selectedPosition = -1;

    public ScreenAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setItems(List<String> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Must be called before any label is tapped, since the click handler calls the listener
     * without a null check.
     */
    public void setOnScreenSelectListener(OnItemStateListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScreenHolder holder;
        // Reuse relies on every inflated row carrying the ScreenHolder tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_screen, null);
            holder = new ScreenHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ScreenHolder) convertView.getTag();
        }

        holder.bindItem(position);
        return convertView;
    }

    private class ScreenHolder extends ItemHolder{

        private TextView nameTv;

        @Override
        protected void initViews(View convertView) {
            nameTv = (TextView) convertView.findViewById(R.id.item_screen_content_tv);
        }

        @Override
        protected void bindItem(final int position) {
            String name = items.get(position);
            // Both colour and background are set in each branch, so a recycled row never keeps the
            // other state's styling.
            if (selectedPosition == position) {
                nameTv.setTextColor(context.getResources().getColor(R.color.color_white));
                nameTv.setBackgroundResource(R.drawable.bg_screen_selected);
            } else {
                nameTv.setTextColor(context.getResources().getColor(R.color.color_666666));
                nameTv.setBackgroundResource(R.drawable.bg_screen_not_selected);
            }
            nameTv.setText(name);
            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSelected = false;
                    // Tapping the highlighted item clears the selection, and tapping any other
                    // item moves the selection there; isSelected tells the listener which case
                    // happened. With selectedPosition 2, tapping 2 sends (2, false) and tapping 4
                    // sends (4, true).
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                        isSelected = false;
                    } else {
                        selectedPosition = position;
                        isSelected = true;
                    }

                    // Rebinds all rows so the previously highlighted one loses its styling.
                    notifyDataSetChanged();
                    listener.onItemStateChanged(position, isSelected);
                }
            });
        }
    }
}
