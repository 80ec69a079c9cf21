/*
 * Lets the user pick other appointments to link as related records to the current one, then sends
 * the chosen ids to the server. The intent supplies the current appointment id and its existing
 * related records, which seed the selected-id set and the count label. The list comes from
 * AppointmentManager's local cache, or from AppointListReq when the cache is empty or a refresh is
 * due. InvoiceAdapter2 handles row taps and reports each selection change back. The confirm button
 * joins the ids into a comma-separated string; a successful reply with code "0" returns RESULT_OK
 * and closes the screen.
 */
package cn.velmeria.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.InvoiceAdapter2;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.receiver.NetStateReceiver;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AddRelateRecordReq;
import cn.velmeria.doctor.volley.reqresp.AddRelateRecordResp;
import cn.velmeria.doctor.volley.reqresp.AppointListReq;
import cn.velmeria.doctor.volley.reqresp.AppointListResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.entity.RelateRecordInfo;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RelateRecordUI extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = RelateRecordUI.class.getSimpleName();

    private ListView listView;
    private TextView selectNumTv;
    private Button configBtn;

    private InvoiceAdapter2 adapter;
    private List<AppointBrief> appointments;
    /**
     * Ids currently selected; replaced as a whole by the set the adapter reports on each change.
     */
    private Set<Integer> selectedIds;

    /**
     * Id of the appointment being edited; 0 when the extra is missing.
     */
    private int appointmentId;

    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relate_record);
        // Order matters: initData writes to selectNumTv found by initViews, and initAdapter needs
        // the collections that initData creates.
        initViews();
        initData();
        initAdapter();
        bindListeners();
        loadLocalAppointments();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.activity_relate_record_lv);
        selectNumTv = (TextView) findViewById(R.id.activity_relate_record_select_num_tv);
        configBtn = (Button) findViewById(R.id.activity_relate_record_config_btn);
    }

    @SuppressWarnings({"unchecked"})
    private void initData() {
        appointments = new ArrayList<>();
        selectedIds = new HashSet<>();
        appointmentId = getIntent().getIntExtra("key_appointment_id", 0);
        // Entries with relation_id 0 are skipped and not preselected, and the set drops
        // duplicates. For example, relation ids 0, 5, 5 give the set {5} and a count of 1.
        List<RelateRecordInfo> recordInfos = (List<RelateRecordInfo>) getIntent().getSerializableExtra("key_related_records");
        for (RelateRecordInfo recordInfo : recordInfos) {
            if (recordInfo.relation_id == 0) {
                continue;
            }
            selectedIds.add(recordInfo.relation_id);
        }
        //initialize custom progress dialog
        progressDialog = new CustomProgressDialog(getSelf());
        selectNumTv.setText(String.format(getSelf().getString(R.string.relate_record_select_num), selectedIds.size()));
    }

    private void initAdapter() {
        // Receives the same selectedIds and appointments instances created in initData; the list
        // is later swapped through setBriefs.
        adapter = new InvoiceAdapter2(getSelf(), appointmentId, selectedIds, appointments, new InvoiceAdapter2.SelectionListener() {

            @Override
            public void onSelectionChanged(Set<Integer> selectedIds) {
                // The adapter's set becomes the current selection, so the confirm button sends
                // exactly what the adapter last reported.
                RelateRecordUI.this.selectedIds = selectedIds;

                selectNumTv.setText(String.format(getSelf().getString(R.string.relate_record_select_num), RelateRecordUI.this.selectedIds.size()));
            }

        });

        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        configBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids 3 and 7 become "3,7" by appending "id," for each and trimming the last
                // comma; HashSet iteration decides the order. With nothing selected, the empty
                // string is submitted.
                String data = "";
                for (int selectedId : selectedIds) {
                    data = data + selectedId + ",";
                }
                if (!data.equals("")) {
                    data = data.substring(0, data.length() - 1);
                }
                submitRelateRecord(data);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Taps are forwarded to the adapter, which decides the selection and calls
        // onSelectionChanged.
        adapter.onItemClick(parent, view, position, id);
    }

    private void submitRelateRecord(String data) {
        // Checked before the dialog is shown, so offline there is only a toast and no request.
        if (!NetStateReceiver.isNetworkAvailable(this)) {
            showToast(R.string.no_network_connection);
            return;
        }

        progressDialog.show();

        VolleyManager.addRequest(new AddRelateRecordReq(appointmentId, data, new ResponseListener<AddRelateRecordResp>() {
            @Override
            public void onResponse(AddRelateRecordResp relateRecordResp) {
                super.onResponse(relateRecordResp);
                progressDialog.dismiss();

                // Success needs both isSucceed and a code of exactly "0"; if either fails, the
                // user stays on this screen.
                if (!relateRecordResp.isSucceed() || !"0".equals(relateRecordResp.code)) {
                    showToast(R.string.relate_record_failed);
                    return;
                }

                // The result intent targets UploadMedicalHistoryUI and carries no extras, so the
                // caller learns only RESULT_OK.
                Intent intent = new Intent(RelateRecordUI.this, UploadMedicalHistoryUI.class);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                progressDialog.dismiss();
                showToast(R.string.apply_appointment_net_fail);
            }
        }));
    }

    private void requestAppointments() {
        progressDialog.show();
        VolleyManager.addRequest(new AppointListReq(new ResponseListener<AppointListResp>() {
            @Override
            public void onResponse(AppointListResp briefResp) {
                super.onResponse(briefResp);
                // Failure, an error, or a null or empty list all keep whatever list the adapter
                // already shows.
                if (briefResp.isFailed()) {
                    progressDialog.dismiss();
                    return;
                }
                if (briefResp.list == null || briefResp.list.isEmpty()) {
                    progressDialog.dismiss();
                    return;
                } else {
                    logInfo(TAG, "reqAppointInfo->mBriefList" + appointments.toString());
                    // The server list replaces the local one as received, without the removal of
                    // the current appointment that the local path performs.
                    appointments = briefResp.list;
                    adapter.setBriefs(appointments);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                progressDialog.dismiss();
            }
        }));
    }

    /**
     * An empty cache always triggers a server request. A non-empty cache is shown directly unless
     * the refresh condition below holds.
     */
    private void loadLocalAppointments() {
        logInfo(TAG, TAG + "->reqLocalAppointInfo()");
        AppApplication.getInstance().getManager(AppointmentManager.class).getAppointment(new AppointmentManager.OnGetAppointmentCallback() {
            @Override
            public void onGetAppointment(List<AppointBrief> appointBriefs) {
                logInfo(TAG, TAG + "->reqLocalAppointInfo()->getAppointment()->本地数据是否为空：" + appointBriefs.isEmpty());
                logInfo(TAG, TAG + "->reqLocalAppointInfo()->getAppointment()->是否请求服务器数据：" + PreferenceUtils.getBoolean("flag_refresh_appointment", false));
                if (!appointBriefs.isEmpty()) {
                    // A server refresh happens when the flag is set or the app is initializing. The
                    // flag is cleared before the request, so it triggers only once.
                    if (PreferenceUtils.getBoolean("flag_refresh_appointment", false) || AppApplication.getInstance().isInitializing()) {
                        PreferenceUtils.putBoolean("flag_refresh_appointment", false);
                        requestAppointments();
                    } else {
                        // Only the first entry whose id equals the current appointment is removed,
                        // so that appointment is not offered for linking to itself.
                        appointments = appointBriefs;
                        for (int i = 0; i < appointments.size(); i++) {
                            if (appointments.get(i).appointment_id == appointmentId) {
                                appointments.remove(i);
                                break;
                            }
                        }
                        adapter.setBriefs(appointments);
                        logInfo(TAG, TAG + "->reqLocalAppointInfo()->本地数据list：" + appointBriefs.toString());
                    }
                } else {
                    requestAppointments();
                }
            }

        });
    }
}
