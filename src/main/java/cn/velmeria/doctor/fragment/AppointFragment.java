/*
 * Shows the user's appointments in a pull-to-refresh list, or an empty-state layout with a start
 * button for visitors and for users with no appointments. onCreate sets listState to 0 for
 * visitors. onCreateView then builds the views, wires the listeners and either shows the empty
 * state or requests page 1 through VolleyManager. Pull-down resets pageNum to 1 and replaces the
 * list. Pull-up advances pageNum only while the last non-empty page reported isFinish as 1, and
 * moves it back if the request fails. Tapping a row marks it read and asks
 * AppointmentActionManager which screen to open.
 */
package cn.velmeria.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.DensityUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.AppointmentAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseFragment;
import cn.velmeria.doctor.customview.ActionbarOptionDialog;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.manager.AppointmentActionManager;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.pullview.PullListView;
import cn.velmeria.doctor.pullview.PullToRefreshLayout;
import cn.velmeria.doctor.ui.ChooseConsultTypeUI;
import cn.velmeria.doctor.ui.LoginMainUI;
import cn.velmeria.doctor.ui.RefundNoticeUI;
import cn.velmeria.doctor.ui.RefundStateUI;
import cn.velmeria.doctor.ui.ReportUI;
import cn.velmeria.doctor.ui.VisitAlterUI;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.PageAppointListReq;
import cn.velmeria.doctor.volley.reqresp.PageAppointListResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import c.a.a.prefs.PreferenceUtils;

/**
 * 预约信息list Fragment
 */
