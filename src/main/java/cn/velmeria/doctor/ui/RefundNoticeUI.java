/*
 * Shows a refund notice fetched from the server and, below it, the user's appointments that can
 * still apply for a refund. onCreate finds the views, binds the row listener, registers for
 * message code 16 and then requests the notice. A non-null remark reveals the notice area and
 * triggers loading appointments from AppointmentManager, which are filtered and handed to
 * RefundAppointmentAdapter. Tapping a row opens RefundStateUI with that appointment and its list
 * position. When a refund is submitted there, message 16 carrying that position reaches onMessage
 * and the row is removed.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.RefundAppointmentAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.ScrollListView;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.refund.RefundNoticeReq;
import cn.velmeria.doctor.volley.reqresp.refund.RefundNoticeResp;

import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RefundNoticeUI extends BaseActivity implements AdapterView.OnItemClickListener {
    private ScrollListView appointmentList;
    private RelativeLayout layout;
    private TextView contentTv;
    private TextView appointmentTv;

    private RefundAppointmentAdapter adapter;

    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_notice);
        initViews();
        bindListeners();
        setTitleStyle();
        requestRefundNotice();
    }


    private void setTitleStyle() {
        // Code 16 is the message.what that RefundStateUI dispatches after a successful refund
        // submission, so onMessage below receives it.
        registerMessage(16);
    }

    /**
     * Keeps only appointments whose stat lies in 6 to 13 inclusive and whose refund_state is none
     * of 0, 1 or 2, returning them in a new list. For example, stat 8 with refund_state 3 is kept,
     * stat 14 fails the range check, and stat 7 with refund_state 1 fails the state check.
     */
    private List<AppointBrief> filterRefundAppointments(List<AppointBrief> briefs) {
        List<AppointBrief> brieves = new ArrayList<>();
        for (AppointBrief brief : briefs) {
            // The stat is compared as an integer, and values outside 6..13 skip the refund-state
            // check entirely.
            if (Integer.valueOf(brief.appointment_stat) < 6
                    || Integer.valueOf(brief.appointment_stat) >= 14) {
                continue;
            }
            int refundState = brief.user_refund_order.refund_state;
            // 只保留未申请退款的预约单
            if (refundState != 0 && refundState != 1 && refundState != 2) {
                brieves.add(brief);
            }
        }
        return brieves;
    }

    private void initViews() {
        layout = (RelativeLayout) findViewById(R.id.activity_refund_notice_main_rl);
        contentTv = (TextView) findViewById(R.id.activity_refund_notice_content_tv);
        appointmentList = (ScrollListView) findViewById(R.id.activity_refund_notice_appointment_slv);
        appointmentTv = (TextView) findViewById(R.id.activity_refund_notice_appointment_tv);
        //initialize custom progress dialog
        progressDialog = new CustomProgressDialog(getSelf());
    }

    private void bindListeners() {
        appointmentList.setOnItemClickListener(this);
    }

    private void requestRefundNotice() {
        // The dialog is dismissed in both the response callback and the error callback.
        progressDialog.show();
        VolleyManager.addRequest(new RefundNoticeReq(new ResponseListener<RefundNoticeResp>() {
            @Override
            public void onResponse(RefundNoticeResp noticeResp) {
                super.onResponse(noticeResp);
                progressDialog.dismiss();
                // A failed response hides the whole notice area, while a network error below
                // leaves it as laid out.
                if (noticeResp.isFailed()) {
                    showToast(R.string.apply_appointment_net_fail);
                    layout.setVisibility(View.GONE);
                    return;
                }

                // Appointments are loaded only once a remark exists, so without a remark the list
                // stays empty and the adapter stays null.
                if (noticeResp.remark != null) {
                    layout.setVisibility(View.VISIBLE);
                    contentTv.setText(noticeResp.remark);
                    loadAppointments();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                progressDialog.dismiss();
                showToast(R.string.apply_appointment_net_fail);
            }
        }));
    }

    /**
     * <p>
     * 获取可申请退款的预约单，如果没有，则隐藏该标签
     * </p>
     */
    private void loadAppointments() {
        AppApplication.getInstance().getManager(AppointmentManager.class).getAppointment(new AppointmentManager.OnGetAppointmentCallback() {
            @Override
            public void onGetAppointment(List<AppointBrief> briefs) {
                // An empty list from the manager creates no adapter. A non-empty list whose
                // filtered result is empty still gets an adapter, but the heading text is hidden.
                if (!briefs.isEmpty()) {
                    List<AppointBrief> brieves = filterRefundAppointments(briefs);
                    if (brieves.isEmpty()) {
                        appointmentTv.setVisibility(View.GONE);
                    }
                    adapter = new RefundAppointmentAdapter(getSelf(), brieves);
                    appointmentList.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        // Removes the row at the position carried in arg1, which RefundStateUI copies from the
        // position passed when the row was opened. Nothing happens before loadAppointments has
        // created the adapter.
        if (adapter != null) {
            adapter.getAppointments().remove(message.arg1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The appointment goes under its class's canonical name and the position under
        // "key_appointment_position", the two keys RefundStateUI reads back.
        Intent intent = new Intent(this, RefundStateUI.class);
        intent.putExtra(AppointBrief.class.getCanonicalName(), (Serializable) adapter.getAppointments().get(i));
        intent.putExtra("key_appointment_position", i);
        startActivity(intent);
    }
}
