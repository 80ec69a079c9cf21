/*
 * Lists departments with an optional trailing button row. Items whose department_id equals
 * TYPE_BUTTON_KW use the button layout; all others use the department layout. getView picks a
 * holder subclass by that type, calls initView once per inflated view, and calls fillData on every
 * bind. refreshData clears the list and appends new items, adding the button sentinel when no more
 * pages can load. Department taps arrive through onItemClick and open the department intro screen,
 * while the button opens login for visitors or an appointment form for everyone else.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.AppConfig;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.entity.ConsultInfo;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.preference.AppPreference;
import cn.velmeria.doctor.ui.ApplyAppointmentUI;
import cn.velmeria.doctor.ui.DepartmentIntroUI;
import cn.velmeria.doctor.ui.LoginMainUI;
import app.common.StringUtil;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.reqresp.DepartmentListInformation;
import cn.velmeria.doctor.volley.reqresp.entity.Picture;

import java.util.Collection;
import java.util.List;

public class DepartmentListAdapterNew extends BaseAdapter {
    private List<DepartmentListInformation> mData;
    private Context mContext;
    /**
     * When true, the department holder shows its header only on row 0; when false, header
     * visibility is never touched.
     */
    private boolean mJustBrowse;

    /**
     * A department_id value that marks an item as the button row instead of a real department.
     */
    public static final String TYPE_BUTTON_KW = "TYPE_BUTTON_KW";
    /**
     * Must equal the number of distinct values getItemViewType returns, so the ListView keeps a
     * separate recycle pool for each layout.
     */
    private static final int TYPE_COUNT = 2;
    private static final int TYPE_DEPARTMENT = 0;
    /**
     * Passed on to the department intro screen and the appointment form. The values 1 and 2 also
     * choose the appointment service type.
     */
    private int mSchedulingType;

    private static final int TYPE_BUTTON = 1;

    public DepartmentListAdapterNew(Context context, List<DepartmentListInformation> data, boolean justBrowse, int schedulingType) {
        this.mContext = context;
        this.mData = data;
        this.mJustBrowse = justBrowse;
        this.mSchedulingType = schedulingType;
    }

    public void setData(List<DepartmentListInformation> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the sentinel id yields the button layout; any other id, including null, is treated
        // as a department.
        return TYPE_BUTTON_KW.equals(mData.get(position).department_id) ? TYPE_BUTTON : TYPE_DEPARTMENT;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Holder stays null for recycled views and is only filled in here when a new view is
        // inflated.
        BaseViewHolder holder = null;
        // The ListView recycles views per type, so a non-null convertView already carries a holder
        // of the matching subclass in its tag.
        if (convertView == null) {
            if (type == TYPE_DEPARTMENT) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_department_list_new, parent, false);
                holder = new ViewHolderDep();
            } else if (type == TYPE_BUTTON) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_department_list_help_me_select, parent, false);
                holder = new ViewHolderBtn();
            }
            holder.initView(convertView);
            convertView.setTag(holder);
        }

        // For a recycled view the holder is still null at this point, so it is taken from the tag
        // set when that view was inflated.
        holder = holder == null ? (BaseViewHolder) convertView.getTag() : holder;
        holder.fillData(position);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Appends in place, so mData must be a mutable list. When canLoadMore is false, a bean with
     * only department_id set to the sentinel is added, which makes the button the last row.
     */
    private void addData(Collection<DepartmentListInformation> data, boolean canLoadMore) {
        mData.addAll(data);
        if (!canLoadMore) {
            DepartmentListInformation bean = new DepartmentListInformation();
            bean.department_id = TYPE_BUTTON_KW;
            mData.add(bean);
        }

        notifyDataSetChanged();
    }

    /**
     * Clearing first means the sentinel from a previous load is dropped, and it is re-added only
     * if canLoadMore is false again.
     */
    public void refreshData(Collection<DepartmentListInformation> data, boolean canLoadMore) {
        mData.clear();
        addData(data, canLoadMore);
    }

    class ViewHolderDep extends BaseViewHolder {
        private LinearLayout itemBgLl;
        private AsyncImageView iconAiv;
        private TextView nameChnTv, nameEngTv;
        private View header, footer;

        @Override
        protected void initView(View itemView) {
            itemBgLl = (LinearLayout) itemView.findViewById(R.id.item_department_list_item_bg_ll);
            iconAiv = (AsyncImageView) itemView.findViewById(R.id.item_department_list_icon_aiv);
            // Department icons bypass both the memory and the disk cache of the image view.
            iconAiv.setMemoryCacheEnable(false);
            iconAiv.setDiskCacheEnable(false);

            nameChnTv = (TextView) itemView.findViewById(R.id.item_department_list_name_chn_tv);
            nameEngTv = (TextView) itemView.findViewById(R.id.item_department_list_name_eng_tv);
            header = itemView.findViewById(R.id.item_department_list_trans_header);
            footer = itemView.findViewById(R.id.item_department_list_trans_footer);
        }

        @Override
        protected void fillData(int position) {
            DepartmentListInformation bean = mData.get(position);
            // With no bean, nothing is bound for this row.
            if (bean == null){
                return;
            }

            // Picks the first picture whose picture_type is "2". With no list or no match, the
            // icon is made INVISIBLE, so it keeps its space in the row.
            Picture pic = null;
            if (bean.piclist != null)
            for (Picture p : bean.piclist) {
                if (TextUtils.equals("2", p.picture_type)) {
                    pic = p;
                    break;
                }
            }

            if (pic != null) {
                iconAiv.setVisibility(View.VISIBLE);
                // Loads from the local department path for the picture name. The download URL is
                // DEPARTMENT_DOWNLOAD_URL + "0/" + picture name + "/" + department id.
                iconAiv.loadImage(SdManager.getInstance().getDepartmentPath(pic.picture_name), AppConfig.DEPARTMENT_DOWNLOAD_URL + "0/" +
                        pic.picture_name + "/" + bean.department_id);
            } else {
                iconAiv.setVisibility(View.INVISIBLE);
            }

            nameChnTv.setText(bean.department_name);
            nameEngTv.setText(bean.english_name);

            if (mJustBrowse)
                header.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            // When the button sentinel is the last item, no department row matches this check, so
            // no department shows the footer.
            footer.setVisibility(position == mData.size() - 1 ? View.VISIBLE : View.GONE);

            // Row 0 is checked first, so a one-row list gets the top background. With 4 rows, row
            // 0 gets top, row 3 gets bottom and rows 1 and 2 get middle.
            if (position == 0)
                itemBgLl.setBackgroundResource(R.drawable.bg_department_item_top);
            else if (position == getCount() - 1)
                itemBgLl.setBackgroundResource(R.drawable.bg_department_item_bottom);
            else
                itemBgLl.setBackgroundResource(R.drawable.bg_department_item_middle);
        }
    }

    class ViewHolderBtn extends BaseViewHolder {
        private TextView mTv;

        @Override
        protected void initView(View itemView) {
            mTv = (TextView) itemView.findViewById(R.id.item_department_list_help_me_select_tv);
        }

        @Override
        protected void fillData(int position) {
            // The listener is replaced on each bind, so a recycled button always reads the
            // adapter's current scheduling type.
            mTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Visitors get a saved login-return flag and then the login screen, started
                    // for a result with request code 0. This path requires mContext to be a
                    // BaseActivity.
                    if (AppApplication.getInstance().getUserInfoUsing().isVisitor()){
                        AppPreference.setBooleanValue("flag_login_back", true);
                        Intent mIntent = new Intent(mContext, LoginMainUI.class);
                        ((BaseActivity) mContext).startActivityForResult(mIntent, 0);
                    } else {
                        Intent intent = new Intent(mContext, ApplyAppointmentUI.class);
                        ConsultInfo info = new ConsultInfo();
                        info.isTriageCenter = true;
                        info.consultType = mSchedulingType;
                        // Scheduling type 1 maps to 101002 and type 2 maps to 102001. Any other
                        // type leaves serviceType at the ConsultInfo default.
                        if (mSchedulingType == 1){
                            info.serviceType = 101002;
                        } else if (mSchedulingType == 2){
                            info.serviceType = 102001;
                        }

                        intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_INFO, info);
                        mContext.startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * Ignores button rows and any department with an empty id or name. Only complete departments
     * open the intro screen, with the scheduling type attached.
     */
    public void onItemClick(int number) {
        if (getItemViewType(number) == TYPE_DEPARTMENT) {
            if (!StringUtil.isEmpty(mData.get(number).department_id) && !StringUtil.isEmpty(mData.get(number).department_name)){
                Intent intent = new Intent(mContext, DepartmentIntroUI.class);
                intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_ID, mData.get(number).department_id);
                intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_NAME, mData.get(number).department_name);
                intent.putExtra(ApplyAppointmentUI.EXTRA_DATA_SCHEDULING_TYPE, mSchedulingType);
                mContext.startActivity(intent);
            }
        }
    }
}
