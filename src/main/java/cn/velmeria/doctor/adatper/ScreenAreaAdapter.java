/*
 * Shows areas as tappable items with at most one selected at a time, tracked by list position in
 * mSelectPosition. setData and setSelectionPosition both trigger a redraw. fillData styles the
 * selected item with a white label and the selected background and every other item in gray. It
 * also attaches a click handler that toggles the selection and reports the new state to
 * OnScreenItemClickListener.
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

public class ScreenAreaAdapter extends BaseAdapter {
    private Context mContext;

    private List<AreaInfo> mData;

    /**
     * Index of the selected item, or -1 for none. Because it is a position, setData does not
     * adjust it when the list changes.
     */
    private int mSelectPosition = -1;

    private OnScreenItemClickListener mOnScreenItemClickListener;

    public ScreenAreaAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * Keeps the given list reference and redraws; mSelectPosition is left as it was.
     */
    public void setData(List<AreaInfo> data) {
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
     * The click handler also calls this; pass -1 to clear the selection.
     */
    public void setSelectionPosition(int selectPosition) {
        mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public void setOnScreenItemClickListener(OnScreenItemClickListener onScreenItemClickListener) {
        mOnScreenItemClickListener = onScreenItemClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A passed-back convertView is reused directly, since every row built here carries its
        // ViewHolder as the tag.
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
            final AreaInfo info = mData.get(position);
            if(mSelectPosition == position) {
                contentTv.setTextColor(mContext.getResources().getColor(R.color.color_white));
                contentTv.setBackgroundResource(R.drawable.bg_screen_selected);
            } else {
                contentTv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                contentTv.setBackgroundResource(R.drawable.bg_screen_not_selected);
            }
            contentTv.setText(info.area_name);

            // The click listener is reattached on every bind, so a recycled row captures its
            // current position.
            contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the selected item clears the selection and reports false; clicking
                    // any other item selects it and reports true. A listener must be set before
                    // any click, because it is called without a null check.
                    boolean selected = false;
                    if(mSelectPosition == position) {
                        setSelectionPosition(-1);
                    } else {
                        setSelectionPosition(position);
                        selected = true;
                    }
                    mOnScreenItemClickListener.onItemClick(position, selected);
                }
            });
        }
    }
}
