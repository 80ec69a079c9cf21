/*
 * Fills a grid with one text cell per ScheduleServiceInfo, showing the package name of that
 * service's first relation. Views are recycled through a ViewHolder stored as the row tag. The
 * list passed to the constructor is used as is for the count and the items.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;
import cn.velmeria.doctor.volley.reqresp.entity.ScheduleServiceInfo;

import java.util.List;

public class ServiceGridAdapter extends BaseAdapter {

    private List<ScheduleServiceInfo> mInfos;
    private Context mContext;
    private DoctorDetailResp mDoctorInfo;

    public ServiceGridAdapter(Context context, DoctorDetailResp doctorInfo, List<ScheduleServiceInfo> infos) {
        mContext = context;
        mDoctorInfo = doctorInfo;
        mInfos = infos;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows without a holder tag are inflated fresh, just like null ones.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_doctor_service, null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(mInfos.get(position));
        return convertView;
    }

    private class ViewHolder {
        TextView content;

        private void initView(View view) {
            content = (TextView) view.findViewById(R.id.item_doctor_service_service_name);
        }

        private void setData(ScheduleServiceInfo info) {
            // Only the first relation is shown. Each info must hold at least one, otherwise get(0)
            // throws IndexOutOfBoundsException.
            content.setText(info.scheduing_service_relation.get(0).package_name);
        }
    }
}
