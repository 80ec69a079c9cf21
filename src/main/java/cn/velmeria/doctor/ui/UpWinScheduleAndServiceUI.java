/*
 * Lets a user pick a doctor's remote-clinic time slot and service type, or an image-text
 * consultation package, then sends the choice on to the next screen. onCreate binds the views and
 * reads the doctor, the slot and package lists and any preselected positions from the Intent. It
 * groups the slots by date and requests grade prices for the doctor's level. The response sets the
 * price ranges and calls refreshViewByType, which builds either the slot adapter or the package
 * buttons. dateIndex, timeIndex, serviceType and serviceIndex are the shared selection state that
 * every refresh method and click handler reads and rewrites, with -1 meaning nothing chosen. The
 * confirm button turns that state into a ConsultInfo, a schedule-change request or a fallback
 * triage request.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.NumberUtil;
import app.mainthread.HandlerRegistry;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.VisitPeriodAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.CommonDialog;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.entity.ConsultInfo;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.ChangeScheduleReq;
import cn.velmeria.doctor.volley.reqresp.ChangeScheduleResp;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;
import cn.velmeria.doctor.volley.reqresp.SameLevelInfoReq;
import cn.velmeria.doctor.volley.reqresp.SameLevelInfoResp;
import cn.velmeria.doctor.volley.reqresp.entity.GradeRelateInfo;
import cn.velmeria.doctor.volley.reqresp.entity.ScheduleServiceInfo;
import cn.velmeria.doctor.volley.reqresp.entity.ScheduleServiceInfoRelateInfo;
import cn.velmeria.doctor.util.common.DateUtil;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 挑选时段服务
 */
public class UpWinScheduleAndServiceUI extends BaseActivity implements View.OnClickListener {

    /**
     * Prefixes every Intent key below, so each key carries this class's simple name; also used as
     * the log tag.
     */
    private static final String TAG = UpWinScheduleAndServiceUI.class.getSimpleName();

    /**
     * Serializable DoctorDetailResp read in initData; without it requestSameLevelInfo returns
     * early and no view refresh ever runs.
     */
    public static final String KEY_DOCTOR_INFO = TAG + "key_doctor_info";

    /**
     * 医生所有号源
     */
    public static final String KEY_SCHEDULE_INFO = TAG + "key_schedule_info";
    /**
     * 医生图文问诊服务信息
     */
    public static final String KEY_SERVICE_INFO = TAG + "key_service_info";
    /**
     * 号源位置
     */
    public static final String KEY_SCHEDULE_INDEX = TAG + "key_schedule_index";
    /**
     * 图文问诊服务项目位置
     */
    public static final String KEY_SERVICE_INDEX = TAG + "key_service_index";
    /**
     * 服务类型
     */
    public static final String KEY_SERVICE_TYPE = TAG + "key_service_type";

    /**
     * 医生信息
     */
    private DoctorDetailResp doctorDetail;
    /**
     * Created in initData and shown only while the schedule-change request is in flight;
     * showProgress and dismissProgress check isShowing, so repeated calls add nothing.
     */
    private CustomProgressDialog progressDialog;

    /**
     * 医生头像
     */
    private AsyncImageView doctorAvatar;

    /**
     * 医生姓名
     */
    private TextView doctorNameText;

    /**
     * 服务简介
     */
    private TextView describeText;

    /**
     * 价格
     */
    private TextView priceText;

    /**
     * 医生职称
     */
    private TextView doctorTitleText;

    /**
     * 已选服务
     */
    private TextView selectText;

    /**
     * 关闭按钮
     */
    private ImageView closeIcon;


    /**
     * Shown in remote-clinic mode when dateGroupList is empty, in place of haveScheduleLayout.
     */
    private LinearLayout noScheduleLayout;
    /**
     * Holds the slot list and the two service-type buttons; visible only when at least one date
     * group exists.
     */
    private LinearLayout haveScheduleLayout;
    /**
     * Row for the three package labels; showLabels hides it when no label string is available.
     */
    private LinearLayout labelLayout;

    /**
     * 标签1
     */
    private TextView label1Text;
    /**
     * 标签2
     */
    private TextView label2Text;
    /**
     * 标签3
     */
    private TextView label3Text;

    /**
     * 时间段listView
     */
    private ListView timeListView;

    /**
     * 团队专家按钮
     */
    private TextView groupConsultText;
    /**
     * 转诊会诊按钮
     */
    private TextView medicalConsultText;


    /**
     * 图文问诊
     */
    private LinearLayout imageConsultLayout;

    /**
     * 图文问诊服务项目栏目
     */
    private LinearLayout imageItemLayout;

    /**
     * 远程门诊
     */
    private LinearLayout remoteConsultLayout;
    /**
     * 号源时间段适配器
     */
    private VisitPeriodAdapter scheduleAdapter;

    /**
     * 图文问诊区域
     */
    private RelativeLayout imageConsultRelative;


    /**
     * 医生号源信息
     */
    private List<ScheduleServiceInfo> scheduleList;

    /**
     * 图文问诊服务信息
     */
    private List<ScheduleServiceInfo> imageServiceList;

    /**
     * 按日期分组的号源列表
     */
    private List<List<ScheduleServiceInfo>> dateGroupList;

    /**
     * 价格区间
     */
    private String groupPriceRange;
    /**
     * Min-max price text for type 102001 packages, "0-0" until the grade-price response arrives;
     * shown when no package is selected.
     */
    private String imagePriceRange;
    /**
     * Made visible by refreshViewByType once the grade-price response arrives.
     */
    private LinearLayout configLayout;
    /**
     * 没有图文服务栏目
     */
    private LinearLayout noImageLayout;
    /**
     * Confirm button; its text switches between the confirm and triage-recommend strings depending
     * on whether a complete selection exists, and its click is handled in onClick.
     */
    private Button configButton;
    /**
     * 空白界面
     */
    private View spaceView;


    /**
     * 咨询类型：1、远程门诊；2、图文问诊；
     */
    private int schedulingType;
    /**
     * 图文问诊服务项目位置
     */
    private int serviceIndex;

    /**
     * 服务类型
     */
    private int serviceType;
    /**
     * 日期位置
     */
    private int dateIndex;

    /**
     * 时间段位置
     */
    private int timeIndex;
    /**
     * 页面来源
     */
    private int comeFrom;

