/*
 * Lists appointments that can be invoiced, lets the user tick them, and hands the ticked ones to
 * IssueInvoiceUI. loadAppointments keeps entries whose appointment_stat is 12 to 14 (with
 * doctor_scheduing set), or 15 with stat_reason 3. If that reply is missing, unsuccessful, or has
 * an empty or null list, loadAppointmentsWide repeats the request with the lower bound moved to
 * 10. onBillClick updates selectedAppointments and totalMoney together, so updateTotal's count and
 * sum stay in step. A RESULT_OK for request code 1 clears the selection and reports the invoiced
 * entries to AppointmentManager.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.device.Logger2;
import app.common.NumberUtil;
import app.common.TextStyleUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.InvoiceAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointListReq;
import cn.velmeria.doctor.volley.reqresp.AppointListResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class InvoiceUI extends BaseActivity implements android.view.View.OnClickListener, InvoiceAdapter.OnBillClickListener {

    private final String TAG = InvoiceUI.class.getSimpleName();

    private ListView listView;
    private Button billButton;
    private TextView totalVisitTv;
    private TextView totalMoneyTv;
    /**
     * Sum of the rounded pay_value of every ticked appointment. It returns to 0 after an invoice
     * is issued.
     */
    private float totalMoney = 0;
    private List<AppointBrief> appointments;
    /**
     * Mirrors the appointments whose checked flag is true. Only onBillClick adds or removes
     * entries, and onActivityResult clears it.
     */
    private List<AppointBrief> selectedAppointments;
    private InvoiceAdapter invoiceAdapter;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        initAdapter();
        initViews();
        bindAdapter();
        setListeners();

        loadAppointments();
    }

    /**
     * Writes the formatted total, then the visit count, with the count number coloured.
     */
    private void updateTotal() {
        String total = NumberUtil.formatDecimal(String.valueOf(totalMoney));
        totalMoneyTv.setText(getString(R.string.balance_money_mount, total));
        totalVisitTv.setText(R.string.balance_treatment_mount);
        // The count comes from the selection size; for example, two ticked rows give a coloured
        // "2".
        int size = selectedAppointments.size();
        TextStyleUtil.setColoredText(getSelf(), totalVisitTv, null, R.color.color_ff797a, String.valueOf(size));
    }

    private void initAdapter() {
        appointments = new ArrayList<>();
        selectedAppointments = new ArrayList<>();
        // The adapter is built before the views exist; bindAdapter attaches it later. initAdapter
        // must run before initViews, because initViews calls updateTotal, which reads
        // selectedAppointments.
        invoiceAdapter = new InvoiceAdapter(this, appointments);
        invoiceAdapter.notifyDataSetChanged();
        progressDialog = new CustomProgressDialog(this);
    }

    private void initViews() {
        listView = findViewById(R.id.activity_invoice_lv);
        billButton = findViewById(R.id.activity_invoice_bill_btn);
        totalVisitTv = findViewById(R.id.activity_invoice_total_visit_tv);
        totalMoneyTv = findViewById(R.id.activity_invoice_total_money_tv);
        updateTotal();
    }

    private void loadAppointments() {

        // Both callbacks of this request dismiss the dialog. The wider retry request does not show
        // one.
        progressDialog.show();
        VolleyManager.addRequest(new AppointListReq(new ResponseListener<AppointListResp>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(AppointListResp response) {
                super.onResponse(response);
                progressDialog.dismiss();
                if (response != null && response.isSucceed() && response.list != null && !response.list.isEmpty()) {
                    for (AppointBrief appointBrief : response.list) {
                        // Example: stat "13" with doctor_scheduing set is kept, "15" with
                        // stat_reason "3" is kept, and "11" is skipped here but kept by the wider
                        // retry.
                        if ((appointBrief != null && appointBrief.doctor_scheduing != null && Integer.valueOf(appointBrief.appointment_stat) >= 12 && Integer.valueOf(appointBrief.appointment_stat) <= 14) ||
                                (Integer.valueOf(appointBrief.appointment_stat) == 15) && Integer.valueOf(appointBrief.stat_reason) == 3) {
                            // Appends to the existing list without clearing it first.
                            appointments.add(appointBrief);
                        }
                    }
                    invoiceAdapter.setAppointments(appointments);
                    invoiceAdapter.notifyDataSetChanged();
                } else {
                    // 无结果时按更宽的状态范围重新获取
                    loadAppointmentsWide();
                }
            }
        }));
    }

    /**
     * Repeats the request accepting appointment_stat 10 to 14, or 15 with stat_reason 3. It shows
     * no dialog and reports nothing on failure.
     */
    private void loadAppointmentsWide() {
        VolleyManager.addRequest(new AppointListReq(new ResponseListener<AppointListResp>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onResponse(AppointListResp response) {
                super.onResponse(response);
                // On a missing, unsuccessful or list-less reply, the list stays as it was.
                if (response == null || !response.isSucceed() || response.list == null) {
                    return;
                }
                for (AppointBrief appointBrief : response.list) {
                    if ((appointBrief != null && appointBrief.doctor_scheduing != null && Integer.valueOf(appointBrief.appointment_stat) >= 10 && Integer.valueOf(appointBrief.appointment_stat) <= 14)
                            || (Integer.valueOf(appointBrief.appointment_stat) == 15 && Integer.valueOf(appointBrief.stat_reason) == 3)) {
                        appointments.add(appointBrief);
                    }
                }
                invoiceAdapter.setAppointments(appointments);
                invoiceAdapter.notifyDataSetChanged();
            }
        }));
    }

    private void bindAdapter() {
        invoiceAdapter.setOnBillClickListener(this);
        listView.setAdapter(invoiceAdapter);
    }

    private void setListeners() {
        billButton.setOnClickListener(this);
    }

    @Override
    public void onBillClick(AppointBrief appointBrief) {
        // Flips the flag first, so the branch below acts on the new state.
        appointBrief.setChecked(!appointBrief.isChecked());
        if (appointBrief.isChecked()) {
            selectedAppointments.add(appointBrief);
            if (!"".equals(appointBrief.patient_order_info.pay_value)) {
                // An empty pay_value adds nothing. Otherwise the amount is rounded to two decimals
                // before adding: "12.346" times 100 gives 1234.6, which rounds to 1235, giving
                // 12.35.
                totalMoney += Math.round(Float.valueOf(appointBrief.patient_order_info.pay_value) * 100) / 100f;
            }
        } else {
            selectedAppointments.remove(appointBrief);
            if (!"".equals(appointBrief.patient_order_info.pay_value)) {
                // Subtracts the same rounded amount, so unticking restores the previous total.
                totalMoney -= Math.round(Float.valueOf(appointBrief.patient_order_info.pay_value) * 100) / 100f;
            }
        }
        updateTotal();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the launch in onClick.
        if (resultCode == RESULT_OK && requestCode == 1) {
            //开具发票成功
            for (AppointBrief appointBrief : selectedAppointments) {
                // Sets is_issue to 0 on every invoiced entry, then unticks all rows.
                appointBrief.appointment_invoice.is_issue = 0;
            }
            for (AppointBrief appointBrief : appointments) {
                appointBrief.setChecked(false);
            }
            // Passes a copy, because selectedAppointments is cleared two lines later.
            AppApplication.getInstance().getManager(AppointmentManager.class).updateAppoointInvoiceState(new ArrayList<>(selectedAppointments));
            invoiceAdapter.notifyDataSetChanged();
            selectedAppointments.clear();
            totalMoney = 0;
            updateTotal();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activity_invoice_bill_btn) {
            if (selectedAppointments.size() < 1) {
                // With nothing ticked, only the tip toast is shown and IssueInvoiceUI is not
                // opened.
                showToast(R.string.balance_bill_tip);
            } else {
                StringBuffer appointmentIdSb = new StringBuffer("");
                StringBuffer idSb = new StringBuffer("");
                for (AppointBrief appointBrief : selectedAppointments) {
                    // Joins the ids with commas, and the substring drops the trailing one: ids 5
                    // and 9 give "5,9," and then "5,9". The size check above guarantees a
                    // non-empty buffer.
                    idSb.append(appointBrief.appointment_id).append(",");
                }
                appointmentIdSb.append(idSb.substring(0, idSb.length() - 1));
                Logger2.log(TAG, "------->appointmentIdSb=" + appointmentIdSb);
                String appointmentIds = appointmentIdSb.toString();

                Intent intent = new Intent(this, IssueInvoiceUI.class);
                // These extra keys must match the ones read in IssueInvoiceUI.initIntentData.
                intent.putExtra("cn.velmeria.doctor.ui.InvoiceUI.totalMoney", totalMoney);
                intent.putExtra("cn.velmeria.doctor.ui.InvoiceUI.appointBriefIds", appointmentIds);
                startActivityForResult(intent, 1);
            }
        }
    }
}
