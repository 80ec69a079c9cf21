/*
 * Shows the department list fetched from the server and an optional filter panel that slides in
 * over a dimming mask. onCreate reads the launch extras, shows a progress dialog, binds views,
 * loads animations, attaches listeners and builds the adapter, and only then sends the request.
 * The response replaces the shared departments list and hands it to the adapter. The departments
 * list is also read by position on item clicks, so it must stay in step with the adapter.
 * Department picks and filter confirmations both start DepartmentIntroUI with request code 3, and
 * an OK result for that code is passed back to this screen's caller.
 */
package cn.velmeria.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.DepartmentListAdapter;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.entity.ConsultInfo;
import cn.velmeria.doctor.fragment.ScreenFragment;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.DepartmentListInformation;
import cn.velmeria.doctor.volley.reqresp.DepartmentListReq;
import cn.velmeria.doctor.volley.reqresp.DepartmentListResp;
import app.device.Logger2;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室列表
 */
public class DepartmentListUI extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String TAG = DepartmentListUI.class.getSimpleName();
    /**
     * Read in initData with a default of true when the extra is absent, then passed to the
     * adapter.
     */
    public static final String JUST_BROWSE_EXTRA = TAG + ".EXTRA_DATA_FLAG_JUST_BROWSE";// 是否只用于浏览科室简介（选择科室与浏览科室）



    private ListView listView;// 科室列表
    private AppActionBar actionBar;
    private List<DepartmentListInformation> departments;
    private DepartmentListAdapter adapter;
    private CustomProgressDialog progressDialog;

    private View maskView;// 遮罩View
    private FrameLayout screenLayout;// 填写筛选页面Layout
    private ScreenFragment screenFragment;// 显示筛选页面
    /**
     * Guards showing and hiding the panel; read by the mask click, the back key and rightClick.
     */
    private boolean screenShown = false;// 筛选页面是否已显示
    private boolean justBrowse;// 点击科室列表的某项是否只用于查看科室简介
    private boolean chooseDoctor;// 预约时是否进入选择医生界面
    /**
     * Defaults to 1 when the extra is missing; types 1 and 2 set the title and add an extra first
     * row to the list.
     */
    private int entryType;// 预约类型

    private Animation pushLeftInAnim;
    private Animation pushRightOutAnim;
    private Animation shadowAlphaInAnim;
    private Animation shadowAlphaOutAnim;


    /**
     * 隐藏筛选页面
     */
    private void hideScreen() {
        // The flag is cleared first, and filters are reset only if showScreen has already created
        // the fragment.
        screenShown = false;
        if (screenFragment != null) {
            screenFragment.resetAllFilters();
        }

        // The views are set to GONE before their exit animations start; both panel animations come
        // from loadAnimations, so that must run before any show or hide.
        maskView.setVisibility(View.GONE);
        maskView.startAnimation(shadowAlphaOutAnim);

        screenLayout.setVisibility(View.GONE);
        screenLayout.startAnimation(pushRightOutAnim);
    }

    /**
     * 加载动画
     */
    private void loadAnimations() {
        pushLeftInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
        pushRightOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out);
        shadowAlphaInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shadow_alpha_in);
        shadowAlphaOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shadow_alpha_out);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Starts empty so setupAdapter has a non-null list before the response arrives.
        departments = new ArrayList<>();// 科室列表
        justBrowse = getIntent().getBooleanExtra(JUST_BROWSE_EXTRA, true);
        chooseDoctor = getIntent().getBooleanExtra(DoctorDetailNewUI.KEY_IS_CHOOSE_DOCTOR, false);
        entryType = getIntent().getIntExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, 1);

        // The dialog is shown here and cancelled when the department list request finishes.
        progressDialog = new CustomProgressDialog(this);
        // Cancelled in both request callbacks, so the dialog stays up until the request succeeds
        // or fails.
        progressDialog.show();

    }

    /**
     * 初始化view
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.activity_department_list_lv);
        actionBar = (AppActionBar) findViewById(R.id.activity_department_list_actioinbar);
        maskView = findViewById(R.id.activity_department_list_mask_view);
        screenLayout = (FrameLayout) findViewById(R.id.activity_department_list_screen_layout_fl);
        // Other entry types keep whatever title the layout gives the action bar.
        if (entryType == 1 || entryType == 2) {
            actionBar.setTitleText(getString(R.string.department_list));
        }
    }

    /**
     * 请求科室列表
     */
    private void requestDepartmentList() {
        VolleyManager.addRequest(new DepartmentListReq("0", new ResponseListener<DepartmentListResp>() {
            @Override
            public void onResponse(DepartmentListResp response) {
                super.onResponse(response);
                if (response.isSucceed()) {
                    // The field is replaced, not just the adapter's data, because onItemClick
                    // looks up departments by position in this same list.
                    departments = response.department_list;
                    if (entryType == 1 || entryType == 2) {
                        DepartmentListInformation info = new DepartmentListInformation();
                        info.department_id = "TYPE_BUTTON_KW";
                        // Inserted at index 0 with only department_id set, so every server entry
                        // moves down one row; with 5 server entries and entryType 1 the list holds
                        // 6, and position 3 maps to server entry 2.
                        departments.add(0, info);
                    }
                    adapter.setDepartments(departments);
                }
                // Cancelled even when isSucceed is false, in which case the list stays as it was.
                progressDialog.cancel();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                progressDialog.cancel();
            }
        }));
    }

    /**
     * 设置adapter
     */
    private void setupAdapter() {
        // Built from the empty list made in initData; the request callback later fills it through
        // setDepartments.
        adapter = new DepartmentListAdapter(getSelf(), departments, justBrowse, entryType);
        listView.setAdapter(adapter);
    }

    /**
     * 设置各种事件监听器
     */
    private void setListeners() {
        listView.setOnItemClickListener(this);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the mask close the panel only while it is shown.
                if (screenShown) {
                    hideScreen();
                }
            }
        });
        screenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 空实现，拦截点击事件，不要再给外层的maskView处理
            }
        });
    }

    /**
     * 显示筛选页面
     */
    private void showScreen() {
        screenShown = true;
        FragmentManager fmManager = getSupportFragmentManager();
        FragmentTransaction fmTransaction = fmManager.beginTransaction();

        // 创建或者拿到筛选页面
        screenFragment = (ScreenFragment) fmManager.findFragmentByTag("2131230945");
        if (screenFragment == null) {
            screenFragment = new ScreenFragment();
            fmTransaction.add(screenLayout.getId(), screenFragment, "2131230945");

            Bundle extras = new Bundle();
            extras.putInt(ScreenFragment.EXTRA_PAGE_TYPE, 1);
            extras.putBoolean(DoctorDetailNewUI.KEY_IS_CHOOSE_DOCTOR, chooseDoctor);
            screenFragment.setArguments(extras);
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost that it may not be restored.
            fmTransaction.commitAllowingStateLoss();
        }
            // Set on every show, whether the fragment is new or reused, so the callbacks always
            // reach this activity.
            screenFragment.setCloseListener(new ScreenFragment.OnCloseListener() {
                @Override
                public void onClose() {
                    hideScreen();
                }
            });
            screenFragment.setConfirmListener(new ScreenFragment.OnConfirmListener() {
                @Override
                public void onConfirm(Bundle extras) {
                    // When not choosing a doctor, confirming only closes the panel and the filter
                    // extras are not used.
                    if (chooseDoctor) {// 选择医生
                        Intent intent = new Intent(getSelf(), DepartmentIntroUI.class);
                        intent.putExtras(extras);
                        intent.putExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, entryType);
                        intent.putExtra(DoctorDetailNewUI.KEY_IS_CHOOSE_DOCTOR, chooseDoctor);
                        // Uses the same request code as onItemClick, so onActivityResult treats
                        // both paths alike.
                        startActivityForResult(intent, 3);
                    }
                    hideScreen();
                }
            });

        // 动画显示
        maskView.setVisibility(View.VISIBLE);
        maskView.startAnimation(shadowAlphaInAnim);

        screenLayout.setVisibility(View.VISIBLE);
        screenLayout.startAnimation(pushLeftInAnim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.log(TAG, "onActivityResult->requestCode:" + requestCode + "->resultCode:" + resultCode);

        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                // Passes the chosen result straight back to whoever started this screen, then
                // closes it.
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                // Any other request code with an OK result opens the appointment screen with a
                // ConsultInfo marked as triage and typed by entryType.
                Intent intent = new Intent(this, ApplyAppointmentUI.class);
                ConsultInfo consultInfo = new ConsultInfo();
                consultInfo.isTriageCenter = true;
                consultInfo.consultType = entryType;
                intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_INFO, consultInfo);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_list);

        // The order matters: entryType must be read before initViews sets the title, and views
        // must be bound before listeners and the adapter are attached.
        initData();
        initViews();
        loadAnimations();
        setListeners();
        setupAdapter();
        registerSuicideReceiver();

        // Sent last because its callback calls adapter.setDepartments, which needs the adapter
        // built above.
        requestDepartmentList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击科室列表项进入相应的选择科室页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        logInfo(TAG, TAG + "->onItemClick->mIsChooseDoctor:" + chooseDoctor);
        // When choosing a doctor, the tapped row's id and name are sent to DepartmentIntroUI and
        // the result is awaited.
        if (chooseDoctor) {// 预约时，选择完科室后的下一步
            Intent intent = new Intent(getSelf(), DepartmentIntroUI.class);
            intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_ID, departments.get(position).department_id);
            intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_NAME, departments.get(position).department_name);
            intent.putExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, entryType);
            intent.putExtra(DoctorDetailNewUI.KEY_IS_CHOOSE_DOCTOR, chooseDoctor);
            startActivityForResult(intent, 3);
        } else {
            // Otherwise the adapter decides what the tapped row opens.
            adapter.openDepartmentIntro(position);
        }
    }

    /**
     * 重写返回键，隐藏筛选页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the panel shown, back only closes it and consumes the event; otherwise the activity
        // finishes and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (screenShown) {
                hideScreen();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击右上角选择筛选条件
     */
    public void rightClick(View view) {
        // Taps while the panel is already showing do nothing.
        if (!screenShown) {
            showScreen();
        }
    }
}