    /**
     * 传递给后续页面的参数
     */
    private int sourceFlag;
    /**
     * Appointment being edited when comeFrom is 4; requestChangeSchedule sends nothing while it is
     * 0, which is its value when the extra is absent.
     */
    private int appointmentId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_win_schedule_and_service);
        // Views must be bound before initData and bindListeners use them, and initData must run
        // before the request because requestSameLevelInfo reads doctorDetail and the response
        // handler reads the lists and indices it sets. Nothing is refreshed here, so the screen
        // keeps its inflated state until the response arrives.
        initViews();
        initData();
        bindListeners();
        requestSameLevelInfo();
    }

    /**
     * 获取同等级别医生信息，通过该接口请求信息，对就诊时间服务进行设置
     */
    private void requestSameLevelInfo() {
        // Without a doctor there is no region or grade to query, so nothing is requested and
        // refreshViewByType never runs.
        if (doctorDetail == null) {
            return;
        }

        // Queries grade relations by the doctor's region and second_grade_id; the result only
        // drives price ranges and the first layout refresh.
        VolleyManager.addRequest(new SameLevelInfoReq(doctorDetail.region, doctorDetail.second_grade_id,
                new ResponseListener<SameLevelInfoResp>() {
                    @Override
                    public void onResponse(SameLevelInfoResp response) {
                        super.onResponse(response);
                        // A failed response leaves the price ranges at their defaults and skips
                        // the view refresh entirely.
                        if (response.isFailed()) {
                            return;
                        }
                        handleSameLevelInfo(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        // A network error only shows a toast; the screen is not populated in this
                        // case either.
                        showToast(R.string.no_network_connection);
                    }
                }));

    }

    /**
     * 处理该规则号源的就诊价格
     *
     * @param response
     */
    private void handleSameLevelInfo(SameLevelInfoResp response) {

        //价格排序
        List<GradeRelateInfo> groupList = response.grade_relation_list;

        // Sorting ascending by grade_price makes the first and last entries of each filtered list
        // its minimum and maximum. Example: prices 80, 30 and 50 for types 101001/101002 sort to
        // 30, 50, 80, so the range runs from 30 to 80.
        if (groupList != null && groupList.size() > 0) {
            Collections.sort(groupList, new GradePriceComparator());
            List<GradeRelateInfo> list = new ArrayList<>();
            List<GradeRelateInfo> imageList = new ArrayList<>();
            for (int index = 0; index < groupList.size(); index++) {
                // Reads response.grade_relation_list, the same list object just sorted, so the
                // order matches groupList.
                GradeRelateInfo relateInfo = response.grade_relation_list.get(index);
                if (relateInfo.service_type == 101001 || relateInfo.service_type == 101002) {
                    list.add(relateInfo);
                } else if (relateInfo.service_type == 102001) {
                    imageList.add(relateInfo);
                }
            }
            // A single entry gives a range with equal ends, such as 30-30; an empty list leaves
            // the previous value in place.
            if (list.size() == 1) {
                groupPriceRange = NumberUtil.stripTrailingZeros(list.get(0).grade_price + "") + "-" + NumberUtil.stripTrailingZeros(list.get(0).grade_price + "");
            } else if (list.size() >= 2) {
                groupPriceRange = NumberUtil.stripTrailingZeros(list.get(0).grade_price + "") + "-" + NumberUtil.stripTrailingZeros(list.get(list.size() - 1).grade_price + "");
            }
            if (imageList.size() == 1) {
                imagePriceRange = NumberUtil.stripTrailingZeros(imageList.get(0).grade_price + "") + "-" + NumberUtil.stripTrailingZeros(imageList.get(0).grade_price + "");
            } else if (imageList.size() >= 2) {
                imagePriceRange = NumberUtil.stripTrailingZeros(imageList.get(0).grade_price + "") + "-" + NumberUtil.stripTrailingZeros(imageList.get(imageList.size() - 1).grade_price + "");
            }
        }
        // computePriceRanges runs afterwards and overwrites groupPriceRange whenever scheduleList
        // is non-empty, and imagePriceRange whenever imageServiceList is non-empty. The
        // grade-based ranges therefore survive only for a list that is null or empty.
        computePriceRanges();
        // Only now does the UI switch to the layout for schedulingType; a value other than 1 or 2
        // just shows configLayout and the doctor header.
        refreshViewByType(schedulingType);
    }

    /**
     * 价格排序
     */
    private static final class GradePriceComparator implements Comparator<GradeRelateInfo> {

        @Override
        public int compare(GradeRelateInfo lhs, GradeRelateInfo rhs) {
            // Returns the sign of the float comparison instead of subtracting prices, so a
            // difference such as 0.5 is not truncated to 0 by the int cast; equal prices give 0.
            float price = 0;
            if (lhs.grade_price < rhs.grade_price) {
                price = -1;
            } else if (lhs.grade_price > rhs.grade_price) {
                price = 1;
            }
            return (int) price;
        }
    }


    /**
     * Switches between remote-clinic mode (1) and image-text mode (2), each with a filled and an
     * empty state, then fills the doctor header. The empty states show the price range and the
     * default introduction and give the confirm button the triage-recommend text; onClick then
     * opens a triage appointment.
     */
    private void refreshViewByType(int type) {
        configLayout.setVisibility(View.VISIBLE);
        if (type == 2) {
            imageConsultRelative.setVisibility(View.VISIBLE);
            remoteConsultLayout.setVisibility(View.GONE);
            //图文问诊服务信息
            if (imageServiceList != null && imageServiceList.size() > 0) {
                noImageLayout.setVisibility(View.GONE);
                imageConsultLayout.setVisibility(View.VISIBLE);
                labelLayout.setVisibility(View.VISIBLE);
                // addServiceItems builds one button per package and highlights serviceIndex, which
                // is 0 when the Intent gives none.
                addServiceItems();

            } else {
                noImageLayout.setVisibility(View.VISIBLE);
                imageConsultLayout.setVisibility(View.GONE);
                labelLayout.setVisibility(View.GONE);
                priceText.setText(String.format(getString(R.string.common_rmb_symbol), imagePriceRange));
                configButton.setText(getResources().getString(R.string.raise_window_triage_recommend));
                describeText.setText(getResources().getString(R.string.raise_window_default_introduce));
            }
        } else if (type == 1) {
            imageConsultRelative.setVisibility(View.GONE);
            remoteConsultLayout.setVisibility(View.VISIBLE);
            //是否有号源
            if (dateGroupList != null && dateGroupList.size() > 0) {
                // Both type buttons start clickable here; refreshTypeSelection narrows this to
                // what the selected slot offers.
                medicalConsultText.setClickable(true);
                groupConsultText.setClickable(true);
                noScheduleLayout.setVisibility(View.GONE);
                haveScheduleLayout.setVisibility(View.VISIBLE);
                labelLayout.setVisibility(View.VISIBLE);
                setupTimeAdapter();
            } else {
                setTypeStyle(false, false);
                // With no slots, neither service type can be chosen.
                medicalConsultText.setClickable(false);
                groupConsultText.setClickable(false);
                noScheduleLayout.setVisibility(View.VISIBLE);
                haveScheduleLayout.setVisibility(View.GONE);
                labelLayout.setVisibility(View.GONE);
                priceText.setText(String.format(getString(R.string.common_rmb_symbol), groupPriceRange));
                describeText.setText(getResources().getString(R.string.raise_window_default_introduce));
                configButton.setText(getResources().getString(R.string.raise_window_triage_recommend));
            }
        }

        bindDoctorInfo();
    }


    /**
     * 号源列表和当前选中的号源和推荐服务
     */
    private void setupTimeAdapter() {

        // Must run before the adapter is built, because it settles serviceType, the adapter's
        // initial highlight, from comeFrom and any preselected slot.
        refreshSelectionState();

        //设置选中的号源和服务项目
        scheduleAdapter = new VisitPeriodAdapter(getSelf(), serviceType, dateIndex, timeIndex, dateGroupList, new VisitPeriodAdapter.OnPeriodSelectListener() {
            @Override
            public void onPeriodSelected(int datePos, int timePos) {
                // Stores the picked date group and slot; the three refreshes that follow read
                // these indices again.
                dateIndex = datePos;
                timeIndex = timePos;
                refreshTypeSelection();
                refreshPrice();
                refreshContent();
            }
        });
        timeListView.setAdapter(scheduleAdapter);

        // Runs again once the adapter is set, so the buttons' clickable states match the selected
        // slot before they are styled; refreshSelectionState styles them without recomputing
        // clickability.
        refreshTypeSelection();
        refreshContent();
    }

    /**
     * Recomputes the description, the selection label and the confirm-button text from the current
     * selection. In image-text mode it also sets the price; in remote mode the price is left to
     * refreshPrice.
     */
    private void refreshContent() {
        String label = "";
        String[] strArray = null;
        String content = "";
        String btnText = "";
        if (schedulingType == 1) {
            // Scans every relation of the selected slot; each one whose service_type equals
            // serviceType overwrites the description and labels, so the last match wins. If none
            // matches, content stays empty and the labels keep their previous state.
            if (dateIndex != -1 && timeIndex != -1) {
                List<ScheduleServiceInfoRelateInfo> relateInfoList = dateGroupList.get(dateIndex).get(timeIndex).scheduing_service_relation;

                for (int index = 0; index < relateInfoList.size(); index++) {
                    if (serviceType == relateInfoList.get(index).service_type) {
                        if (relateInfoList.get(index).package_desc != null) {
                            content = relateInfoList.get(index).package_desc;
                        }
                        if (relateInfoList.get(index).package_label != null) {
                            strArray = relateInfoList.get(index).package_label.split("\\|");
                        } else {
                            strArray = null;
                        }
                        showLabels(strArray);
                    }
                }

            } else {
                content = getResources().getString(R.string.raise_window_default_introduce);
                showLabels(null);
            }

            // An unset serviceType also forces the default introduction, even with a slot chosen,
            // and the button then offers triage recommendation instead of confirm.
            if (dateIndex == -1 || timeIndex == -1 || serviceType == -1) {

                btnText = getResources().getString(R.string.raise_window_triage_recommend);
                content = getResources().getString(R.string.raise_window_default_introduce);
            } else {
                btnText = getResources().getString(R.string.raise_window_config);
            }
            label = buildSelectionText();

        } else {
            // A serviceIndex of -1 means the user deselected every package button, which drops
            // back to the range price and the default text.
            if (serviceIndex >= 0 && imageServiceList != null && imageServiceList.size() > 0) {
                // 只获取图文问诊信息
                ScheduleServiceInfoRelateInfo relateInfo = imageServiceList.get(serviceIndex).scheduing_service_relation.get(0);
                btnText = getResources().getString(R.string.raise_window_config);
                // Returning here leaves describeText, selectText and configButton as the previous
                // refresh left them.
                if (relateInfo == null) {
                    return;
                }
                priceText.setText(String.format(getString(R.string.common_rmb_symbol), NumberUtil.stripTrailingZeros(relateInfo.admission_price + "")));

                if (relateInfo.package_label != null) {
                    // package_label holds labels separated by '|', which has to be escaped in the
                    // regex; for example "a|b|c" splits into three labels.
                    strArray = relateInfo.package_label.split("\\|");
                }
                showLabels(strArray);

                if (relateInfo.package_desc != null) {
                    content = relateInfo.package_desc;
                } else {
                    content = "";
                }
                if (relateInfo.package_name != null) {
                    label = relateInfo.package_name;
                } else {
                    label = "";
                }
            } else {
                priceText.setText(String.format(getString(R.string.common_rmb_symbol), imagePriceRange));
                btnText = getResources().getString(R.string.raise_window_triage_recommend);
                content = getResources().getString(R.string.raise_window_default_introduce);
                showLabels(null);
            }
        }
        describeText.setText(content);
        selectText.setText(label);
        configButton.setText(btnText);
    }

    /**
     * 属性标签，没有属性规则则不显示
     *
     * @param strArray 属性数组
     */
    private void showLabels(String[] strArray) {
        // A null array hides the whole label row; INVISIBLE keeps each label's space within the
        // row.
        if (strArray == null) {
            labelLayout.setVisibility(View.GONE);
            label1Text.setVisibility(View.INVISIBLE);
            label2Text.setVisibility(View.INVISIBLE);
            label3Text.setVisibility(View.INVISIBLE);

        } else {
            labelLayout.setVisibility(View.VISIBLE);
            // Each branch updates only when its last element is non-empty; otherwise the labels
            // keep their earlier text and visibility. String.split drops trailing empty strings,
            // so "a|b|" arrives as two elements and shows two labels.
            if (strArray.length == 1) {
                if (strArray[0].length() > 0 && !"".equals(strArray[0])) {
                    label1Text.setText(strArray[0]);
                    label1Text.setVisibility(View.VISIBLE);
                    label2Text.setVisibility(View.INVISIBLE);
                    label3Text.setVisibility(View.INVISIBLE);
                }
            } else if (strArray.length == 2) {
                if (strArray[1].length() > 0 && !"".equals(strArray[1])) {
                    label1Text.setText(strArray[0]);
                    label2Text.setText(strArray[1]);
                    label1Text.setVisibility(View.VISIBLE);
                    label2Text.setVisibility(View.VISIBLE);
                    label3Text.setVisibility(View.INVISIBLE);
                }
            } else if (strArray.length >= 3) {
                // Elements beyond the third are ignored.
                if (!"".equals(strArray[2]) && strArray[2].length() > 0) {
                    label1Text.setText(strArray[0]);
                    label2Text.setText(strArray[1]);
                    label3Text.setText(strArray[2]);
                    label1Text.setVisibility(View.VISIBLE);
                    label2Text.setVisibility(View.VISIBLE);
                    label3Text.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 远程门诊选中服务类型刷新
     */
    private void refreshTypeSelection() {
        // Each branch recomputes the clickable state of the button that is not selected, or of
        // both when none is, then styles both. setTypeStyle depends on these isClickable values,
        // so this order must stay. The selected button keeps its existing clickable state.
        if (serviceType == 101001) {
            refreshMedicalEnabled();
            setTypeStyle(true, false);

        } else if (serviceType == 101002) {
            updateGroupButton();
            setTypeStyle(false, true);

        } else {
            updateGroupButton();
            refreshMedicalEnabled();
            setTypeStyle(false, false);
        }
    }

    /**
     * 刷新转诊会诊
     */
    private void refreshMedicalEnabled() {
        // Starts as not clickable; only a matching relation below turns it back on.
        medicalConsultText.setClickable(false);
        // With both indices at -1, the button is enabled if any slot in any date group offers
        // 101002; otherwise only the selected slot's relations count.
        if (dateIndex == -1 && timeIndex == -1) {
            if (hasServiceType(101002)) {
                medicalConsultText.setClickable(true);
            }
        } else {
            List<ScheduleServiceInfoRelateInfo> relateInfos = dateGroupList.get(dateIndex).get(timeIndex).scheduing_service_relation;
            for (int index = 0; index < relateInfos.size(); index++) {
                if (relateInfos.get(index).service_type == 101002) {
                    medicalConsultText.setClickable(true);
                    return;
                }
            }

        }
    }

    /**
     * 刷新团队专家
     */
    private void updateGroupButton() {
        // Mirrors refreshMedicalEnabled for service type 101001, which this button selects.
        groupConsultText.setClickable(false);
        if (dateIndex == -1 && timeIndex == -1) {
            if (hasServiceType(101001)) {
                groupConsultText.setClickable(true);
            }
        } else {
            List<ScheduleServiceInfoRelateInfo> relateInfos = dateGroupList.get(dateIndex).get(timeIndex).scheduing_service_relation;
            for (int index = 0; index < relateInfos.size(); index++) {
                if (relateInfos.get(index).service_type == 101001) {
                    groupConsultText.setClickable(true);
                    return;
                }
            }
        }
    }

    /**
     * Shows the selected slot's admission_price for serviceType, or groupPriceRange when the type
     * or the slot is missing. With several matching relations the last one is used. Example:
     * relations 101001 at 100.0 and 101002 at 150.0 with serviceType 101002 give the stripped form
     * of "150.0".
     */
    private void refreshPrice() {
        String price = "";
        if (serviceType != -1 && dateIndex != -1 && timeIndex != -1) {
            price = "";
            List<ScheduleServiceInfoRelateInfo> relateInfos = dateGroupList.get(dateIndex).get(timeIndex).scheduing_service_relation;
            for (int index = 0; index < relateInfos.size(); index++) {
                if (relateInfos.get(index).service_type == serviceType) {
                    price = NumberUtil.stripTrailingZeros(relateInfos.get(index).admission_price + "");
                }
            }
        } else {
            price = groupPriceRange;
        }
        priceText.setText(String.format(getString(R.string.common_rmb_symbol), price));
    }

    /**
     * 根据页面来源和选中的号源初始化服务类型
     */
    private void refreshSelectionState() {
        // comeFrom 2 forces 101002, and 3 or 4 clear the type; any other value keeps
        // KEY_SERVICE_TYPE from the Intent. A preselected slot then overrides all of these with
        // the type of its first relation, which must exist.
        if (comeFrom == 2) {
            serviceType = 101002;

        } else if (comeFrom == 3 || comeFrom == 4) {
            serviceType = -1;
        }
        if (dateIndex != -1 && timeIndex != -1) {
            serviceType = dateGroupList.get(dateIndex).get(timeIndex).scheduing_service_relation.get(0).service_type;
        }
        // Price and content are drawn before the adapter exists; neither method reads
        // scheduleAdapter.
        refreshPrice();
        refreshContent();
        selectText.setText(buildSelectionText());
        if (serviceType == 101001) {
            setTypeStyle(true, false);

        } else if (serviceType == 101002) {
            setTypeStyle(false, true);

        } else {
            setTypeStyle(false, false);
        }
    }

    /**
     * 远程门诊的类型选中样式
     *
     * @param groupSelected   团队专家选中
     * @param medicalSelected 转诊会诊选中
     */
    private void setTypeStyle(boolean groupSelected, boolean medicalSelected) {
        /**
         * 团队专家选中
         */
        if (groupSelected) {
            // A button gets the selected look only when it is clickable; a non-clickable button
            // always gets the can-not-select background, chosen or not. If both flags are true,
            // both blocks run and the second one decides the group button's style.
            if (groupConsultText.isClickable()) {
                groupConsultText.setTextColor(getResources().getColor(R.color.color_white));
                groupConsultText.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_select);
            } else {
                groupConsultText.setTextColor(getResources().getColor(R.color.color_333333));
                groupConsultText.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_can_not_select);
            }
            if (medicalConsultText.isClickable()) {
                medicalConsultText.setTextColor(getResources().getColor(R.color.color_333333));
                medicalConsultText.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_normal);
            } else {
                medicalConsultText.setTextColor(getResources().getColor(R.color.color_333333));
                medicalConsultText.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_can_not_select);
            }
        }
        /**
         * 转诊会诊选中
         */
        if (medicalSelected) {
            if (groupConsultText.isClickable()) {
                groupConsultText.setTextColor(getResources().getColor(R.color.color_333333));
                groupConsultText.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_normal);
            } else {
                groupConsultText.setTextColor(getResources().getColor(R.color.color_333333));
                groupConsultText.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_can_not_select);
            }
            if (medicalConsultText.isClickable()) {
                medicalConsultText.setTextColor(getResources().getColor(R.color.color_white));
                medicalConsultText.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_select);
            } else {
                medicalConsultText.setTextColor(getResources().getColor(R.color.color_333333));
                medicalConsultText.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_can_not_select);
            }
        }
        /**
         * 都未选中
         */
        if (!groupSelected && !medicalSelected) {
            if (groupConsultText.isClickable()) {
                groupConsultText.setTextColor(getResources().getColor(R.color.color_333333));
                groupConsultText.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_normal);
            } else {
                groupConsultText.setTextColor(getResources().getColor(R.color.color_333333));
                groupConsultText.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_can_not_select);
            }
            if (medicalConsultText.isClickable()) {
                medicalConsultText.setTextColor(getResources().getColor(R.color.color_333333));
                medicalConsultText.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_normal);
            } else {
                medicalConsultText.setTextColor(getResources().getColor(R.color.color_333333));
                medicalConsultText.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_can_not_select);
            }
        }
    }

    /**
     * 动态添加图文问诊服务项目
     */
    private void addServiceItems() {
        // Item height and top margin are given in dp and converted with the display density; at
        // density 3.0 that is (int)159.99 = 159 px high with a 39 px top margin.
        LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (53.33 * getResources().getDisplayMetrics().density));
        params.setMargins(0, (int) (getResources().getDisplayMetrics().density * 13.33), 0, 0);
        // Children are appended without clearing imageItemLayout, so child positions equal list
        // indices only while this runs once per screen, as it does when refreshViewByType is
        // reached a single time.
        for (int index = 0; index < imageServiceList.size(); index++) {
            final int position = index;
            // Inflated without a parent, so the params passed to addView below set the size and
            // margin.
            TextView textView = (TextView) LayoutInflater.from(getSelf()).inflate(R.layout.item_up_win_service, null);
            // The button text is the first relation's package_name, the same relation
            // refreshContent reads.
            textView.setText(imageServiceList.get(index).scheduing_service_relation.get(0).package_name);
            // The tag stores the boxed index; the click handler compares it with the tag of the
            // currently selected child to detect a second tap on the same item.
            textView.setTag(index);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection acts as a toggle: tapping the selected item clears serviceIndex to
                    // -1, tapping another item moves the highlight, and tapping while none is
                    // selected selects it.
                    if (serviceIndex == -1) {
                        serviceIndex = position;
                        v.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_select);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.color_white));
                    } else {
                        if (v.getTag() == imageItemLayout.getChildAt(serviceIndex).getTag()) {
                            v.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_normal);
                            ((TextView) v).setTextColor(getResources().getColor(R.color.color_333333));
                            serviceIndex = -1;
                        } else {
                            imageItemLayout.getChildAt(serviceIndex).setBackgroundResource(R.drawable.ic_raise_window_schedule_type_normal);
                            ((TextView) imageItemLayout.getChildAt(serviceIndex)).setTextColor(getResources().getColor(R.color.color_333333));
                            v.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_select);
                            ((TextView) v).setTextColor(getResources().getColor(R.color.color_white));
                            serviceIndex = position;
                        }
                    }
                    refreshContent();
                }
            });
            imageItemLayout.addView(textView, params);
        }
        // Highlights the package at serviceIndex, which initData reads from KEY_SERVICE_INDEX with
        // a default of 0.
        if (imageItemLayout.getChildCount() > 0) {
            imageItemLayout.getChildAt(serviceIndex).setBackgroundResource(R.drawable.ic_raise_window_schedule_type_select);
        }
        ((TextView) imageItemLayout.getChildAt(serviceIndex)).setTextColor(getResources().getColor(R.color.color_white));

        // Renders the price, labels and text of the preselected package.
        refreshContent();
    }

    /**
     * 显示医生姓名、职称和头像
     */
    private void bindDoctorInfo() {
        // Called at the end of every refreshViewByType; doctorDetail is set here because the
        // request that leads to this point is sent only when it is non-null.
        doctorNameText.setText(doctorDetail.real_name);
        doctorTitleText.setText(doctorDetail.doctor_title);
        // Avatar loading goes through the app-wide AvatarManager; the default doctor avatar is
        // shown while loading and on failure, without rounding.
        AppApplication.getInstance().getManager(AvatarManager.class)
                .displayAvatar(new AvatarManager.DisplayParams().setUserId(doctorDetail.user_id).setAvatarView(doctorAvatar)
                        .setAvatarToken(doctorDetail.avater_token)
                        .setLoadingAvatar(R.drawable.ic_doctor_default_avatar_with_blank)
                        .setFailedAvatar(R.drawable.ic_doctor_default_avatar_with_blank).setIsRound(false));
    }


    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so every exit path, including the navigations in onClick,
        // plays push_up_out as its exit animation.
        overridePendingTransition(-1, R.anim.push_up_out);
    }

    private void showProgress() {
        // Guarded so a second call while the dialog is up does nothing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismissWithSuccess();
        }
    }

    /**
     * 用户选择的价格等信息
     *
     * @param type 咨询类型
     * @return
     */
    private ConsultInfo buildConsultInfo(int type) {
        // pay stays 0 when no relation matches.
        float pay = 0;
        ConsultInfo consultInfo = new ConsultInfo();
        consultInfo.consultType = type;
        if (type == 1) {
            List<ScheduleServiceInfoRelateInfo> scheduleServiceRelations = dateGroupList.get(dateIndex).get(timeIndex).scheduing_service_relation;
            ScheduleServiceInfo scheduleServiceInfo = dateGroupList.get(dateIndex).get(timeIndex);
            // begin_dt is split on its single space into a date part and a time part. The date
            // feeds DateUtil.getWeekByDate, and the first five characters of the time, such as
            // "08:30" from "08:30:00", become startTime.
            if (scheduleServiceInfo.begin_dt != null && scheduleServiceInfo.begin_dt.split(" ")[1].length() >= 2) {
                String date = scheduleServiceInfo.begin_dt.split(" ")[0];
                String week = DateUtil.getWeekByDate(getSelf(), date);
                consultInfo.startTime = scheduleServiceInfo.begin_dt.split(" ")[1].substring(0, 5);
                consultInfo.date = date;
                consultInfo.weak = week;
            }
            if (scheduleServiceInfo.end_dt != null && scheduleServiceInfo.end_dt.split(" ")[1].length() >= 2) {
                consultInfo.endTime = scheduleServiceInfo.end_dt.split(" ")[1].substring(0, 5);
            }
            // Takes the first relation matching serviceType for the schedule id and price; in this
            // branch the stored serviceType is always 101002.
            for (int i = 0; i < scheduleServiceRelations.size(); i++) {
                if (scheduleServiceRelations.get(i).service_type == serviceType) {
                    consultInfo.scheduletId = scheduleServiceRelations.get(i).scheduing_id;
                    consultInfo.serviceType = 101002;
                    pay = scheduleServiceRelations.get(i).admission_price;
                    break;
                }
            }
        } else if (type == 2) {
            // Needs a valid serviceIndex; onClick calls this only when it is not -1.
            ScheduleServiceInfo imageServiceInfo = imageServiceList.get(serviceIndex);
            for (int i = 0; i < imageServiceInfo.scheduing_service_relation.size(); i++) {
                if (imageServiceInfo.scheduing_service_relation.get(i).service_type == 102001) {
                    // Here the id comes from the package entry itself, not from the matching
                    // relation as in the remote branch.
                    consultInfo.scheduletId = imageServiceInfo.scheduing_id;
                    pay = imageServiceInfo.scheduing_service_relation.get(i).admission_price;
                    consultInfo.message = imageServiceInfo.scheduing_service_relation.get(i).package_name;
                    consultInfo.serviceType = 102001;
                    break;
                }
            }
        }
        // doctorName is filled for both types; isTriageCenter is false here, whereas
        // openApplyAppointment sets it to true.
        consultInfo.doctorName = doctorDetail.real_name;
        consultInfo.isTriageCenter = false;
        consultInfo.pay = pay;
        logInfo(TAG, "getConsultInfo->ConsultInfo:" + consultInfo.toString());
        return consultInfo;
    }

    /**
     * 按日期分组号源，并定位传入的号源位置
     */
    private List<List<ScheduleServiceInfo>> buildDateGroups() {
        // The position passed in KEY_SCHEDULE_INDEX is located during grouping and turned into
        // dateIndex and timeIndex; -1 or an out-of-range position leaves both at the -1 that
        // initData sets first.
        int index = getIntent().getIntExtra(KEY_SCHEDULE_INDEX, -1);
        List<List<ScheduleServiceInfo>> dateGroup = new ArrayList<>();
        List<ScheduleServiceInfo> secondGroup;
        String nextDate;
        if (scheduleList == null || scheduleList.size() <= 0) {
            return dateGroup;
        }
        // Only runs of consecutive entries sharing the date part of begin_dt are grouped, so
        // scheduleList must already be ordered by date; a date that reappears later starts a new
        // group.
        nextDate = scheduleList.get(0).begin_dt.split(" ")[0];


        secondGroup = new ArrayList<>();

        for (int size = 0; size < scheduleList.size(); size++) {
            String currentDate = scheduleList.get(size).begin_dt.split(" ")[0];
            if (nextDate.equals(currentDate)) {
                secondGroup.add(scheduleList.get(size));
                // Example: dates [A, A, B] with index 2. Entries 0 and 1 form group 0; at entry 2
                // the date changes, group 0 is stored and a new group starts, so dateIndex becomes
                // 1 and timeIndex 0.
                if (index == size) {
                    timeIndex = secondGroup.size() - 1;
                    dateIndex = dateGroup.size();
                }
                // The final entry closes its group here, because no later date change would add
                // it.
                if (size == scheduleList.size() - 1) {
                    dateGroup.add(secondGroup);
                }
            } else {
                // The finished group is stored before the new one begins, so dateGroup.size() is
                // already the new group's index when the position is recorded.
                dateGroup.add(secondGroup);
                secondGroup = new ArrayList<>();
                secondGroup.add(scheduleList.get(size));
                if (index == size) {
                    timeIndex = secondGroup.size() - 1;
                    dateIndex = dateGroup.size();
                }
                if (size == scheduleList.size() - 1) {
                    dateGroup.add(secondGroup);
                }
                nextDate = currentDate;
            }
        }
        logInfo(TAG, "getGroupInfo->List<List<ScheduleServiceInfo>>:" + dateGroup.toString());


        return dateGroup;
    }

    /**
     * 计算价格区间
     */
    private void computePriceRanges() {
        // The first matching relation seeds both bounds, so prices are never compared against the
        // initial 0, and a single price gives equal ends.
        float lowestPrice = 0;
        float highestPrice = 0;
        boolean first = true;

        float lowestImagePrice = 0;
        float highestImagePrice = 0;
        boolean imageFirst = true;

        // Covers relations of types 101001 and 101002 across all slots. Example: admission prices
        // 120, 80 and 200 give lowest 80 and highest 200, joined with a hyphen after each passes
        // through NumberUtil.stripTrailingZeros.
        if (scheduleList != null && scheduleList.size() > 0) {
            for (int size = 0; size < scheduleList.size(); size++) {
                // An entry without relations is skipped; entries after it are still counted.
                if (scheduleList.get(size).scheduing_service_relation == null) {
                    continue;
                }
                for (int scheduSize = 0; scheduSize < scheduleList.get(size).scheduing_service_relation.size(); scheduSize++) {

                    ScheduleServiceInfoRelateInfo relateInfo = scheduleList.get(size).scheduing_service_relation.get(scheduSize);

                    if (101001 == relateInfo.service_type || 101002 == relateInfo.service_type) {
                        if (first) {
                            lowestPrice = relateInfo.admission_price;
                            highestPrice = lowestPrice;
                            first = false;
                        } else {
                            if (highestPrice < relateInfo.admission_price) {
                                highestPrice = relateInfo.admission_price;
                            }
                            if (lowestPrice > relateInfo.admission_price) {
                                lowestPrice = relateInfo.admission_price;
                            }
                        }
                    }
                }
            }
            // Written whenever scheduleList is non-empty, even if no relation matched, in which
            // case both ends come from the initial 0 values; it replaces any grade-based range.
            groupPriceRange = NumberUtil.stripTrailingZeros(lowestPrice + "") + "-" + NumberUtil.stripTrailingZeros(highestPrice + "");
        }

        // The same min/max scan, limited to type 102001 relations of the image-text packages.
        if (imageServiceList != null && imageServiceList.size() > 0) {
            for (int size = 0; size < imageServiceList.size(); size++) {
                if (imageServiceList.get(size).scheduing_service_relation == null) {
                    continue;
                }
                for (int scheduSize = 0; scheduSize < imageServiceList.get(size).scheduing_service_relation.size(); scheduSize++) {

                    ScheduleServiceInfoRelateInfo relateInfo = imageServiceList.get(size).scheduing_service_relation.get(scheduSize);
                    if (102001 == relateInfo.service_type) {
                        if (imageFirst) {
                            lowestImagePrice = relateInfo.admission_price;
                            highestImagePrice = lowestImagePrice;
                            imageFirst = false;
                        } else {
                            if (highestImagePrice < relateInfo.admission_price) {
                                highestImagePrice = relateInfo.admission_price;
                            }
                            if (lowestImagePrice > relateInfo.admission_price) {
                                lowestImagePrice = relateInfo.admission_price;
                            }
                        }
                    }
                }
            }
            imagePriceRange = NumberUtil.stripTrailingZeros(lowestImagePrice + "") + "-" + NumberUtil.stripTrailingZeros(highestImagePrice + "");
        }

    }

    /**
     * 拼接的选择文本
     *
     * @return
     */
    private String buildSelectionText() {
        // Joins the type label and the slot description, either of which may be empty; the three
        // conditions amount to concatenating them, and two empty parts give an empty string.
        String outText = "";
        String serviceTypeText = getServiceTypeLabel(serviceType);
        String serviceTimeText = buildTimeDescription();
        if (!serviceTypeText.equals("") && serviceTimeText.equals("")) {
            outText = outText + serviceTypeText;
        }

        if (serviceTypeText.equals("") && !serviceTimeText.equals("")) {
            outText = outText + serviceTimeText;
        }

        if (!serviceTypeText.equals("") && !serviceTimeText.equals("")) {
            outText = outText + serviceTypeText + serviceTimeText;
        }
        return outText;
    }

    /**
     * 医生时间说明
     *
     * @return
     */
    private String buildTimeDescription() {
        // Empty unless a slot is chosen. Otherwise it builds the date, a newline, the week label
        // with the weekday from DateUtil, and the start-end times cut to five characters, wrapped
        // in the quote and spacing resources. Both begin_dt and end_dt must contain a
        // space-separated time part.
        String text = "";
        if (dateIndex != -1 && timeIndex != -1) {
            ScheduleServiceInfo relateInfo = dateGroupList.get(dateIndex).get(timeIndex);
            String date = relateInfo.begin_dt.split(" ")[0];
            String week = DateUtil.getWeekByDate(getSelf(), date);
            String startTime = relateInfo.begin_dt.split(" ")[1].substring(0, 5);
            String endTime = relateInfo.end_dt.split(" ")[1].substring(0, 5);
            text = getResources().getString(R.string.common_space) + getResources().getString(R.string.common_space) + getResources().getString(R.string.left_quote) + getResources().getString(R.string.common_space)
                    + date + "\n" + getResources().getString(R.string.week) + week + getResources().getString(R.string.common_space) + getResources().getString(R.string.common_space)
                    + startTime + "-" + endTime + getResources().getString(R.string.right_quote);
        }
        return text;
    }

    /**
     * 服务类型显示
     *
     * @param serviceType 服务类型
     * @return
     */
    private String getServiceTypeLabel(int serviceType) {
        // The -1 check reads the field rather than the parameter; the one caller passes the field,
        // so both agree. Types other than 101001 and 101002 give an empty string.
        String type = "";
        if (this.serviceType == -1) {
            return type;
        } else {
            switch (serviceType) {
                case 101001:
                    type = getResources().getString(R.string.left_quote) + getResources().getString(R.string.raise_window_select_group_consultation) + getResources().getString(R.string.right_quote);
                    break;
                case 101002:
                    type = getResources().getString(R.string.left_quote) + getResources().getString(R.string.raise_window_select_medical_consultation) + getResources().getString(R.string.right_quote);
                    break;
            }
            return type;
        }
    }


    private void initData() {

        // Reset before buildDateGroups, which sets them only when it finds the Intent's schedule
        // position.
        dateIndex = -1;
        timeIndex = -1;
        //咨询类型
        schedulingType = getIntent().getIntExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, 0);
        //服务类型
        serviceType = getIntent().getIntExtra(KEY_SERVICE_TYPE, -1);

        // Must be present for the grade-price request to be sent.
        doctorDetail = (DoctorDetailResp) getIntent().getSerializableExtra(KEY_DOCTOR_INFO);
        //图文问诊服务项目位置
        serviceIndex = getIntent().getIntExtra(KEY_SERVICE_INDEX, 0);

        // Read as the screen's origin; refreshSelectionState and onClick branch on the values 2, 3
        // and 4.
        comeFrom = getIntent().getIntExtra(DoctorDetailNewUI.EXTRA_WHERE_COM, 0);
        // Stored only to be forwarded under the same key when ChooseFirstDoctorUI is started.
        sourceFlag = getIntent().getIntExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, 0);
        appointmentId = getIntent().getIntExtra(DoctorDetailNewUI.EXTRA_APPOINTMENT_ID, 0);

        // These empty lists are replaced below by the Intent extras, which may be null;
        // buildDateGroups and computePriceRanges check for that.
        imageServiceList = new ArrayList<>();
        scheduleList = new ArrayList<>();
        dateGroupList = new ArrayList<>();

        // Must be read before buildDateGroups, which groups this list.
        scheduleList = (List<ScheduleServiceInfo>) getIntent().getSerializableExtra(KEY_SCHEDULE_INFO);

        dateGroupList = buildDateGroups();

        imageServiceList = (List<ScheduleServiceInfo>) getIntent().getSerializableExtra(KEY_SERVICE_INFO);

        //价格区间
        groupPriceRange = "0-0";
        // Placeholders shown until the grade-price response recomputes both ranges.
        imagePriceRange = "0-0";

        // Created here; it is shown only from requestChangeSchedule.
        progressDialog = new CustomProgressDialog(getSelf());

        logInfo(TAG, "initData->mSchedulingType:" + schedulingType + "->mServiceType:" + serviceType + "->mDateIndex:" + dateIndex
                + "->mTimeIndex:" + timeIndex + "->mWhereCom:" + comeFrom + "->mAppointmentId:" + appointmentId);
    }

    private void initViews() {
        // Binds every view the refresh methods use, so this must run before any of them.
        doctorAvatar = (AsyncImageView) findViewById(R.id.activity_up_win_schedule_and_service_doctor_img_aiv);
        doctorNameText = (TextView) findViewById(R.id.activity_up_win_schedule_and_service_doctor_name_tv);
        priceText = (TextView) findViewById(R.id.activity_up_win_schedule_and_service_price_tv);
        doctorTitleText = (TextView) findViewById(R.id.activity_up_win_schedule_and_service_doctor_title_tv);
        selectText = (TextView) findViewById(R.id.activity_up_win_schedule_and_service_select_tv);
        closeIcon = (ImageView) findViewById(R.id.activity_up_win_schedule_and_service_close_iv);
        timeListView = (ListView) findViewById(R.id.activity_up_win_schedule_and_service_time_interval_lv);

        groupConsultText = (TextView) findViewById(R.id.activity_up_win_schedule_and_service_select_group_consultation_tv);
        medicalConsultText = (TextView) findViewById(R.id.activity_up_win_schedule_and_service_select_medical_consultation_tv);

        imageItemLayout = (LinearLayout) findViewById(R.id.activity_up_win_schedule_and_service_image_item_ll);
        haveScheduleLayout = (LinearLayout) findViewById(R.id.activity_raise_window_have_schedule_select_ll);
        noScheduleLayout = (LinearLayout) findViewById(R.id.activity_raise_window_no_schedule_select_ll);
        labelLayout = (LinearLayout) findViewById(R.id.activity_up_win_schedule_and_service_label_ll);

        remoteConsultLayout = (LinearLayout) findViewById(R.id.activity_up_win_schedule_and_service_remote_consult_ll);

        imageConsultRelative = (RelativeLayout) findViewById(R.id.activity_up_win_schedule_and_service_image_consult_rl);

        imageConsultLayout = (LinearLayout) findViewById(R.id.activity_up_win_schedule_and_service_image_consult_ll);

        configLayout = (LinearLayout) findViewById(R.id.activity_up_win_schedule_and_service_config_ll);
        noImageLayout = (LinearLayout) findViewById(R.id.activity_raise_window_no_image_ll);
        configButton = (Button) findViewById(R.id.activity_up_win_schedule_and_service_config_btn);
        describeText = (TextView) findViewById(R.id.activity_up_win_schedule_and_service_simple_describe_iv);

        label1Text = (TextView) findViewById(R.id.activity_up_win_schedule_and_service_label_1_tv);
        label2Text = (TextView) findViewById(R.id.activity_up_win_schedule_and_service_label_2_tv);
        label3Text = (TextView) findViewById(R.id.activity_up_win_schedule_and_service_label_3_tv);

        // Tapping this blank area closes the screen, as the close icon does.
        spaceView = findViewById(R.id.activity_up_win_schedule_and_service_space_view);
    }


    /**
     * 判断号源中是否有指定的服务类型
     *
     * @param targetServiceType 检索的服务类型
     * @return
     */
    private boolean hasServiceType(int targetServiceType) {
        // Scans every relation of every slot in every date group and stops at the first relation
        // whose type matches; null or empty relation lists are skipped. has carries the result,
        // and inner only carries the break out of the nested loops.
        boolean has = false;
        if (dateGroupList != null && dateGroupList.size() > 0) {
            for (int index = 0; index < dateGroupList.size(); index++) {
                boolean inner = false;
                for (int innerIndex = 0; innerIndex < dateGroupList.get(index).size(); innerIndex++) {
                    List<ScheduleServiceInfoRelateInfo> relateInfos = dateGroupList.get(index).get(innerIndex).scheduing_service_relation;
                    inner = relateInfos != null && relateInfos.size() > 0;
                    if (inner) {
                        for (int relateIndex = 0; relateIndex < relateInfos.size(); relateIndex++) {
                            if (targetServiceType == relateInfos.get(relateIndex).service_type) {
                                has = true;
                                inner = true;
                                break;
                            } else {
                                inner = false;
                            }
                        }
                    }
                    if (inner) {
                        break;
                    }
                }
                if (inner) {
                    break;
                }
            }
        }
        return has;
    }

    private void bindListeners() {
        // onClick dispatches these clicks by view id; the package buttons and slot rows use their
        // own listeners.
        closeIcon.setOnClickListener(this);
        groupConsultText.setOnClickListener(this);
        medicalConsultText.setOnClickListener(this);
        configButton.setOnClickListener(this);

        //空白区域
        spaceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        List<ScheduleServiceInfoRelateInfo> relateInfoList;
        switch (v.getId()) {

            //关闭和空白区域消除这个界面
            case R.id.activity_up_win_schedule_and_service_close_iv:
            case R.id.activity_up_win_schedule_and_service_space_view:
                finish();
                break;
            //确认按钮，按咨询类型和服务类型分别处理
            case R.id.activity_up_win_schedule_and_service_config_btn:
                if (schedulingType == 1) {
                    // A full selection goes to a specific flow; anything less falls back to
                    // openApplyAppointment as a triage request.
                    if (serviceType != -1 && dateIndex != -1 && timeIndex != -1) {
                        if (serviceType == 101001) {
                            // Type 101001 first shows an explanatory dialog; only its positive
                            // button opens ChooseFirstDoctorUI with sourceFlag and closes this
                            // screen.
                            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(getSelf());
                            builder.title(R.string.dialog_consult_introduction);
                            builder.message(R.string.dialog_consult_introduction_content);
                            builder.positiveButton(R.string.raise_window_config, new CommonDialog.CommonPositiveListener() {
                                @Override
                                public void onPositiveBtnClicked() {
                                    //选择团队专家医生进行加号
                                    Intent intent = new Intent(getSelf(), ChooseFirstDoctorUI.class);
                                    intent.putExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, sourceFlag);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            builder.create().show();
                        } else if (serviceType == 101002) {

                            // comeFrom 4 changes an existing appointment's schedule on the server
                            // instead of starting a new application.
                            if (comeFrom == 4) {
                                requestChangeSchedule();
                            } else {
                                //远程门诊下转诊会诊
                                Intent intent = new Intent(getSelf(), ApplyAppointmentUI.class);
                                intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_INFO, buildConsultInfo(1));
                                intent.putExtra(ApplyAppointmentUI.KEY_DOCTOR_INFO, doctorDetail);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else {
                        openApplyAppointment();
                    }
                    //图文问诊的处理
                } else if (schedulingType == 2) {
                    // Needs a selected package; with serviceIndex -1 or no packages the triage
                    // flow opens instead.
                    if (imageServiceList != null && imageServiceList.size() > 0 && serviceIndex != -1) {
                        Intent intent = new Intent(getSelf(), ApplyAppointmentUI.class);
                        intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_INFO, buildConsultInfo(schedulingType));
                        intent.putExtra(ApplyAppointmentUI.KEY_DOCTOR_INFO, doctorDetail);
                        startActivity(intent);
                        finish();
                    } else {
                        openApplyAppointment();
                    }
                }
                break;
            /**
             * 团队专家点击事件处理
             */
            case R.id.activity_up_win_schedule_and_service_select_group_consultation_tv:
                // Tapping the selected type again clears it. Otherwise serviceType becomes 101001,
                // and the adapter is told only if no slot is chosen or the chosen slot offers that
                // type.
                if (serviceType == 101001) {
                    serviceType = -1;
                    // Relies on scheduleAdapter having been created by setupTimeAdapter.
                    scheduleAdapter.setServiceType(serviceType);
                } else {
                    serviceType = 101001;
                    if (dateIndex == -1 || timeIndex == -1) {
                        scheduleAdapter.setServiceType(serviceType);
                    } else {
                        relateInfoList = dateGroupList.get(dateIndex).get(timeIndex).scheduing_service_relation;
                        for (int index = 0; index < relateInfoList.size(); index++) {
                            if (relateInfoList.get(index).service_type == 101001) {
                                scheduleAdapter.setServiceType(serviceType);
                            }
                        }
                    }
                    if (serviceType == -1) {
                        scheduleAdapter.setServiceType(serviceType);
                    }
                }
                // Content, price and button styles are redrawn from the new serviceType.
                refreshContent();
                refreshPrice();
                refreshTypeSelection();
                break;
            /**
             * 转诊会诊点击事件处理
             */
            case R.id.activity_up_win_schedule_and_service_select_medical_consultation_tv:
                // Same toggle logic as the group button, for type 101002.
                if (serviceType == 101002) {
                    serviceType = -1;
                    scheduleAdapter.setServiceType(serviceType);
                } else {
                    serviceType = 101002;
                    if (dateIndex == -1 || timeIndex == -1) {
                        scheduleAdapter.setServiceType(serviceType);
                    } else {
                        relateInfoList = dateGroupList.get(dateIndex).get(timeIndex).scheduing_service_relation;
                        for (int index = 0; index < relateInfoList.size(); index++) {
                            if (relateInfoList.get(index).service_type == 101002) {
                                scheduleAdapter.setServiceType(serviceType);
                            }
                        }
                    }

                    if (serviceType == -1) {
                        scheduleAdapter.setServiceType(serviceType);
                    }
                }
                refreshContent();
                refreshPrice();
                refreshTypeSelection();

                break;
        }
    }

    private void openApplyAppointment() {
        // Sends a triage-center request without doctor details: only the consult type and a
        // default service type are set, 101002 for remote and 102001 for image-text; any other
        // schedulingType leaves serviceType unset here.
        Intent intent = new Intent(getSelf(), ApplyAppointmentUI.class);
        ConsultInfo consultInfo = new ConsultInfo();
        consultInfo.isTriageCenter = true;
        consultInfo.consultType = schedulingType;
        if (schedulingType == 1) {
            consultInfo.serviceType = 101002;
        } else if (schedulingType == 2) {
            consultInfo.serviceType = 102001;

        }
        intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_INFO, consultInfo);
        startActivity(intent);
        finish();
    }

    /**
     * 请求编辑号源安排
     */
    private void requestChangeSchedule() {
        // A scheduleId of 0 means no matching relation was found.
        int scheduleId = 0;
        // An incomplete selection falls back to the triage flow instead of changing the
        // appointment.
        if (dateIndex == -1 || timeIndex == -1 || serviceType == -1) {
            openApplyAppointment();
            return;
        }
        List<ScheduleServiceInfoRelateInfo> relateInfoList = dateGroupList.get(dateIndex).get(timeIndex).scheduing_service_relation;
        // Both branches pick the last relation of the selected slot whose type equals serviceType.
        if (schedulingType == 1) {
            for (int index = 0; index < relateInfoList.size(); index++) {
                if (serviceType == relateInfoList.get(index).service_type) {
                    scheduleId = relateInfoList.get(index).scheduing_id;
                }
            }
        } else if (schedulingType == 2) {
            for (int index = 0; index < relateInfoList.size(); index++) {
                if (serviceType == relateInfoList.get(index).service_type) {
                    scheduleId = relateInfoList.get(index).scheduing_id;
                }
            }
        }

        logInfo(TAG, "requestChangeSchedule->mSchedulingType:" + schedulingType + "->mServiceType:" + serviceType + "->scheduleId:" + scheduleId + "->mAppointmentId:" + appointmentId);

        // Without a matching schedule or an appointment id the request is skipped silently and the
        // screen stays open.
        if (scheduleId == 0 || appointmentId == 0) {
            return;
        }
        // The progress dialog is dismissed on every outcome: success, business failure or network
        // error.
        showProgress();
        VolleyManager.addRequest(new ChangeScheduleReq(appointmentId, scheduleId, serviceType, new ResponseListener<ChangeScheduleResp>() {
            @Override
            public void onResponse(ChangeScheduleResp response) {
                super.onResponse(response);
                if (response.isSucceed()) {

                    // On success the appointment moves on to payment, message 6 is sent through
                    // HandlerRegistry, and this screen finishes and calls sendSuicideBroadcast
                    // from BaseActivity.
                    Intent intent = new Intent(getSelf(), PaymentUI.class);
                    intent.putExtra(PaymentUI.EXTRA_APPOINTMENT_ID, appointmentId);
                    startActivity(intent);
                    HandlerRegistry.send(6);
                    finish();
                    sendSuicideBroadcast();
                } else {
                    // A business failure shows the server's error text and keeps the screen open
                    // for another try.
                    showToast("error: " + response.error);
                }
                dismissProgress();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                showToast(R.string.no_network_connection);
                dismissProgress();
            }
        }));

    }
}
