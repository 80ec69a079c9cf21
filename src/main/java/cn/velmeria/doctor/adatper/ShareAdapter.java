/*
 * Backs a fixed list of five share targets whose icons and titles come from parallel resource-id
 * arrays in ShareManager, indexed by position. Tapping an icon forwards the position to the
 * registered OnItemClickListener and then dismisses the dialog hosting the list. For that reason,
 * setDialog and setOnItemClickListener must both be called before any tap.
 */
package cn.velmeria.doctor.adatper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.manager.ShareManager;

public class ShareAdapter extends BaseAdapter {

    private Context context;
    private Dialog dialog;
    private AdapterView.OnItemClickListener itemClickListener;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    /**
     * The listener runs before the dialog is dismissed. When this is called from an icon tap,
     * parent and view arrive as null and id as 0.
     */
    public void dispatchItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemClickListener.onItemClick(parent, view, position, id);
        dialog.dismiss();
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        // Fixed at five, so ShareManager's drawable and string arrays must each hold at least five
        // entries.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data object; the position alone identifies a share target.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // holder stays null on reuse, so the check below reads the cached holder from the tag.
        ShareHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
            holder = new ShareHolder();
            holder.iconIv = (ImageView) convertView.findViewById(R.id.item_share_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.item_share_tv);

            // One listener per inflated row reads the position from the icon's tag at click time,
            // so it stays correct after the row is recycled.
            holder.iconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemClick(null, null, (Integer) v.getTag(), 0);
                }
            });
            convertView.setTag(holder);
        }

        if (null == holder) {
            holder = (ShareHolder) convertView.getTag();
        }

        // The tag is updated on every bind for the click listener above to read.
        holder.iconIv.setTag(position);
        holder.iconIv.setImageResource(ShareManager.ITEM_DRAWABLE_ID[position]);
        holder.titleTv.setText(ShareManager.ITEM_STRING_ID[position]);
        return convertView;
    }

    private class ShareHolder {
        ImageView iconIv;
        TextView titleTv;
    }
}
