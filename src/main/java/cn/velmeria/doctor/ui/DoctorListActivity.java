/*
 * Shows a paged list of doctors in a pull-to-refresh list and opens a doctor's detail screen on
 * tap. loadDoctors is the single entry point for fetching: it sends the page held in nextPage. The
 * response either replaces the list (page "0") or appends to it, then stores the server's next
 * page or disables loading more. Failures stop any running refresh or load-more animation and may
 * add a single retry footer whose click reloads.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.LeadDoctorAdapter;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.listview.OnPullRefreshEndListener;
import cn.velmeria.doctor.customview.listview.OnPullRefreshStartListener;
import cn.velmeria.doctor.customview.listview.PullRefreshView;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.LeadDoctorReq;
import cn.velmeria.doctor.volley.reqresp.LeadDoctorResp;

import com.android.volley.VolleyError;

public class DoctorListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPullRefreshStartListener, OnPullRefreshEndListener {
    private PullRefreshView refreshView;
    private LeadDoctorAdapter adapter;
    /**
     * Page token sent with the next request; "0" means the first page, and the server's "-1" means
     * there are no more pages.
     */
    private String nextPage = "0";

    private void bindListeners() {
        refreshView.setOnItemClickListener(this);
        refreshView.setOnPullRefreshListener(this);
        refreshView.setOnLoadMoreListener(this);
    }

    private void initViews() {
        refreshView = (PullRefreshView) findViewById(R.id.activity_doctor_list_prv);
    }

    private void loadDoctors() {
        VolleyManager.addRequest(new LeadDoctorReq(nextPage, new ResponseListener<LeadDoctorResp>() {
            @Override
            public void onResponse(LeadDoctorResp leadDoctorResp) {
                super.onResponse(leadDoctorResp);
                if (refreshView.isLoadingMore()) {
                    refreshView.stopLoadMore();
                }
                if (refreshView.isRefreshing()) {
                    refreshView.stopPullRefresh();
                }
                if (leadDoctorResp.isFailed()) {
                    refreshView.setLoadMoreEnable(false);
                    showRetryFooter();
                } else {
                    // Checked when the response arrives: with nextPage "0" the adapter's list is
                    // replaced, otherwise the new doctors are appended.
                    if (TextUtils.equals(nextPage, "0")) {
                        adapter.setDoctors(leadDoctorResp.list);
                    } else {
                        adapter.addDoctors(leadDoctorResp.list);
                    }
                    // A next page of "-1" ends paging; nextPage keeps its old value, and load-more
                    // is disabled so the same page is not requested again.
                    if (TextUtils.equals(leadDoctorResp.nextpage, "-1")) {
                        refreshView.setLoadMoreEnable(false);
                    } else {
                        nextPage = leadDoctorResp.nextpage;
                        refreshView.setLoadMoreEnable(true);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (refreshView.isLoadingMore()) {
                    refreshView.stopLoadMore();
                }
                if (refreshView.isRefreshing()) {
                    refreshView.stopPullRefresh();
                }
                showToast(R.string.no_network_connection);
                refreshView.setLoadMoreEnable(false);
                showRetryFooter();
            }
        }));
    }

    private void initAdapter() {
        adapter = new LeadDoctorAdapter(this);
        refreshView.setAdapter(adapter);
    }

    private void showRetryFooter() {
        // The refresh view's tag doubles as a flag that a retry footer is already attached, so
        // repeated failures add at most one; the footer appears only while the list is empty.
        if (adapter.getCount() == 0 && !getString(R.string.try_again).equals(refreshView.getTag())) {
            TextView tv = new TextView(getSelf());
            tv.setTag(getString(R.string.try_again));
            tv.setText(getString(R.string.try_again));
            tv.setPadding(0, 0, 0, 20);
            tv.setTextColor(getResources().getColor(R.color.color_ff5353));
            tv.setGravity(Gravity.CENTER);
            refreshView.addFooterView(tv);
            refreshView.setTag(getString(R.string.try_again));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the flag and removes this footer before reloading, so a later failure
                    // can add a fresh one.
                    refreshView.setTag("");
                    refreshView.removeFooterView(view);
                    refreshView.startPullRefresh();
                    loadDoctors();
                }
            });
        }
    }

    @Override
    public void onRefreshStart(PullRefreshView view) {
        // Requests whatever page nextPage currently holds, without resetting it.
        loadDoctors();
    }

    @Override
    public void onRefreshEnd(PullRefreshView view) {
        // Resets to the first page so the response replaces the list instead of appending to it.
        nextPage = "0";
        loadDoctors();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        initViews();
        initAdapter();
        bindListeners();
        loadDoctors();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // List positions are one ahead of adapter indices, so position 1 maps to item 0; positions
        // past the item count are ignored.
        if (position > adapter.getCount()) return;
        Intent intent = new Intent();
        intent.setClass(getSelf(), DoctorDetailNewUI.class);
        // Forwards the consult type this screen was started with, defaulting to 0, along with the
        // tapped doctor's user_id.
        intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, getIntent().getIntExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 0));
        intent.putExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, ((LeadDoctorResp.DoctorInfo) adapter.getItem(position - 1)).user_id);
        intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, getIntent().getIntExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 0));
        startActivity(intent);
    }
}
