/*
 * Shows a patient's result report as four tabs, each a fragment given the same appointment detail.
 * onCreate reads the extras, builds views, wires listeners, restricts the report tab through
 * AppointmentActionManager, and then opens the page named in the Intent. The detail is fetched on
 * the first tab switch, cached in appointmentDetail and reused by every later switch. The progress
 * dialog opened in initData is closed by showFragment or by a failed fetch, and QQ login and share
 * results arrive through IUiListener.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.common.ReportViewBinder;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.fragment.AssistExamineFragment;
import cn.velmeria.doctor.fragment.MedicalFragment;
import cn.velmeria.doctor.fragment.RelateMedicalFragment;
import cn.velmeria.doctor.fragment.ReportFragment;
import cn.velmeria.doctor.manager.AppointmentActionManager;
import cn.velmeria.doctor.manager.ShareManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewReq;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.entity.ReportListInfo;

import com.android.volley.VolleyError;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultReportUI extends BaseActivity implements IUiListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Int extra giving the starting tab, matching showFragment's cases 1 to 4; defaults to 1.
     */
    public static final String EXTRA_DATA_PAGE = ResultReportUI.class.getSimpleName() + ".EXTRA_DATA_PAGE";
    /**
     * ReportListInfo extra. initViews, initTabState and switchTab all dereference it, so it must
     * be present.
     */
    public static final String EXTRA_DATA_REPORT_BRIEF = ResultReportUI.class.getSimpleName() + ".EXTRA_DATA_REPORT_BRIEF";

    private AppActionBar actionBar;

    /* Header */
    private TextView recureText;

    /* Content */
    private RadioGroup tabGroup;
    private RadioButton reportTab;
    private ViewGroup fragmentContainer;

    private MedicalFragment medicalFragment;
    private AssistExamineFragment assistFragment;
    private RelateMedicalFragment relateFragment;
    private ReportFragment reportFragment;

    private FragmentManager fragmentManager;

    private int page;
    private CustomProgressDialog progressDialog;
    private ReportListInfo reportInfo;
    /**
     * Null until the first successful fetch in switchTab. It serves as a cache, so only the first
     * successful switch uses the network.
     */
    private AppointmentDetailNewResp appointmentDetail;

    /**
     * Shows a non-cancelable progress dialog right away; it stays up until the first switchTab
     * shows a fragment or fails.
     */
    private void initData() {
        page = getIntent().getIntExtra(EXTRA_DATA_PAGE, 1);
        reportInfo = (ReportListInfo) getIntent().getSerializableExtra(EXTRA_DATA_REPORT_BRIEF);
        fragmentManager = getSupportFragmentManager();
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        getShareManager().setQQAuthListener(this);
    }

    private void initViews() {
        actionBar = (AppActionBar) findViewById(R.id.activity_patient_medical_actionbar);
        recureText = (TextView) findViewById(R.id.activity_patient_medical_header).findViewById(R.id.item_report_header_is_recure_tv);
        tabGroup = (RadioGroup) findViewById(R.id.activity_patient_medical_tab_rg);
        reportTab = (RadioButton) findViewById(R.id.activity_patient_medical_tab_report_rb);
        fragmentContainer = (ViewGroup) findViewById(R.id.activity_patient_medical_fragment_layout);

        // The patient's real name is the format argument of the title string.
        actionBar.setTitleText(getString(R.string.xx_report, reportInfo.patient_info.real_name));
        ReportViewBinder.bindReportHeader(getSelf(), reportInfo, findViewById(R.id.activity_patient_medical_header));
    }

    private void initTabState() {
        // The report tab stays clickable only for the module states 17 (with stat 15 / reason 3) and 16
        AppointmentActionManager.getInstance().getModuleNow(reportInfo.appointment_stat, reportInfo.stat_reason,
                new AppointmentActionManager.OnResultListener() {
                    @Override
                    public void moduleNow(String tag) {
                        // && binds tighter than ||, so this reads: tag not null and either (tag 17
                        // with stat 15 and reason 3) or tag 16. For example, tag "16" enables the
                        // tab whatever the stat, and tag "17" with stat 15 and reason 2 disables
                        // it.
                        boolean enable = tag != null &&
                                         (Integer.parseInt(tag) == 17 && reportInfo.appointment_stat == 15 && reportInfo.stat_reason == 3
                                         || Integer.parseInt(tag) == 16);
                        // Only ever disables the tab; nothing here makes it clickable again.
                        if (!enable) reportTab.setClickable(false);
                    }

                    @Override
                    public void nextActivity(Class clazz) {

                    }
                });
    }

    private void bindListeners() {
        tabGroup.setOnCheckedChangeListener(this);
        actionBar.setOnRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads appointmentDetail, which is null until a tab switch has loaded it.
                getShareManager().shareReport(appointmentDetail.shareurl.report);
            }
        });
    }

    /**
     * Loads the detail on first use, then shows the requested tab; tabPage is final so the
     * listener can capture it. On failure a toast appears and the dialog is dismissed as a
     * failure, no fragment is shown and the cache stays null, so the next switch tries again.
     */
    private void switchTab(final int tabPage) {
        if (appointmentDetail == null) {
            // Shows the dialog only if it is not already visible, which is the case on the first
            // switch after initData.
            showLoading();

            VolleyManager.addRequest(new AppointmentDetailNewReq(reportInfo.appointment_id,
                    new ResponseListener<AppointmentDetailNewResp>() {
                        @Override
                        public void onResponse(AppointmentDetailNewResp response) {
                            super.onResponse(response);
                            if (response.isSucceed()) {
                                appointmentDetail = response;
                                showFragment(tabPage);
                            } else {
                                showToast(R.string.no_network_connection);
                                dismissLoadingFailure();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            showToast(R.string.no_network_connection);
                            dismissLoadingFailure();
                        }
                    }));
        } else {
            showFragment(tabPage);
        }
    }

    /**
     * Replaces the container with the fragment for tabPage, creating each fragment on first use
     * and reusing it afterwards. Its Bundle holds appointmentDetail under
     * AppointmentDetailNewResp's simple class name. A fragment that is already added is left alone
     * and nothing is committed. Action-bar function 2 is added only for tab 4 and removed for tabs
     * 1 to 3.
     */
    private void showFragment(int tabPage) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The recure label is updated only when switching to tab 4; other tabs keep its last
        // visibility.
        if (tabPage == 4) {
            if (reportInfo.appointment_extends != null && (reportInfo.appointment_extends.service_type == 101004
                    || reportInfo.appointment_extends.service_type == 101003)) {
                recureText.setVisibility(View.VISIBLE);
            } else {
                recureText.setVisibility(View.GONE);
            }
        }
        switch (tabPage) {
            case 1:
                if (medicalFragment == null) medicalFragment = new MedicalFragment();
                // Arguments are set only while the fragment is not added, before commit.
                if (!medicalFragment.isAdded()) {
                    transaction.replace(fragmentContainer.getId(), medicalFragment);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AppointmentDetailNewResp.class.getSimpleName(), appointmentDetail);
                    medicalFragment.setArguments(bundle);
                    transaction.commit();
                }

                actionBar.removeFunction(2);
                break;
            case 3:
                if (relateFragment == null) relateFragment = new RelateMedicalFragment();
                if (!relateFragment.isAdded()) {
                    transaction.replace(fragmentContainer.getId(), relateFragment);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AppointmentDetailNewResp.class.getSimpleName(), appointmentDetail);
                    relateFragment.setArguments(bundle);
                    transaction.commit();
                }

                actionBar.removeFunction(2);
                break;
            case 2:
                if (assistFragment == null) assistFragment = new AssistExamineFragment();
                if (!assistFragment.isAdded()) {
                    transaction.replace(fragmentContainer.getId(), assistFragment);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AppointmentDetailNewResp.class.getSimpleName(), appointmentDetail);
                    assistFragment.setArguments(bundle);
                    transaction.commit();
                }

                actionBar.removeFunction(2);
                break;
            case 4:
                if (reportFragment == null) reportFragment = new ReportFragment();
                if (!reportFragment.isAdded()) {
                    transaction.replace(fragmentContainer.getId(), reportFragment);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AppointmentDetailNewResp.class.getSimpleName(), appointmentDetail);
                    reportFragment.setArguments(bundle);
                    transaction.commit();
                }

                actionBar.addFunction(2);
                break;
            default:
                break;
        }

        // Reached for every tabPage, including values outside 1 to 4 that show nothing.
        dismissLoadingSuccess();
    }

    /**
     * 子页面设置标题栏文字
     */
    public void setActionBarTitle(int titleRes) {
        actionBar.setTitleText(getString(titleRes));
    }

    public void dismissLoadingFailure() {
        progressDialog.dismissWithFailure();
    }

    public void dismissLoadingSuccess() {
        progressDialog.dismissWithSuccess();
    }

    /**
     * The check avoids calling show on a dialog that is already visible.
     */
    public void showLoading() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Login errors are only logged; share errors are also toasted. The getShareManager() result is
     * unused, because isLogin is static.
     */
    @Override
    public void onError(UiError uiError) {
        getShareManager();
        if (ShareManager.isLogin()) {
            logError("QQ Login", "onError-> " + "code: " + uiError.errorCode + ", msg: " + uiError.errorMessage + ", detail: " + uiError.errorDetail);
        } else {
            logError("QQ Share", "onError-> " + "code: " + uiError.errorCode + ", msg: " + uiError.errorMessage + ", detail: " + uiError.errorDetail);
            showToast(getString(R.string.share_failed) + " Error: " + uiError.errorMessage);
        }
    }

    /**
     * For a login, the JSON result is saved and the login callback gets onResult(2, true), unless
     * parsing throws, which only prints the trace. A share success is toasted.
     */
    @Override
    public void onComplete(Object o) {
        getShareManager();
        if (ShareManager.isLogin()) {
            logError("QQ Login", "onComplete-> " + o.toString());
            try {
                ShareManager.saveLoginInfo(new JSONObject(o.toString()));
                getShareManager();
                ShareManager.getLoginCallBack().onResult(2, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            logError("QQ Share", "onComplete-> " + o.toString());
            showToast(getString(R.string.share_successful));
        }
    }

    @Override
    public void onWarning(int i) {

    }

    /**
     * Only the three listed request codes go to the Tencent SDK, which reports back through this
     * listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11101 || requestCode == 10103 || requestCode == 10104)
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    /**
     * A cancelled share shows a toast; a cancelled login is only logged.
     */
    @Override
    public void onCancel() {
        getShareManager();
        if (ShareManager.isLogin()) {
            logError("QQ Login", "onCancel");
        } else {
            logError("QQ Share", "onCancel");
            showToast(getString(R.string.share_cancel));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.activity_patient_medical_tab_assist_rb:
                switchTab(2);
                break;
            case R.id.activity_patient_medical_tab_medical_rb:
                switchTab(1);
                break;
            case R.id.activity_patient_medical_tab_relate_rb:
                switchTab(3);
                break;
            case R.id.activity_patient_medical_tab_report_rb:
                switchTab(4);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShareEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_medical);

        initData();
        initViews();
        bindListeners();
        initTabState();

        // Opens the starting page by calling switchTab directly, without changing which radio
        // button is checked.
        switchTab(page);
    }
}
