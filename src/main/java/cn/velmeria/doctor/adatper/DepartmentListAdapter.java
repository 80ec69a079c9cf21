/*
 * Feeds a ListView with department rows plus a special button row, picking the layout for each
 * entry by whether its department_id equals "TYPE_BUTTON_KW". getView inflates a layout and a
 * matching ItemHolder subclass once per recycled view, stores the holder in the view tag, and
 * calls bindItem on every pass. The holders read the outer departments list and consultType
 * directly, so setDepartments followed by notifyDataSetChanged is what refreshes them. The caller
 * invokes openDepartmentIntro with a row position, and the button row opens either login or the
 * appointment screen depending on whether the current user is a visitor.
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
import cn.velmeria.doctor.app.AppConstant;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.entity.ConsultInfo;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.ui.ApplyAppointmentUI;
import cn.velmeria.doctor.ui.DepartmentIntroUI;
import cn.velmeria.doctor.ui.LoginMainUI;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.reqresp.DepartmentListInformation;
import cn.velmeria.doctor.volley.reqresp.entity.Picture;
import c.a.a.prefs.PreferenceUtils;
import app.common.StringUtil;

import java.util.List;

public class DepartmentListAdapter extends BaseAdapter {
    private Context context;
    private List<DepartmentListInformation> departments;
    /**
     * When true, the first row shows its header line; when false this adapter never sets the
     * header line's visibility, so it keeps whatever state the view already has.
     */
    private boolean showHeader;
    /**
     * Sent to DepartmentIntroUI as the scheduling type and copied into ConsultInfo.consultType by
     * the button row, where the values 1 and 2 also choose a serviceType.
     */
    private int consultType;

    public DepartmentListAdapter(Context context, List<DepartmentListInformation> departments, boolean showHeader, int consultType) {
        this.context = context;
        this.departments = departments;
        this.showHeader = showHeader;
        this.consultType = consultType;
    }

    // builds the intent for the department intro page and starts it
    public void openDepartmentIntro(int position) {
        // Only ordinary department rows open the intro page; a call with the button row's position
        // does nothing, and so does a row whose id or name is empty.
        if (getItemViewType(position) == 0) {
            if (StringUtil.isEmpty(departments.get(position).department_id) ||
                    StringUtil.isEmpty(departments.get(position).department_name)) return;
            Intent intent = new Intent(context, DepartmentIntroUI.class);
            intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_ID, departments.get(position).department_id);
            intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_NAME, departments.get(position).department_name);
            intent.putExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, consultType);
            context.startActivity(intent);
        }
    }

    /**
     * Keeps the caller's list object rather than copying it, so the caller's later edits to that
     * list appear on the next refresh.
     */
    public void setDepartments(List<DepartmentListInformation> departments) {
        this.departments = departments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The button row is an ordinary list entry carrying this sentinel id; any other id, null
        // included, gives type 0 because equals is called on the literal.
        if ("TYPE_BUTTON_KW".equals(departments.get(position).department_id)) {
            return 1;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // holder stays null when a recycled view is passed in; because getViewTypeCount reports 2,
        // ListView only hands back a view of the same type, so the tag cast below matches the
        // row's holder class.
        ItemHolder holder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_department_list_new, parent, false);
                    holder = new DepartmentItemHolder();
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_department_list_help_me_select, parent, false);
                    holder = new HelpMeSelectHolder();
                    break;
            }
            holder.initViews(convertView);
            convertView.setTag(holder);
        }
        if (holder == null) {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.bindItem(position);
        return convertView;
    }

    class DepartmentItemHolder extends ItemHolder {
        private LinearLayout topBackground;
        private AsyncImageView iconView;
        private TextView nameChnView;
        private TextView nameEngView;
        private View headerLine;
        private View footerLine;

        @Override
        protected void initViews(View root) {
            topBackground = root.findViewById(R.id.item_department_list_item_bg_ll);
            iconView = root.findViewById(R.id.item_department_list_icon_aiv);
            iconView.setMemoryCacheEnable(false);
            iconView.setDiskCacheEnable(false);
            nameChnView = root.findViewById(R.id.item_department_list_name_chn_tv);
            nameEngView = root.findViewById(R.id.item_department_list_name_eng_tv);
            headerLine = root.findViewById(R.id.item_department_list_trans_header);
            footerLine = root.findViewById(R.id.item_department_list_trans_footer);
        }

        @Override
        protected void bindItem(int position) {
            DepartmentListInformation information = departments.get(position);
            // A null entry stops binding before any view is set.
            if (information == null) return;
            // Picks the first picture whose picture_type is "2"; TextUtils.equals tolerates a null
            // type, and a null, empty or non-matching list leaves picture null so the icon is
            // hidden.
            List<Picture> pictures = information.piclist;
            Picture picture = null;
            if (pictures != null) {
                for (Picture p : pictures) {
                    if (TextUtils.equals("2", p.picture_type)) {
                        picture = p;
                        break;
                    }
                }
            }

            if (picture != null) {
                iconView.setVisibility(View.VISIBLE);
                String filePath = SdManager.getInstance().getDepartmentPath(picture.picture_name);
                // Example: picture_name "a.png" and department_id "15" give DEPARTMENT_PIC_URL +
                // "0/a.png/15", while the local path comes from SdManager keyed by the picture
                // name alone.
                String url = AppConstant.DEPARTMENT_PIC_URL + "0" + "/" + picture.picture_name + "/" + information.department_id;
                iconView.loadImage(filePath, url);
            } else {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                iconView.setVisibility(View.INVISIBLE);
            }
            nameChnView.setText(information.department_name);
            nameEngView.setText(information.english_name);

            if (showHeader) {
                headerLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
            // Positions count every entry, the button row included; with a single entry, position
            // 0 gets the footer line and, because the top check comes first, the top background.
            footerLine.setVisibility(position == departments.size() - 1 ? View.VISIBLE : View.GONE);
            if (position == 0) {
                topBackground.setBackgroundResource(R.drawable.bg_department_item_top);
            } else if (position == getCount() - 1) {
                topBackground.setBackgroundResource(R.drawable.bg_department_item_bottom);
            } else {
                topBackground.setBackgroundResource(R.drawable.bg_department_item_middle);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class HelpMeSelectHolder extends ItemHolder {

        private TextView selectButton;

        @Override
        protected void initViews(View root) {
            selectButton = root.findViewById(R.id.item_department_list_help_me_select_tv);
        }

        @Override
        protected void bindItem(int position) {
            // A new listener is attached on every bind, replacing the one left from the view's
            // previous position.
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppApplication.getInstance().getUserInfoUsing().isVisitor()) { // 游客
                        // The visitor branch sets the flag_login_back preference before opening
                        // LoginMainUI for result with request code 0; the cast requires the
                        // adapter's context to be a BaseActivity.
                        PreferenceUtils.putBoolean("flag_login_back", true);
                        Intent intent = new Intent(context, LoginMainUI.class);
                        ((BaseActivity) context).startActivityForResult(intent, 0);
                    } else {
                        Intent intent = new Intent(context, ApplyAppointmentUI.class);
                        ConsultInfo info = new ConsultInfo();
                        info.isTriageCenter = true;
                        info.consultType = consultType;
                        // serviceType is assigned only for consultType 1 or 2; any other value
                        // leaves ConsultInfo's default untouched.
                        if (consultType == 1) {
                            info.serviceType = 101002;
                        } else if (consultType == 2) {
                            info.serviceType = 102001;
                        }
                        intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_INFO, info);
                        context.startActivity(intent);
                    }

                }
            });
        }
    }
}
