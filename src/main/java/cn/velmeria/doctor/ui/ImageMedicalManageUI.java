/*
 * Shows the image-consultation materials passed in the launching Intent, and the related records
 * of an appointment. onCreate reads the extras first, then binds views, attaches an empty
 * adapter-backed grid, picks the "no material" or "have material" layout, and finally fetches
 * related records. Each approved (state_pass) material becomes a tappable tile that opens
 * BrowserUI. Related records live in one list that the adapter displays and RelateRecordUI
 * receives. That list is reloaded when RelateRecordUI returns RESULT_OK for request 102. initData
 * must run before updateMedicalState and addDcmViews, which read the fields it fills.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.Logger2;
import app.common.CommonUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.RelateRecordAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.DGridView;
import cn.velmeria.doctor.customview.ImageConsultIntroductionDialog;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.MaterialInfoListResp;
import cn.velmeria.doctor.volley.reqresp.RelateRecordReq;
import cn.velmeria.doctor.volley.reqresp.RelateRecordResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialCheckInfo;
import cn.velmeria.doctor.volley.reqresp.entity.RelateRecordInfo;

import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageMedicalManageUI extends BaseActivity {

    private final static String TAG = ImageMedicalManageUI.class.getSimpleName();

    /* 是否有病历控件 */
    private ImageView haveMedicalIv;
    private TextView medicalIsHaveTipTv;
    /* 有病例控件  */
    private HorizontalScrollView haveDcmScrollView;
    /* 没病历 */
    private LinearLayout noDcmLayout;
    /* 关联记录相关控件 */
    private LinearLayout relateLayout;
    private LinearLayout haveDcmLayout;
    private DGridView relateGridView;
    private RelateRecordAdapter relateRecordAdapter;
    private Button relateRecordButton;//关联记录按钮

    /**
     * Deserialized from the Intent and null when the extra is missing. updateMedicalState reads
     * both its state_wait and state_pass lists, while initData copies only state_pass.
     */
    private MaterialInfoListResp materialInfoListResp;
    private AppointBrief appointBrief;
    /**
     * Created once in initRelateView and handed to the adapter there. loadRelateRecords clears and
     * refills this same instance before notifying the adapter, so it is never reassigned.
     */
    private List<RelateRecordInfo> relateRecords;
    /**
     * Holds only the state_pass entries. A tile's position here is stored as its view tag in
     * addDcmViews and used to look the entry up on click.
     */
    private List<MaterialCheckInfo> materialCheckInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_medical_manage);

        initData();
        initViews();
        initRelateView();
        setListeners();
        updateMedicalState();
        loadRelateRecords();
    }

    /**
     * 初始化关联记录GridView
     */
    private void initRelateView() {
        // The list is new and empty here, so the check below always takes the GONE branch. The
        // grid only appears once loadRelateRecords receives rows.
        relateRecords = new ArrayList<>();
        relateRecordAdapter = new RelateRecordAdapter(this, relateRecords);
        relateGridView.setAdapter(relateRecordAdapter);
        if (relateRecords != null && relateRecords.size() > 0) {
            relateGridView.setVisibility(View.VISIBLE);
        } else {
            relateGridView.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Reads the extra under WaitDoctorUI.imageMaterialKey. A missing extra, material_list or
        // state_pass leaves materialCheckInfos empty.
        materialInfoListResp = (MaterialInfoListResp) getIntent().getSerializableExtra(WaitDoctorUI.imageMaterialKey);
        Logger2.log(TAG, "initData->mMaterialInfo:" + materialInfoListResp);
        // Keyed by the canonical class name of AppointBrief. Its appointment_id is used by both
        // the related-record button and the related-record request.
        appointBrief = (AppointBrief) getIntent().getSerializableExtra(AppointBrief.class.getCanonicalName());
        CustomProgressDialog progressDialog = new CustomProgressDialog(getSelf());
        // Always a non-null list, even when the extra or its nested lists are absent. addDcmViews
        // can therefore iterate it without checks.
        materialCheckInfos = new ArrayList<>();
        if (materialInfoListResp != null && materialInfoListResp.material_list != null
                && materialInfoListResp.material_list.state_pass != null) {
            for (MaterialCheckInfo materialCheckInfo : materialInfoListResp.material_list.state_pass) {
                materialCheckInfos.add(materialCheckInfo);
            }
        }
    }

    private void initViews() {
        haveMedicalIv            = findViewById(R.id.activity_image_medical_manage_medical_is_have_iv);
        AppActionBar appActionBar = findViewById(R.id.activity_image_medical_manage_actionbar);
        medicalIsHaveTipTv       = findViewById(R.id.activity_image_medical_manage_medical_is_have_tip_tv);
        haveDcmScrollView        = findViewById(R.id.activity_image_medical_manage_have_dcm_hsv);
        noDcmLayout              = findViewById(R.id.activity_image_medical_manage_no_dcm_ll);
        relateLayout             = findViewById(R.id.activity_image_medical_manage_relate_ll);
        haveDcmLayout            = findViewById(R.id.activity_image_medical_manage_have_dcm_ll);
        relateGridView           = findViewById(R.id.activity_image_medical_manage_actionbar_relate_gv);
        relateRecordButton        = findViewById(R.id.activity_image_medical_manage_relate_record_btn);
    }

    private void setListeners() {
        relateRecordButton.setOnClickListener(new View.OnClickListener() {//关联记录事件监听
            @Override
            public void onClick(View view) {
                // Passes the appointment id and the current record list to RelateRecordUI. Request
                // code 102 has to match the check in onActivityResult, or edits there would not
                // trigger a reload.
                Intent intent = new Intent(getSelf(), RelateRecordUI.class);
                intent.putExtra("key_appointment_id", appointBrief.appointment_id);
                // The cast works because relateRecords is the ArrayList created in initRelateView,
                // and ArrayList is Serializable.
                intent.putExtra("key_related_records", (Serializable) relateRecords);
                startActivityForResult(intent, 102);
            }
        });
    }

    private void loadRelateRecords() {
        // Uses only the emptiness of the manager's appointment list to decide visibility. When it
        // has entries, the records requested are for this screen's appointBrief, not for any
        // returned appointment.
        AppApplication.getInstance().getManager(AppointmentManager.class).getAppointment(new AppointmentManager.OnGetAppointmentCallback() {
            @Override
            public void onGetAppointment(List<AppointBrief> appointBriefs) {
                if (appointBriefs.isEmpty()) {
                    relateLayout.setVisibility(View.GONE);
                } else {
                    relateLayout.setVisibility(View.VISIBLE);
                    VolleyManager.addRequest(new RelateRecordReq(appointBrief.appointment_id, new ResponseListener<RelateRecordResp>() {
                        @Override
                        public void onResponse(RelateRecordResp response) {
                            super.onResponse(response);
                            if (response.isSucceed()) {//成功
                                // Clearing first makes a reload replace the rows rather than
                                // append them. Example: 3 rows shown, and the reload returns 2, so
                                // 2 are shown.
                                relateRecords.clear();
                                List<RelateRecordInfo> relateRecordInfos = response.data;
                                if (relateRecordInfos != null && relateRecordInfos.size() > 0) {
                                    relateRecords.addAll(response.data);
                                }
                                relateRecordAdapter.notifyDataSetChanged();
                                // The grid's visibility follows the row count. A successful reply
                                // with no data hides it.
                                if (relateRecords != null && relateRecords.size() > 0) {
                                    relateGridView.setVisibility(View.VISIBLE);
                                } else {
                                    relateGridView.setVisibility(View.GONE);
                                }
                            } else {
                                // A reply that is not a success leaves the previous rows and
                                // visibility as they were and only shows the toast.
                                showToast(R.string.material_manager_get_relate_record_error);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            showToast(R.string.material_manager_get_relate_record_error);
                        }
                    }));
                }
            }
        });
    }

    /**
     * Inflates one tile per approved material and appends it to haveDcmLayout. It is only called
     * from updateMedicalState's "have material" branch, once per onCreate.
     */
    private void addDcmViews() {
        for (int i = 0; i < materialCheckInfos.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_image_dcm, null);
            TextView nameTv = view.findViewById(R.id.item_image_dcm__name_tv);
            nameTv.setText(materialCheckInfos.get(i).material_name);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each tile gets a 13dp left margin, converted to pixels for the current screen, to
            // space the row.
            param.setMargins(CommonUtils.dpToPx(this, 13.0f), 0, 0, 0);

            view.setLayoutParams(param);
            // The index tag lets the listener find the tapped material. The click opens BrowserUI
            // with the dicom value as url_name and the material name as the title.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MaterialCheckInfo materialCheckInfo = materialCheckInfos.get((int) view.getTag());
                    Intent intent = new Intent(getSelf(), BrowserUI.class);
                    intent.putExtra("url_name", materialCheckInfo.dicom);
                    intent.putExtra("title", materialCheckInfo.material_name);
                    getSelf().startActivity(intent);
                }
            });
            haveDcmLayout.addView(view);
        }
        // Slides the whole tile row in from 1000 px to the right of its place over 1000 ms.
        TranslateAnimation ta = new TranslateAnimation(1000.0f, 0.0f, 0, 0);
        ta.setDuration(1000);
        haveDcmLayout.setAnimation(ta);
        ta.startNow();
    }


    private void updateMedicalState() {
        // Chooses the empty layout when there is no response, no material_list, or both lists are
        // null or empty. If only state_wait has items, the "have" layout is shown, but addDcmViews
        // creates no tiles, because only state_pass was copied.
        if (materialInfoListResp == null
                || materialInfoListResp.material_list == null
                || ((materialInfoListResp.material_list.state_wait == null || materialInfoListResp.material_list.state_wait.size() <= 0)
                && (materialInfoListResp.material_list.state_pass == null || materialInfoListResp.material_list.state_pass.size() <= 0))) {
            noDcmLayout.setVisibility(View.VISIBLE);
            haveDcmScrollView.setVisibility(View.GONE);
            haveMedicalIv.setBackgroundResource(R.drawable.ic_image_consult_no_medical);
            medicalIsHaveTipTv.setText(getResources().getText(R.string.image_medical_manage_no_medical));
        } else {
            haveMedicalIv.setBackgroundResource(R.drawable.ic_image_consult_have_medical);
            medicalIsHaveTipTv.setText(getResources().getText(R.string.image_medical_manage_have_medical));
            noDcmLayout.setVisibility(View.GONE);
            haveDcmScrollView.setVisibility(View.VISIBLE);
            addDcmViews();
        }
    }

    /**
     * 图文简介
     */
    public void rightClick(View view) {
        // Builds a new introduction dialog on every call.
        new ImageConsultIntroductionDialog(getSelf()).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK for 102 reruns the whole appointment check and record fetch.
        if (requestCode == 102 && resultCode == RESULT_OK) {//关联记录有更改，重新获取关联记录列表
            loadRelateRecords();
        }
    }
}
