/*
 * Shows each DoctorSchedule in the given list as one text row holding its day value, reusing rows
 * through a ViewHolder kept in the view's tag.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorSchedule;

import java.util.List;

public class DepartmentServiceAdapter extends BaseAdapter
{
    private Context mContext;
    private List<DoctorSchedule> mServiceList;
    
    /**
     * The list is kept as given and must be non-null, because getCount reads its size directly.
     */
    public DepartmentServiceAdapter(Context context,List<DoctorSchedule> serviceList){
        mContext = context;
        mServiceList = serviceList;
    }
    
    @Override
    public int getCount()
    {
        return mServiceList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mServiceList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // A recycled view is reused only if it carries a tag; a tagless view is replaced by a
        // freshly inflated row.
        if (convertView != null && convertView.getTag() != null)
        	holder = (ViewHolder) convertView.getTag();
        else {
        	holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_doctor_service, null);
            holder.mServiceName = (TextView) convertView.findViewById(R.id.item_doctor_service_service_name);
            convertView.setTag(holder);
        }
        
        // Sets the text on every bind, so a recycled row never keeps the day from an earlier
        // position.
        holder.mServiceName.setText(mServiceList.get(position).day);
        return convertView;
    }
    
    class ViewHolder {
    	
        TextView mDoctorName, mDoctorTitle, mServiceName;
    	
    }
    
}
