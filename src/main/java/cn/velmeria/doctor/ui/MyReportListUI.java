/*
 * Lists the user's reports. It reads a locally stored copy through ReportManager first and falls
 * back to a network request when that copy is empty or the user's refresh flag is set. Fresh
 * network lists are saved back through ReportManager and shown only once the save completes. Only
 * reports whose appointment_stat is above 2 are shown. A non-cancelable progress dialog, shown
 * from onCreate, covers loading, and both message 20 and every onResume reload the list. The empty
 * view starts an appointment, sending visitors to log in first and then on to choosing a consult
 * type.
 */
package cn.velmeria.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.ReportListAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.manager.ReportManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.ReportListReq;
import cn.velmeria.doctor.volley.reqresp.ReportListResp;
import cn.velmeria.doctor.volley.reqresp.entity.ReportListInfo;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class MyReportListUI extends BaseActivity implements View.OnClickListener {
    private CustomProgressDialog progressDialog;
    private ReportListAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_report_list);

        initProgressDialog();
        initListView();
        initEmptyButton();

        registerMessage(20);
    }

    private void initProgressDialog() {
        // The adapter is created here, before initListView attaches it, so this method must run
        // first.
        adapter = new ReportListAdapter(this, new ArrayList<ReportListInfo>());
        progressDialog = new CustomProgressDialog(MyReportListUI.this);
        progressDialog.setCancelable(false);
        // Stays up until a load outcome dismisses it. The back key cannot close it.
        progressDialog.show();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.activity_my_report_lv);
        listView.setEmptyView(findViewById(R.id.activity_my_report_empty));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progressDialog is always created in onCreate, so it is set here.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadReportList();
    }

    private void loadReportList() {
        ReportManager.getRecords(AppApplication.getInstance().getUserIdUsing() + "", new ReportManager.OnTaskDoneListener() {
            @Override
            public void onDone(List<ReportListInfo> list) {
                // A non-empty local copy is shown at once, and the network request then runs only
                // when the refresh flag marks the copy as stale.
                if (list != null && list.size() > 0) {
                    adapter.updateReports(filterReports(list));
                    progressDialog.dismissWithSuccess();

                    // 标记有数据更新，需要刷新
                    if (PreferenceUtils.getBoolean("FLAG_REFRESH_REPORT" + AppApplication.getInstance().getUserIdUsing(), false)) {
                        requestReportList();
                    }
                } else {
                    // With a null or empty local copy, the list is requested from the network
                    // while the dialog stays up.
                    requestReportList();
                }
            }
        });
    }

    private void requestReportList() {
        // Shows the dialog again if the local copy already dismissed it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        ReportListReq req = new ReportListReq(new ResponseListener<ReportListResp>() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                showToast(R.string.no_network_connection);
                progressDialog.dismissWithFailure();
            }

            @Override
            public void onResponse(final ReportListResp response) {
                super.onResponse(response);

                // 记录当前获取的数据为旧数据或者新数据
                PreferenceUtils.putBoolean("FLAG_REFRESH_REPORT" + AppApplication.getInstance().getUserIdUsing(), response.isFailed());

                // On failure or a null list the adapter keeps its old content. The dialog below is
                // still dismissed with the success style.
                if (response.isSucceed() && response.list != null) {
                    // The adapter is updated only in the Runnable run once saving completes.
                    ReportManager.saveRecords(AppApplication.getInstance().getUserIdUsing() + "", response.list, new Runnable() {
                        @Override
                        public void run() {
                            adapter.updateReports(filterReports(response.list));
                        }
                    });
                }
                progressDialog.dismissWithSuccess();
            }
        });
        // The request is tagged with this class's simple name.
        VolleyManager.addRequest(req, getSimpleClassName());
    }

    private void initEmptyButton() {
        findViewById(R.id.view_no_my_report_start_appoint_tv).setOnClickListener(this);
    }

    private List<ReportListInfo> filterReports(List<ReportListInfo> list) {
        List<ReportListInfo> result = new ArrayList<ReportListInfo>();
        for (ReportListInfo info : list) {
            // Example: a report with appointment_stat 3 is kept, and one with 2 is dropped.
            if (info.appointment_stat > 2) {
                result.add(info);
            }
        }
        return result;
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Message 20 is the one registered in onCreate. Other messages are passed only to the
        // superclass.
        switch (msg.what) {
            case 20:
                loadReportList();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 3, from the login started in onClick, goes on to
        // choosing a consult type.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 3:
                        Intent intent = new Intent(getSelf(), ChooseConsultTypeUI.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_no_my_report_start_appoint_tv:
                Intent intent = new Intent();
                if (AppApplication.getInstance().getUserInfoUsing().isVisitor()) {
                    // Sets the flag_login_back preference before opening login for a visitor.
                    PreferenceUtils.putBoolean("flag_login_back", true);
                    intent.setClass(getSelf(), LoginMainUI.class);
                    startActivityForResult(intent, 3);
                } else {
                    intent.setClass(getSelf(), ChooseConsultTypeUI.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
