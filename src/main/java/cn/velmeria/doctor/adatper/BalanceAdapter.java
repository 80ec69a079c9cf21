/*
 * Adapter for a balance list. Its count and items come from the itemViews array. getView builds a
 * fresh row from the balance info layout on each call and attaches a holder of the row's views as
 * its tag.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;

public class BalanceAdapter extends BaseAdapter {
    View[] itemViews;
    Context mContext;

    public BalanceAdapter(Context context) {
        mContext = context;
    }



    @Override
    public int getCount() {
        // Reads the array length, so itemViews must hold an array before the list asks for a
        // count.
        return itemViews.length;
    }

    @Override
    public Object getItem(int position) {
        return itemViews[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // 加载解析item的布局文件
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with a null parent on every call instead of reusing the passed view, so the
        // root layout params from the XML are not resolved against the list.
        itemView = inflater.inflate(R.layout.item_balance_info, null);

        ViewHolder viewHolder = null;
        // 缓存
        if (itemView != null && itemView.getTag() != null) {
            viewHolder = (ViewHolder) itemView.getTag();
        } else {
            viewHolder = new ViewHolder(itemView);
            itemView.setTag(viewHolder);
        }
        return itemView;
    }

    /**
     * Looks up the row's text views and container by id when the row is built; the holder is
     * stored as the row's tag.
     */
    class ViewHolder {
        TextView yearMonth;
        LinearLayout container;
        TextView year;
        TextView month;
        TextView alipayIn;
        TextView treatmentNumber;
        TextView moneyMount;
        TextView success;

        public ViewHolder(View view) {
            yearMonth = (TextView) view.findViewById(R.id.item_balance_info_year_month_tv);
            container = (LinearLayout) view.findViewById(R.id.item_balance_info_ll);
            year = (TextView) view.findViewById(R.id.item_balance_info_year_month_tv);
            month = (TextView) view.findViewById(R.id.item_balance_info_year_month_tv);
            alipayIn = (TextView) view.findViewById(R.id.item_balance_info_year_month_tv);
            treatmentNumber = (TextView) view.findViewById(R.id.item_balance_info_year_month_tv);
            moneyMount = (TextView) view.findViewById(R.id.item_balance_info_year_month_tv);
            success = (TextView) view.findViewById(R.id.item_balance_info_year_month_tv);
        }

    }

}
