/*
 * Binds a list of MaterialCheckInfo items to rows inflated from item_image_dcm, setting each row's
 * name text from the item's material_name. Rows are recycled through a holder kept in the view's
 * tag, so each view is looked up only once per inflated row.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialCheckInfo;

import java.util.List;

public class ImageDcmAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference rather than copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<MaterialCheckInfo> mInfoList;

    public ImageDcmAdapter(Context context, List<MaterialCheckInfo> infoList) {
        super();
        mContext = context;
        mInfoList = infoList;
    }

    @Override
    public int getCount() {
        return mInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is also inflated again, so the cast in the else branch
        // always finds a holder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_dcm, null);
            holder.dcmImgTv = (AsyncImageView) convertView.findViewById(R.id.item_image_dcm_pic_aiv);
            holder.dcmName = (TextView) convertView.findViewById(R.id.item_image_dcm__name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, because a recycled row still shows the name from the position it last
        // displayed.
        holder.dcmName.setText(mInfoList.get(position).material_name);
        return convertView;
    }

    private class ViewHolder {
        private AsyncImageView dcmImgTv;
        private TextView dcmName;
    }
}
