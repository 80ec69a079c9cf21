/*
 * Lists schedule service entries, one row per ScheduleServiceInfo, each showing a package name
 * taken from that entry. The list passed to the constructor is kept as is and read on every
 * getCount and getView. Each row uses a ServiceHolder that caches its name TextView in the row
 * tag.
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

public class ServiceAdapter extends BaseAdapter{

    private Context context;
    private List<ScheduleServiceInfo> services;

    public ServiceAdapter(Context context, DoctorDetailResp resp, List<ScheduleServiceInfo> services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount() {
        // services must be non-null. There is no setter, so whoever changes this list must call
        // notifyDataSetChanged.
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceHolder holder;
        // Rows lacking a holder tag are inflated anew instead of reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doctor_service, null);
            holder = new ServiceHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ServiceHolder) convertView.getTag();
        }
        holder.bindData(services.get(position));
        return convertView;
    }

    private class ServiceHolder {

        private TextView serviceNameTv;

        private void initViews(View convertView) {
            serviceNameTv = (TextView) convertView.findViewById(R.id.item_doctor_service_service_name);
        }

        private void bindData(ScheduleServiceInfo service) {
            // Only the first relation's package_name is shown, so each entry's
            // scheduing_service_relation must hold at least one element.
            serviceNameTv.setText(service.scheduing_service_relation.get(0).package_name);
        }
    }
}