public class AppointFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    private final String TAG = AppointFragment.class.getSimpleName();

    /**
     * list 中的状态
     */
    private int listState = -1;
    /**
     * 获取预约单的页码
     */
    private int pageNum = 1;
    /**
     * 每页显示的条数
     */
    private int pageSize = 10;

    /**
     * title 栏
     */
    private AppActionBar actionBar;
    /**
     * 无预约信息提示
     */
    private RelativeLayout noAppointLayout;
    /**
     * 开始预约按钮
     */
    private Button startApplyButton;
    /**
     * 预约信息展示
     */
    private PullListView appointListView;
    /**
     * Loading indicator; every request callback sets it to GONE.
     */
    private RelativeLayout progressBarLayout;
    /**
     * 重新加载布局
     */
    private RelativeLayout againLayout;
    /**
     * 重新加载控件
     */
    private TextView againText;

    /**
     * 自定义对话框
     */
    private ActionbarOptionDialog optionDialog;
    /**
     * 标题右边按钮的位置 x y
     */
    private int[] rightTextLocation;
    /**
     * 下拉刷新布局
     */
    private PullToRefreshLayout refreshLayout;

    /**
     * 患者预约列表
     */
    private List<AppointBrief> appointList = new ArrayList<>();
    /**
     * 预约信息的 adapter
     */
    private AppointmentAdapter adapter;
    /**
     * 是否关闭加载模块
     */
    private int isFinish;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logInfo(TAG, TAG + "->onCreate");
        // Must run before onCreateView, because reqLocalAppointInfo reads listState to decide
        // whether a visitor skips the server request.
        initVisitorState();
    }

    /**
     * Non-visitors keep listState at -1 until a server response sets it to 1 or 2.
     */
    private void initVisitorState() {
        if (AppApplication.getInstance().getUserInfoUsing().isVisitor()) {
            listState = 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logInfo(TAG, TAG + "->onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_appoint, container, false);
        // initViews must run first, because initListeners and reqLocalAppointInfo both use the
        // views, dialog and adapter it creates.
        initViews(rootView);
        initListeners();
        reqLocalAppointInfo();
        return rootView;
    }

    /**
     * 初始化布局
     *
     * @param view
     */
    private void initViews(View view) {
        actionBar = (AppActionBar) view.findViewById(R.id.fragment_appoint_title_bar_aab);
        noAppointLayout = (RelativeLayout) view.findViewById(R.id.fragment_appoint_no_appoint_rl);
        startApplyButton = (Button) view.findViewById(R.id.fragment_appoint_start_apply_btn);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.fragment_appoint_appoint_pull_refresh_layout);
        appointListView = (PullListView) view.findViewById(R.id.fragment_appoint_appoint_info_prv);
        againLayout = (RelativeLayout) view.findViewById(R.id.fragment_appoint_again_ll);
        againText = (TextView) view.findViewById(R.id.fragment_appoint_again_tv);
        progressBarLayout = (RelativeLayout) view.findViewById(R.id.fragment_appoint_appoint_progress_bar_view);

        // The adapter gets appointList at construction, but later pages also reach it through
        // appendAppointments and replaceAppointments.
        optionDialog = new ActionbarOptionDialog(getActivity());
        adapter = new AppointmentAdapter(getActivity(), appointList);
        appointListView.setAdapter(adapter);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        startApplyButton.setOnClickListener(this);
        appointListView.setOnItemClickListener(this);
        againText.setOnClickListener(this);
        initDialogListeners();
        //标题右边获取点后弹出对话框
        actionBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location is read on each click, so the dialog follows the text's current
                // position in the window.
                rightTextLocation = new int[2];
                actionBar.getRightTextView().getLocationInWindow(rightTextLocation);
                optionDialog.show();

                Window window = optionDialog.getWindow();
                WindowManager.LayoutParams windowParams = window.getAttributes();
                // 设置对话框的位置
                window.setGravity(Gravity.LEFT | Gravity.TOP);
                // With LEFT|TOP gravity, x and y are offsets from the window's top-left corner.
                // Example at density 3 (116dp = 348px): text at x 900 with width 60 gives 900 -
                // 348 + 60 - 10 = 602, so the dialog's right edge (950) sits 10px inside the
                // text's right edge (960).
                windowParams.x = rightTextLocation[0] - DensityUtil.dpToPx(getActivity(), 116f) + actionBar.getRightTextView().getWidth() - 10;
                // Example: text top 60 and height 96 with 25dp = 75px gives y = 60 - 75 + 96 = 81,
                // which is 25dp above the text's bottom edge.
                windowParams.y = rightTextLocation[1] - DensityUtil.dpToPx(getActivity(), 25f) + actionBar.getRightTextView().getHeight();
                windowParams.width = DensityUtil.dpToPx(getActivity(), 116f);

                window.setAttributes(windowParams);

                logInfo(TAG, TAG + "->x:" + rightTextLocation[0] + "y:" + rightTextLocation[1]);

            }
        });
    }

    /**
     * 初始化对话框监听器
     */
    private void initDialogListeners() {
        //对话框改约按钮监听器
        optionDialog.setmRescheduleClickListener(new ActionbarOptionDialog.RescheduleClickListener() {
            @Override
            public void onRescheduleClicked() {
                // Neither dialog action attaches extras to its intent.
                startActivity(new Intent(getActivity(), VisitAlterUI.class));
            }
        });
        //对话框退款按钮监听器
        optionDialog.setmRefundClickListener(new ActionbarOptionDialog.RefundClickListener() {
            @Override
            public void onRefundClicked() {
                startActivity(new Intent(getActivity(), RefundNoticeUI.class));
            }
        });

    }

    /**
     * 游客模式直接显示无预约界面，否则拉取服务器数据
     */
    private void reqLocalAppointInfo() {

        logInfo(TAG, TAG + "->reqLocalAppointInfo()");
        // listState is 0 only when initVisitorState found a visitor, so visitors never send a
        // request from here.
        if (0 == listState) {//此处为游客模式
            updateViewByState(listState);
            return;
        }
        reqAppointInfo(false);//联网请求服务器
    }

    /**
     * 拉取预约单的信息，update 数据库
     *
     * @param isLoadMore 是否是上拉刷新
     */
    private void reqAppointInfo(final boolean isLoadMore) {
        logInfo(TAG, TAG + "->reqAppointInfo()");
        // Initializing only while the request is in flight; both callbacks set it back to false, so any
        // new exit path must do the same.
        AppApplication.getInstance().setInitializing(true);
        VolleyManager.addRequest(new PageAppointListReq(pageNum, pageSize, new ResponseListener<PageAppointListResp>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Both indicators are closed whichever gesture started the request, because the
                // callback cannot tell which one is open.
                refreshLayout.refreshFinish(true);
                refreshLayout.loadMoreFinish(true);
                if (isLoadMore) {
                    // A failed load-more undoes the increment that onLoadMore made. For example,
                    // if page 3 fails, pageNum goes back to 2, so the next pull-up asks for page 3
                    // again.
                    pageNum--;
                }
                // Shows the retry layout; its text restarts from page 1 in onClick.
                againLayout.setVisibility(View.VISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                AppApplication.getInstance().setInitializing(false);
            }

            @Override
            public void onResponse(PageAppointListResp response) {
                super.onResponse(response);
                refreshLayout.refreshFinish(true);
                refreshLayout.loadMoreFinish(true);
                progressBarLayout.setVisibility(View.GONE);
                // A response flagged as failed is handled like a network error, but it also forces
                // state 2, which shows the list view and function 16 alongside the retry layout.
                if (response.isFailed()) {
                    if (isLoadMore) {
                        pageNum--;
                    }
                    againLayout.setVisibility(View.VISIBLE);
                    updateViewByState(2);
                    return;
                }
                if (response.list != null && !response.list.isEmpty()) {
                    // Set from the response when the page is non-empty; onLoadMore reads it to decide
                    // whether another page is requested.
                    isFinish = response.is_finish;
                    if (isLoadMore) {//上拉加载更多
                        appointList.addAll(response.list);
                        adapter.appendAppointments(response.list);
                    } else {//下拉刷新最新的
                        appointList.clear();
                        // appointList now refers to the response's own list, so later load-more
                        // pages are added to that object.
                        appointList = response.list;
                        adapter.replaceAppointments(response.list);
                    }
                    listState = 2;
                    logInfo(TAG, TAG + "->reqLocalAppointInfo()->getAppointment()->添加数据库response.list：" + response.list.toString());
                    // Only non-empty pages are passed to AppointmentManager, for refresh and
                    // load-more alike.
                    AppApplication.getInstance().getManager(AppointmentManager.class).addAppointment(response.list);
                } else if (isLoadMore) {
                    // An empty load-more page stops further paging. listState keeps its earlier
                    // value, so the rows already shown stay visible.
                    isFinish = 0;
                } else {
                    listState = 1;//无预约单
                }
                // Runs for every response not flagged as failed, including an empty load-more,
                // which redraws with the unchanged state.
                updateViewByState(listState);
                AppApplication.getInstance().setInitializing(false);
            }
        }));
    }

    /**
     * 根据不同的状态更新View
     */
    private void updateViewByState(int state) {

        // 16: 标题栏右侧文字功能
        if (state == 0 || state == 1) {
            // States 0 (visitor) and 1 (no appointments) show the empty layout; 2 and the initial
            // -1 take the else branch. The isAddFunction checks ensure function 16 is added or
            // removed at most once.
            noAppointLayout.setVisibility(View.VISIBLE);
            appointListView.setVisibility(View.GONE);
            if (actionBar.isAddFunction(16)) {
                actionBar.removeFunction(16);
            }
        } else {
            noAppointLayout.setVisibility(View.GONE);
            appointListView.setVisibility(View.VISIBLE);
            if (!actionBar.isAddFunction(16)) {
                actionBar.addFunction(16);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (optionDialog.isShowing()) {
            optionDialog.dismiss();
        }
    }

    /**
     * 预约列表点击后会跳到对应的预约单详情
     *
     * @param parent
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        logInfo(TAG, TAG + "onItemClick->position:" + position + ",id:" + id);
        AppointBrief info = (AppointBrief) adapter.getItem(position);
        // A new_state of 1 marks an unread row. It becomes 2 locally, the row is redrawn, and the
        // change is written to AppointmentManager by appointment id. Integer.valueOf throws
        // NumberFormatException if either string is not numeric.
        if (Integer.valueOf(info.new_state) == 1) {
            info.new_state = String.valueOf(2);
            adapter.notifyDataSetChanged();
            AppApplication.getInstance().getManager(AppointmentManager.class).updateAppointment(Integer.valueOf(info.appointment_id), 0, 0, 2);
        }
        judgeEnterByState(info);
    }


    /**
     * 预约列表点击跳转时  根据不同的接口传入不同的参数并跳转
     * 跟踪就诊调转
     */
    private void judgeEnterByState(final AppointBrief appointBrief1) {
        logInfo(TAG, TAG + "->judgeEnterByState()->预约状态:" + appointBrief1.appointment_stat + "  stat_reason:" + appointBrief1.stat_reason);
        AppointmentActionManager.getInstance().getNextDestinationFromHome(appointBrief1.appointment_stat, appointBrief1.stat_reason, new AppointmentActionManager.OnResultListener() {
            @Override
            public void nextActivity(Class c) {
                // The refund cases (stat 8 with reason 2, or stat 15 with reason 1) go to
                // RefundStateUI whatever class the manager returned. Otherwise a non-null class is
                // opened. If the class is null, only stat 15 with reason 3 opens ReportUI marked
                // as accepted; any other null result opens nothing.
                if (appointBrief1.appointment_stat == 8 && appointBrief1.stat_reason == 2 || (appointBrief1.appointment_stat == 15 && appointBrief1.stat_reason == 1)) {
                    Intent i = new Intent(getActivity(), RefundStateUI.class);
                    i.putExtra(AppointBrief.class.getCanonicalName(), appointBrief1);
                    startActivity(i);
                } else if (c != null) {
                    AppApplication.getInstance().getManager(AppointmentManager.class).isAllAppointReaded();
                    Intent i = new Intent();
                    i.setClass(getActivity(), c);
                    i.putExtra(AppointBrief.class.getCanonicalName(), appointBrief1);
                    startActivity(i);
                } else if (15 == appointBrief1.appointment_stat && appointBrief1.stat_reason == 3) {
                    AppApplication.getInstance().getManager(AppointmentManager.class).isAllAppointReaded();
                    Intent i = new Intent(getActivity(), ReportUI.class);
                    i.putExtra(AppointBrief.class.getCanonicalName(), appointBrief1);
                    i.putExtra(ReportUI.EXTRA_DATA_ACCEPTED, true);
                    startActivity(i);
                }
            }

            @Override
            public void moduleNow(String moduleName) {
            }
        });
    }

    /**
     * 按键点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_appoint_start_apply_btn://开始预约按钮
                Intent intent = new Intent();
                // Visitors must log in before booking; the flag and extra let the login screen
                // know it was opened from here.
                if (AppApplication.getInstance().getUserInfoUsing().isVisitor()) {//游客方式点击开始预约，先跳转登录
                    PreferenceUtils.putBoolean("flag_login_back", true);
                    intent.setClass(getActivity(), LoginMainUI.class);
                    intent.putExtra("where2login", "home_to_login");
                } else {
                    intent.setClass(getActivity(), ChooseConsultTypeUI.class);
                }
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_appoint_again_tv://重新加载
                // Retry always restarts as a page-1 refresh, so retrying after a failed load-more
                // replaces the list rather than appending to it.
                againLayout.setVisibility(View.GONE);
                pageNum = 1;
                reqAppointInfo(false);
                break;
        }
    }

    /**
     * 下拉刷新回调方法
     *
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resetting to page 1 with isLoadMore false makes the response replace appointList instead
        // of extending it.
        pageNum = 1;
        reqAppointInfo(false);
    }

    /**
     * 上拉刷新回调方法
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // isFinish is 1 only when the last non-empty page said more exist. Example: with pageNum 1
        // and isFinish 1, page 2 is requested as a load-more. With 0, which is also the initial
        // value, the hint text is shown and the footer closes after 300 ms without a request.
        if (1 == isFinish) {
            pageNum++;
            reqAppointInfo(true);
        } else {
            refreshLayout.setLoadHintText();
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.loadMoreFinish(true);
                }
            }, 300L);
        }
    }

}
