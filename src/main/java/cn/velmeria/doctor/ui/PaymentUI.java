/*
 * Runs the appointment payment screen. It loads the appointment, doctor, service and material
 * details from the server, works out how much the user still owes after their account balance, and
 * lets them pay the rest through Alipay or WeChat. Loading is a chain: loadAppointmentDetail fills
 * appointBrief, fillServiceInfo's response sets amount, and then
 * PaymentOrderStore.checkPayedFromDb and inquireBalance decide whether to confirm a payment with
 * the server, offer payment, or show a timeout or refresh hint. Each payment attempt is first
 * saved as an unpaid row in the local t_payment_order_info table, marked paid when the payment
 * result reports success, and reported to the server by confirmOrderPayed2 before confirmPay2
 * sends the appointment payment request. One shared progressDialog spans these asynchronous steps,
 * and canPay and paySuccess gate startPay.
 */
package cn.velmeria.doctor.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import c.a.a.database.DoctorDbHelper;
import base.app.common.pay.AlipayResult;
import app.device.Logger2;
import c.a.a.database.DatabaseTask;
import app.device.task.TaskResult;
import app.common.AppointStateText;
import app.common.DateUtils;
import app.common.NumberUtil;
import app.common.StringUtil;
import app.common.TextStyleUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.CommonDialog;
import cn.velmeria.doctor.customview.ConfirmItemDialog;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.GuideView;
import cn.velmeria.doctor.entity.message.AppointMessageInfo;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.manager.AccountManager;
import cn.velmeria.doctor.manager.AppointmentActionManager;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.AssistantManager;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.manager.DBManager;
import cn.velmeria.doctor.manager.PayManager;
import cn.velmeria.doctor.manager.ShareManager;
import cn.velmeria.doctor.manager.msg.IOnMsgStateChangeListener;
import cn.velmeria.doctor.manager.msg.MessageManagerImpl;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AlipayOrderReq;
import cn.velmeria.doctor.volley.reqresp.AlipayOrderResp;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewReq;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailReq;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;
import cn.velmeria.doctor.volley.reqresp.MaterialInfoListReq;
import cn.velmeria.doctor.volley.reqresp.MaterialInfoListResp;
import cn.velmeria.doctor.volley.reqresp.PayAppointmentReq;
import cn.velmeria.doctor.volley.reqresp.PayAppointmentResp;
import cn.velmeria.doctor.volley.reqresp.PayOrderPayedReq;
import cn.velmeria.doctor.volley.reqresp.PayOrderPayedResp;
import cn.velmeria.doctor.volley.reqresp.ServiceInfoReq;
import cn.velmeria.doctor.volley.reqresp.ServiceInfoResp;
import cn.velmeria.doctor.volley.reqresp.WechatOrderReq;
import cn.velmeria.doctor.volley.reqresp.WechatOrderResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.entity.AppointExtendInfo;
import cn.velmeria.doctor.volley.reqresp.entity.PatientBrief;
import cn.velmeria.doctor.volley.reqresp.entity.PatientOrderInfo;
import cn.velmeria.doctor.volley.reqresp.entity.PayState;
import cn.velmeria.doctor.volley.reqresp.entity.Schedule;
import cn.velmeria.doctor.volley.reqresp.entity.ScheduleServiceInfoRelateInfo;

import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every view bound in bindListeners and as a message state
 * listener, which bindListeners registers and onDestroy unregisters.
 */
public class PaymentUI extends BaseActivity implements View.OnClickListener, IOnMsgStateChangeListener {
    public static final  String                 TAG                      = PaymentUI.class.getSimpleName();
    /**
     * Intent extra holding an int appointment id; initData reads it only when no AppointBrief
     * extra is present, and falls back to 0 if it is missing too.
     */
    public static final  String                 EXTRA_APPOINTMENT_ID     = TAG + ".EXTRA_DATA_APPOINTMENT_ID";
    /**
     * Broadcast action that payecoReceiver listens for; the sender must put a JSON string under
     * the extra key upPay.Rsp.
     */
    public static final  String                 ACTION_PAYECO_FINISH     = PaymentUI.class.getCanonicalName() + ".ACTION_PAYECO_FINISH";

    /**
     * Pay state codes for showPayState. Although they are distinct bits, they are only compared
     * one at a time in its switch and never combined.
     */
    private static final int PAY_STATE_TIMEOUT = 0x1;
    private static final int PAY_STATE_REFRESH = 0x2;
    private static final int PAY_STATE_FAILED = 0x4;
    private static final int PAY_STATE_CAN_PAY = 0x8;

    private AppActionBar                        actionBar;
    private TextView                            refreshTv;
    private RadioButton alipayRadio;
    private RadioButton wechatRadio;
    private ViewGroup alipayLayout;
    private ViewGroup wechatLayout;
    private Button                              payButton;
    private Button materialManageButton;
    private TextView                            needToPayTv;
    /**
     * Assigned in fillPatientInfo rather than initViews, so updatePriceViews may only run after
     * fillPatientInfo has run.
     */
    private TextView totalMoneyTv;
    private TextView payedFeeTv;
    private ViewGroup failLayout;
    private ViewGroup refreshLayout;
    private ViewGroup timeoutLayout;
    private ViewGroup serviceInfoLayout;
    private ViewGroup doctorInfoLayout;

    /**
     * One dialog shared by every network and database step. Each step shows it only if it is not
     * already showing, and the last step of a chain dismisses it, so a chain of requests appears
     * as one continuous wait.
     */
    private CustomProgressDialog                progressDialog;

    /**
     * Kept for rebook and openMedicalManage, which read it directly and so need
     * loadAppointmentDetail to have succeeded first.
     */
    private AppointmentDetailNewResp appointmentDetailResp; //预约详情

    /**
     * Set only by showPayState: true for the failed and can-pay states, false for timeout and
     * refresh. startPay does nothing while it is false.
     */
    private boolean canPay;
    /**
     * Becomes true once a payment reports success or a paid local order is found, and then blocks
     * startPay, so this screen does not start a second charge. Nothing here resets it after
     * initData.
     */
    private boolean paySuccess;
    private int appointmentStat; // 当前预约状态
    private int statReason;      // 当前预约子状态

    /**
     * Null until the service info response arrives. An empty pay_value is replaced with the string
     * 2147483647, and every check in this class treats that value as "this appointment cannot be
     * paid".
     */
    private String                              amount;  // 接口返回的服务价格
    /**
     * Balance from the latest successful balance inquiry. It is null until then, and getNeedToPay
     * returns 0 while it is null.
     */
    private Double mBalance;
    /**
     * Taken from the intent in initData and compared against incoming appointment messages in
     * onNewMessage.
     */
    private int                                 appointmentId;

    /**
     * Created in initData, before any request that could call back into it.
     */
    private PaymentOrderStore                   orderStore;

    /**
     * Created for each WeChat payment. At most one instance is registered at a time, because
     * payByWechat unregisters the previous one first.
     */
    private BroadcastReceiver                   wechatPayReceiver;

    /**
     * Set by fillServiceInfo. inquireBalance reads its paystate, so a balance decision must not be
     * reached before this is set.
     */
    private ServiceInfoResp                     serviceInfo;
    /**
     * Starts as the intent's AppointBrief, if there is one, and is replaced by the brief that
     * loadAppointmentDetail builds from the server response.
     */
    private AppointBrief appointBrief;
    /**
     * Last successful material list, handed on by openMedicalManage; null until that list has
     * loaded.
     */
    private MaterialInfoListResp                materialInfo;

    /**
     * Handles the ACTION_PAYECO_FINISH result. The upPay.Rsp extra is parsed as JSON. A respCode
     * of 0000 marks the order named by MerchOrderId as paid in the local table and then rechecks
     * paid orders; any other code shows the failed hint; JSON that cannot be parsed only shows a
     * toast.
     */
    private BroadcastReceiver payecoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_PAYECO_FINISH)) {
                String rst = intent.getExtras().getString("upPay.Rsp");
                try {
                    JSONObject jsonObject = new JSONObject(rst);
                    Logger2.info(TAG + "->onReceive()", jsonObject.toString());
                    if (jsonObject.get("respCode").equals("0000")) {
                        paySuccess = true;
                        // The recheck runs only in the update's callback, so checkPayedFromDb
                        // already sees trade_status 1 and goes on to confirm the order with the
                        // server.
                        orderStore.markOrderPaid(jsonObject.getString("MerchOrderId"), new Runnable() {
                            @Override
                            public void run() {
                                orderStore.checkPayedFromDb();
                            }
                        });
                    } else {
                        showPayState(PAY_STATE_FAILED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Unexpected Payment Error");
                }
            }
        }
    };

    /**
     * Inflates one tag view for a label and appends it to layout, making the layout visible the
     * first time. Earlier tags stay in place.
     */
    private void addServiceTag(LinearLayout layout, String info) {
        if (layout.getVisibility() != View.VISIBLE) {
            layout.setVisibility(View.VISIBLE);
        }

        View view = getLayoutInflater().inflate(R.layout.item_service_tag, null);
        TextView tv = (TextView) view.findViewById(R.id.item_service_tag_tv);
        tv.setText(info);
        layout.addView(view);
    }

    /**
     * Switches the hint layouts for one pay state and sets canPay. Timeout and can-pay leave the
     * timeout layout and pay button to showTimeoutHint, while refresh and failed hide
     * timeoutLayout directly. An unknown state changes nothing.
     */
    private void showPayState(int state) {
        switch (state) {
            case PAY_STATE_TIMEOUT:
                canPay = false;
                failLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                showTimeoutHint(true);
                break;
            case PAY_STATE_REFRESH:
                canPay = false;
                timeoutLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            case PAY_STATE_FAILED:
                // A failed payment still allows another attempt, so canPay is true here alongside
                // the fail hint.
                canPay = true;
                timeoutLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                break;
            case PAY_STATE_CAN_PAY:
                canPay = true;
                failLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                showTimeoutHint(false);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the balance and then decides the next step. With state 0 it stores the balance,
     * redraws the prices and, unless amount holds the can-not-pay value, compares balance with
     * amount. A balance that covers the amount goes straight to confirmPay2. Otherwise
     * showRefreshLayoutIfCanNotPay chooses between confirming a locally paid order (true) and only
     * showing the pay or timeout hint (false). Any other state shows the refresh hint. amount must
     * already be set.
     */
    private void inquireBalance(final boolean showRefreshLayoutIfCanNotPay) {
        if (!progressDialog.isShowing()) {//刷新按钮需要弹框
            progressDialog.show();
        }
        AccountManager accountManager = AppApplication.getInstance().getManager(AccountManager.class);
        accountManager.inquireBalanceNew(new AccountManager.OnInquireBalanceNewCallback() {
            @Override
            public void onInquireBalanceStateChanged(final int state, Double oldBalance, final Double newBalance) {
                // The callback body runs in onPostExecute, which AsyncTask calls on the main
                // thread, so the view updates below happen there; doInBackground does no work.
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String[] params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String aVoid) {
                        super.onPostExecute(aVoid);

                        // 0 is the only state that takes the balance path. For example, amount 100
                        // with balance 100.0 passes the >= check and confirms at once, while
                        // balance 60.0 falls to the else branch.
                        if (state == 0) {
                            mBalance = newBalance;
                            updatePriceViews();
                            if (!amount.equals("2147483647")) {
                                Logger2.debug(TAG, "mBalance====" + String.valueOf(newBalance) + "->mAmount:" + amount);
                                if (mBalance >= Double.parseDouble(amount)) {//余额充足，可以直接支付，不需要用户确定

                                    // Image consultations (scheduing_type 2) skip the pay-time
                                    // check. Other types need a non-null paystate that has not
                                    // timed out; otherwise the timeout hint is shown and the
                                    // dialog closes.
                                    if (appointBrief != null && appointBrief.appointment_extends != null && appointBrief.appointment_extends.scheduing_type == 2) {//图文问诊
                                        confirmPay2();
                                    } else {//检测支付的时间
                                        if (serviceInfo.paystate != null && !serviceInfo.paystate.isTimeout()) {
                                            confirmPay2();
                                        } else {//已经超时
                                            showPayState(PAY_STATE_TIMEOUT);
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismissWithSuccess();
                                            }
                                        }
                                    }
                                } else {
                                    // True when called from the refresh button or when
                                    // checkPayedFromDb found a paid local order. The local record
                                    // is reported to the server by confirmOrderPayed2, subject to
                                    // the same pay-time check.
                                    if (showRefreshLayoutIfCanNotPay) {
                                        Logger2.debug(TAG, "----->mServiceInfoResp.paystate" + serviceInfo.paystate);
                                        if (appointBrief != null && appointBrief.appointment_extends != null && appointBrief.appointment_extends.scheduing_type == 2) {//图文问诊

                                            confirmOrderPayed2();
                                        } else {
                                            if (serviceInfo.paystate != null && !serviceInfo.paystate.isTimeout()) {

                                                confirmOrderPayed2();

                                            } else {//已经超时
                                                showPayState(PAY_STATE_TIMEOUT);
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismissWithSuccess();
                                                }
                                            }
                                        }
                                    } else {
                                        // False path: nothing is sent and the screen only offers
                                        // payment or shows the timeout hint. For an image
                                        // consultation with a null paystate, the hints stay as
                                        // they are.
                                        Logger2.debug(TAG, "----->mServiceInfoResp.paystate=" + serviceInfo.paystate);
                                        if (appointBrief != null && appointBrief.appointment_extends != null && appointBrief.appointment_extends.scheduing_type == 2) {//图文问诊
                                            if (serviceInfo.paystate != null) {
                                                showPayState(PAY_STATE_CAN_PAY);
                                            }
                                        } else {
                                            if (serviceInfo.paystate != null) {
                                                if (!serviceInfo.paystate.isTimeout()) {
                                                    showPayState(PAY_STATE_CAN_PAY);
                                                } else {//超时
                                                    showPayState(PAY_STATE_TIMEOUT);
                                                }
                                            } else {
                                                showPayState(PAY_STATE_TIMEOUT);
                                            }
                                        }
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismissWithSuccess();
                                        }
                                    }

                                }
                            } else if (progressDialog.isShowing()) {
                                progressDialog.dismissWithSuccess();
                            }
                        } else {
                            showPayState(PAY_STATE_REFRESH);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismissWithFailure();
                            }
                        }
                    }
                }.execute();
            }
        });
    }

    /**
     * Reads the first local order marked paid for this appointment and user, builds a
     * PayOrderPayedReq from its columns, and sends it once the task reaches runOnUIThread. A
     * server success leads to confirmPay2; a refusal, or the can-not-pay amount, shows the refresh
     * hint. If no paid row exists, nothing is sent and the dialog closes as a failure.
     */
    private void confirmOrderPayed2() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        DatabaseTask<PayOrderPayedReq> task = new DatabaseTask<PayOrderPayedReq>() {
            @Override
            public TaskResult<PayOrderPayedReq> runOnDBThread(TaskResult<PayOrderPayedReq> result, DoctorDbHelper helper) {
                SQLiteDatabase db = helper.getReadableDatabase();
                // trade_status 1 is the paid marker written by markOrderPaid. The appointment and
                // user ids are passed as strings because SQLite selection arguments are strings.
                Cursor         c  = db.query("t_payment_order_info", null, "trade_status=? and appointment_id=? and user_id=?", new String[]{"1", "" + appointBrief.appointment_id, "" + appointBrief.user_id}, null, null, null);
                if (c != null) {
                    // Only the first matching row is used, even if several orders were marked
                    // paid.
                    if (c.moveToNext()) {
                        String merchantOrderId = c.getString(c.getColumnIndex("merchant_order_id"));
                        String totalFee = c.getString(c.getColumnIndex("total_fee"));
                        String tradeDt = c.getString(c.getColumnIndex("trade_dt"));
                        String tradeStatus = c.getString(c.getColumnIndex("trade_status"));
                        String orderType = c.getString(c.getColumnIndex("order_type"));
                        logError(TAG + "->confirmOrderPayed()", "merchantOrderId:" + merchantOrderId
                                + "  totalFee:" + totalFee + "  tradeDt:" + tradeDt
                                + "  tradeStatus:" + tradeStatus + "  orderType:" + orderType);

                        PayOrderPayedReq request = new PayOrderPayedReq(merchantOrderId,
                                totalFee,
                                tradeDt,
                                tradeStatus,
                                orderType,
                                "" + appointBrief.appointment_id,
                                new ResponseListener<PayOrderPayedResp>() {
                                    @Override
                                    public void onResponse(PayOrderPayedResp response) {
                                        super.onResponse(response);
                                        if (response.isSucceed() && !amount.equals("2147483647")) {
                                            //成功之后，开始调用确认支付接口
                                            Logger2.debug("confirmOrderPayed()=", response.toString());
                                            confirmPay2();

                                        } else {
                                            logDebug(response.toString());
                                            showPayState(PAY_STATE_REFRESH);
                                            if (progressDialog.isShowing()) {
                                                progressDialog.setDismissTime(0);
                                                progressDialog.dismissWithSuccess();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        super.onErrorResponse(error);
                                        showToast(R.string.no_network_connection);
                                        showPayState(PAY_STATE_REFRESH);
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismissWithFailure();
                                        }
                                    }
                                });
                        // The request is only built here; it is sent from runOnUIThread.
                        result.setData(request);
                    }
                    c.close();
                }
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<PayOrderPayedReq> result) {
                PayOrderPayedReq request = result.getData();
                // A null request means the query found no paid row or returned no cursor.
                if (request != null) {
                    VolleyManager.addRequest(request, getSimpleClassName());
                } else {
                    logError(TAG + "->confirmOrderPayed()", "Unexpected Error");
                    if (progressDialog.isShowing()) {
                        progressDialog.dismissWithFailure();
                    }
                }

            }
        };
        orderStore.submitTask(task);

    }

    /**
     * Asks the server to pay the appointment from the account. Success closes the dialog,
     * refreshes the cached balance and moves on through navigateAfterPay. Code -102, or the
     * can-not-pay amount, deletes this appointment's local orders and shows a dialog whose only
     * way out finishes the screen. Anything else shows the refresh hint. This method never shows
     * the progress dialog itself; it relies on its caller having done so.
     */
    private void confirmPay2() {

        VolleyManager.addRequest(new PayAppointmentReq(appointBrief.appointment_id, new ResponseListener<PayAppointmentResp>() {
            @Override
            public void onResponse(PayAppointmentResp response) {
                super.onResponse(response);
                Logger2.debug(TAG,
                        "confirmPay()->response:" + response.toString());
                if (response.isSucceed()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.setDismissTime(0);
                        progressDialog.dismissWithSuccess();
                    }
                    AccountManager accountManager = AppApplication.getInstance().getManager(AccountManager.class);
                    // With a null callback this only refreshes the balance; the result is not used
                    // here.
                    accountManager.inquireBalanceNew(null);
                    /**
                     * 支付成功，跳转到下一个界面
                     */
                    navigateAfterPay();
                } else if (("-102".equals(response.code))||amount.equals("2147483647")) {
                    //删除本地数据库订单信息
                    orderStore.deleteOrder(appointBrief.appointment_id, new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismissWithSuccess();
                            }
                            //弹窗提示信息
                            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(getSelf());
                            builder.centerMessage(true);
                            builder.message(R.string.payment_your_order_changed);
                            builder.positiveButton(R.string.payment_your_order_changed_confirm, new CommonDialog.CommonPositiveListener() {
                                @Override
                                public void onPositiveBtnClicked() {
                                    finish();  //退出界面
                                }
                            });
                            builder.doNothing(View.GONE);
                            Dialog dialog = builder.create();
                            // The dialog is not cancelable, so its positive button, which finishes
                            // the activity, is the only way to close it.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    });
                } else {
                    showPayState(PAY_STATE_REFRESH);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismissWithSuccess();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showPayState(PAY_STATE_REFRESH);
                showToast(R.string.no_network_connection);
                if (progressDialog.isShowing()) {
                    progressDialog.dismissWithFailure();
                }
            }
        }), getSimpleClassName());
    }

    /**
     * 获取预约详情
     */
    private void loadAppointmentDetail() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Starts the load chain. On success it builds appointBrief from the response and fills
        // every section, and fillServiceInfo's response carries the chain on to the balance check.
        // A failed response only closes the dialog.
        VolleyManager.addRequest(new AppointmentDetailNewReq(appointmentId, new ResponseListener<AppointmentDetailNewResp>() {
            @Override
            public void onResponse(AppointmentDetailNewResp response) {
                super.onResponse(response);
                if (response.isSucceed()) {
                    appointmentDetailResp = response;
                    AppointBrief appointBrief = new AppointBrief();
                    appointBrief.appointment_id = response.appointment_id;
                    // The user id comes from the signed-in user, not from the response, so local
                    // order rows are keyed to whoever is using the app.
                    appointBrief.user_id = AppApplication.getInstance().getUserIdUsing();
                    appointBrief.appointment_stat = response.appointment_stat;
                    appointBrief.stat_reason = response.stat_reason;
                    appointBrief.patient_info = new PatientBrief();
                    appointBrief.patient_info.card_no = response.patient_info.card_no;
                    appointBrief.patient_order_info = new PatientOrderInfo();
                    appointBrief.doctor_info = response.doctor_info;
                    // The patient_info kept in the end is this copy of the response's
                    // patient_info.
                    appointBrief.patient_info = PatientBrief.getACopy(response.patient_info);

                    Logger2.debug(TAG, "fillData->response" + response.toString());
                    Logger2.debug(TAG, "--->appointBrief.patient_info" + appointBrief.patient_info.card_no);
                    appointBrief.appointment_extends = new AppointExtendInfo();
                    // appointment_extends ends up as the response's own object.
                    appointBrief.appointment_extends = response.appointment_extends;
                    PaymentUI.this.appointBrief = appointBrief;
                    PaymentUI.this.appointBrief.scheduing_service_relation = response.scheduing_service_relation;

                    // Order matters here. initAppointmentState sets appointmentStat and
                    // statReason, which navigateAfterPay uses. fillPatientInfo assigns
                    // totalMoneyTv before fillServiceInfo's response can call updatePriceViews.
                    initAppointmentState(PaymentUI.this.appointBrief);
                    fillPatientInfo(PaymentUI.this.appointBrief);
                    fillDoctorInfo(PaymentUI.this.appointBrief, doctorInfoLayout);
                    fillServiceInfo(PaymentUI.this.appointBrief, serviceInfoLayout);
                    fillScheduleTime(response.doctor_scheduing);

                    // Material info loads alongside the doctor and service requests and is kept
                    // for openMedicalManage.
                    loadMaterialInfo();

                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismissWithSuccess();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showToast(R.string.no_network_connection);
                if (progressDialog.isShowing()) {
                    progressDialog.dismissWithFailure();
                }
            }
        }));
    }


    /**
     * Returns amount minus balance, rounded half-up to two places, or 0 if either value is
     * unknown. The result is negative when the balance exceeds the amount. Example: amount 50 and
     * balance 20.333 give 29.667, which rounds to 29.67. new BigDecimal(diff) takes the double's
     * exact binary value before rounding. Throws NumberFormatException if amount is not numeric.
     */
    private Double getNeedToPay() {
        Double needToPay = 0.0;
        Logger2.debug(TAG, "getNeed2Pay,mAmount=" + amount + ",mBalance=" + mBalance);
        if (amount != null && mBalance != null) {
            Double diff = Double.parseDouble(amount) - mBalance;
            needToPay = new BigDecimal(diff).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return needToPay;
    }

    /**
     * Deletes this appointment's local order rows, then asks AppointmentActionManager where to go
     * for the stored appointmentStat and statReason. If appointBrief's state is not 2, the screen
     * just finishes; otherwise it opens the returned activity with appointBrief and then finishes.
     * moduleNow is ignored.
     */
    private void navigateAfterPay() {
        orderStore.deleteOrder(appointBrief.appointment_id, new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.setDismissTime(0);
                    progressDialog.dismissWithSuccess();
                }
                AppointmentActionManager.getInstance().getNextDestinationByClick(appointmentStat, statReason, new AppointmentActionManager.OnResultListener() {
                    @Override
                    public void nextActivity(Class lastActivity) {
                        if (appointBrief.appointment_stat != 2) {
                            //不在该预约状态，finish掉本身
                            finish();
                        } else {//状态还在当前
                            Intent intent = new Intent(PaymentUI.this, lastActivity);
                            intent.putExtra(AppointBrief.class.getCanonicalName(), appointBrief);
                            Logger2.debug(TAG, "------>getCanonicalName(), mAppointBrief" + String.valueOf(appointBrief));
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void moduleNow(String module) {
                    }
                });
            }
        });
    }

    /**
     * Resets the payment flags and creates orderStore. appointmentId comes from the AppointBrief
     * extra when present, otherwise from EXTRA_APPOINTMENT_ID with 0 as the default.
     */
    private void initData() {
        canPay = false;
        paySuccess = false;
        orderStore = new PaymentOrderStore();

        appointBrief = (AppointBrief) getIntent().getSerializableExtra(AppointBrief.class.getCanonicalName());
        if (appointBrief != null) {
            appointmentId = appointBrief.appointment_id;
        } else {
            appointmentId = getIntent().getIntExtra(EXTRA_APPOINTMENT_ID, 0);
        }


    }

    private void bindListeners() {
        // Routes these clicks to onClick. The message listener registered below is removed in
        // onDestroy.
        alipayRadio.setOnClickListener(this);
        wechatRadio.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        refreshTv.setOnClickListener(this);
        payButton.setOnClickListener(this);
        materialManageButton.setOnClickListener(this);
        findViewById(R.id.activity_payment_hint_timeout_rebook_tv).setOnClickListener(this);
        AppApplication.getInstance().getManager(MessageManagerImpl.class).regMsgStateChangeListener(this);

        actionBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a broadcast with the action suicide, then finishes this screen.
                sendBroadcast(new Intent("suicide"));
                finish();
            }
        });

        actionBar.setOnRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入预约助手，刷新当前的数据
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // Fetches fresh appointment details and passes them to AssistantManager only on
                // success; failures just close the dialog.
                AppointmentDetailNewReq request = new AppointmentDetailNewReq(appointBrief.appointment_id, new ResponseListener<AppointmentDetailNewResp>() {
                    @Override
                    public void onResponse(AppointmentDetailNewResp response) {
                        super.onResponse(response);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismissWithSuccess();
                        }
                        if (response.isSucceed()) {
                            AssistantManager assistantManager = AppApplication.getInstance().getManager(AssistantManager.class);
                            assistantManager.reqAssistantDoctor(getSelf(), appointBrief.appointment_id, response);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismissWithFailure();
                        }
                    }
                });
                VolleyManager.addRequest(request);

            }
        });
    }

    /**
     * Copies the appointment state and reason into the fields that navigateAfterPay reads later.
     * It also reads appointment_extends and patient_info, so both must be non-null.
     */
    private void initAppointmentState(AppointBrief appointBrief) {
        appointmentStat = appointBrief.appointment_stat;
        statReason = appointBrief.stat_reason;

        String appointId = "" + appointBrief.appointment_id;
        String userId = "" + appointBrief.user_id;
        int serviceTypeId = appointBrief.appointment_extends.service_type;
        String cardNo = appointBrief.patient_info.card_no;

    }

    private void initViews() {
        // Looks up the views used throughout the class. This must run after setContentView and
        // before bindListeners attaches listeners to them.
        actionBar = (AppActionBar) findViewById(R.id.activity_payment_actionbar);
        refreshTv = (TextView) findViewById(R.id.activity_payment_hint_refresh_tv);
        alipayLayout = (ViewGroup) findViewById(R.id.activity_payment_method_alipay_ll); //支付宝
        wechatLayout = (ViewGroup) findViewById(R.id.activity_payment_method_wechat_ll); //微信
        alipayRadio = (RadioButton) findViewById(R.id.activity_payment_method_alipay_rb);
        wechatRadio = (RadioButton) findViewById(R.id.activity_payment_method_wechat_rb);
        payButton = (Button) findViewById(R.id.activity_payment_pay_tv);
        materialManageButton = (Button) findViewById(R.id.activity_material_manage_tv);
        needToPayTv = (TextView) findViewById(R.id.activity_payment_need_2_pay_tv); //需要支付
        payedFeeTv = (TextView) findViewById(R.id.activity_payment_payed_fee_tv); //已支付
        failLayout = (ViewGroup) findViewById(R.id.activity_payment_hint_fail_layout);
        refreshLayout = (ViewGroup) findViewById(R.id.activity_payment_hint_refresh_layout);
        timeoutLayout = (ViewGroup) findViewById(R.id.activity_payment_hint_timeout_layout);
        serviceInfoLayout = (ViewGroup) findViewById(R.id.activity_payment_service_info_layout);
        doctorInfoLayout = (ViewGroup) findViewById(R.id.activity_payment_doctor_info_layout);

        progressDialog = new CustomProgressDialog(getSelf());
        // The progress dialog consumes the back key while it is showing, so the user cannot back
        // out of a running step.
        progressDialog.setIsConsumeKeyBack(true);

        //设置下划线
        refreshTv.setText(Html.fromHtml("<u>" + refreshTv.getText().toString() + "</u>"));
    }

    // 请求服务端完成支付
    private void startPay() {
        // Pays only when canPay is true, no earlier success was recorded, and the amount is
        // payable; otherwise the tap does nothing. The payment method is chosen from whichever
        // radio is checked.
        Logger2.logI(TAG, "pay->mCanPay:" + canPay + "->mPaySuccess:" + paySuccess + "->mAmount:" + amount);
        if (canPay && !paySuccess && !amount.equals("2147483647")) {
            if (alipayRadio.isChecked()) {
                payByAlipay();
            } else if (wechatRadio.isChecked()) {
                payByWechat();
            } else {
                showToast("Impossible");
            }
        }

    }

    /**
     * Requests an Alipay order for the outstanding amount from getNeedToPay. On success the order
     * is saved locally as unpaid before the SDK starts, so a completed payment has a row to mark
     * paid. Result codes 9000 or 8000 mark the order paid and trigger a recheck; any other code
     * shows the failed hint. A failed response with code -2 calls requestAppKey, and the dialog
     * closes.
     */
    private void payByAlipay() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Concatenating the Double gives text such as 29.67 or 30.0 for the amount field.
        AlipayOrderReq request = new AlipayOrderReq("" + getNeedToPay(), "" + appointBrief.appointment_id, new ResponseListener<AlipayOrderResp>() {
            @Override
            public void onResponse(final AlipayOrderResp response) {
                super.onResponse(response);

                if (response.isFailed()) {
                    if (!StringUtil.isEmpty(response.code) && response.code.equals("-2")) {
                        AppApplication.getInstance().requestAppKey();
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.dismissWithFailure();
                    }
                    return;
                }
                Logger2.debug("paymentAlipay====", response.toString());
                //先把数据写入数据库
                ContentValues values = new ContentValues();
                values.put("appointment_id", appointBrief.appointment_id);
                values.put("user_id", appointBrief.user_id);
                values.put("merchant_order_id", response.merchant_order_id);
                values.put("total_fee", response.amount);
                values.put("trade_dt", response.trade_dt);

                values.put("trade_status", "0");//0表示未支付
                values.put("order_type", "2");//2表示支付宝
                // The SDK is started only from the save callback, after the insert has run.
                orderStore.saveOrder(values, new Runnable() {
                    @Override
                    public void run() {
                        PayManager payManager = AppApplication.getInstance().getManager(PayManager.class);
                        payManager.payRequestAlipay2(getSelf(), response.response, new PayManager.OnGetPayAlipayResultCallback() {
                            @Override
                            public void onGetPayAlipay2Result(Map<String, String> data) {
                                logInfo(TAG, TAG + "->paymentAlipay()->onGetPayAlipayResult()->支付结果码：" + data);
                                AlipayResult alipayResult = new AlipayResult(data);
                                String resultCode = alipayResult.getResultCode();
                                if (StringUtil.equals(resultCode, "9000") || StringUtil.equals(resultCode, "8000")) {
                                    paySuccess = true;//支付成功
                                    orderStore.markOrderPaid(response.merchant_order_id, new Runnable() {
                                        @Override
                                        public void run() {
                                            orderStore.checkPayedFromDb();
                                        }
                                    });
                                } else {
                                    showPayState(PAY_STATE_FAILED);
                                }
                            }

                            // Only the map-based result callback is used; the string variant does
                            // nothing.
                            @Override
                            public void onGetPayAlipayResult(String data) {

                            }
                        });

                        // The dialog closes as soon as the SDK starts, not when the result
                        // arrives. On success, checkPayedFromDb shows the dialog again.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismissWithSuccess();
                        }
                    }
                });

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showToast(R.string.no_network_connection);
                if (progressDialog.isShowing()) {
                    progressDialog.dismissWithFailure();
                }
            }
        });
        VolleyManager.addRequest(request, getSimpleClassName());
    }

    /**
     * Follows the same flow as payByAlipay with order_type 3, except that the result arrives as a
     * WXPayResultBroadcast intent with a boolean extra named result instead of a callback. Without
     * the WeChat app installed it only shows a toast.
     */
    private void payByWechat() {
        if (!ShareManager.getWeChatApi().isWXAppInstalled()) {
            showToast(R.string.payment_wechat_not_installed);
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        WechatOrderReq request = new WechatOrderReq("" + getNeedToPay(), "" + appointBrief.appointment_id, new ResponseListener<WechatOrderResp>() {
            @Override
            public void onResponse(final WechatOrderResp response) {
                super.onResponse(response);

                if (response.isSucceed()) {
                    Logger2.debug("paymentPayWechat====", response.toString());

                    //先把数据写入数据库
                    ContentValues values = new ContentValues();
                    values.put("appointment_id", appointBrief.appointment_id);
                    values.put("user_id", appointBrief.user_id);
                    values.put("merchant_order_id", response.merchant_order_id);
                    values.put("total_fee", response.amount);
                    values.put("trade_dt", response.trade_dt);
                    values.put("trade_status", "0");//0表示未支付
                    values.put("order_type", "3");//3表示微信

                    orderStore.saveOrder(values, new Runnable() {
                        @Override
                        public void run() {
                            // Unregistering the previous receiver keeps at most one registered, so
                            // one result is not handled several times and onDestroy has only this
                            // one to remove.
                            if (wechatPayReceiver != null) {
                                unregisterReceiver(wechatPayReceiver);
                            }
                            wechatPayReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    // Results that arrive while the screen is finishing or
                                    // destroyed are ignored.
                                    if (!isFinishing() && !isActivityDestroyed() && !isFinished()) {
                                        if ("WXPayResultBroadcast".equals(intent.getAction())) {
                                            boolean payResult = intent.getBooleanExtra("result", false);
                                            if (payResult) {//支付成功
                                                paySuccess = true;
                                                orderStore.markOrderPaid(response.merchant_order_id, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        orderStore.checkPayedFromDb();
                                                    }
                                                });
                                            } else {
                                                showPayState(PAY_STATE_FAILED);
                                            }

                                        }
                                    }
                                }
                            };
                            IntentFilter intentFilter = new IntentFilter("WXPayResultBroadcast");
                            registerReceiver(wechatPayReceiver, intentFilter);
                            // The receiver is registered before payWeChat is called, so it is in
                            // place before any result can be sent.
                            ShareManager.payWeChat(response);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismissWithSuccess();
                            }
                        }
                    });

                } else {//请求微信支付失败

                    // Code -2 calls requestAppKey before the dialog closes as a failure; no other
                    // message is shown for a refused order.
                    if (!StringUtil.isEmpty(response.code) && response.code.equals("-2")) {
                        AppApplication.getInstance().requestAppKey();
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.dismissWithFailure();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showToast(R.string.no_network_connection);
                if (progressDialog.isShowing()) {
                    progressDialog.dismissWithFailure();
                }
            }
        });
        VolleyManager.addRequest(request, getSimpleClassName());
    }

    /**
     * Handler for the refresh hint. It ignores rapid repeat taps, then checks the balance with the
     * flag set to true, so a locally paid order gets reported.
     */
    private void refreshBalance() {
        if (isRapidClick()) {//屏蔽快速点击
            return;
        }
        inquireBalance(true);
    }

    /**
     * 支付价格变更刷新
     */
    private void updatePriceViews() {
        Double needToPay = getNeedToPay();
        // A negative outstanding amount, which happens when the balance exceeds the price, is
        // shown as 0.
        if (needToPay < 0) {
            needToPay = 0d;
        }
        String needToPayStr = "" + needToPay;

        // Counts the decimals in the Double's text form so that at most two are kept. 12.5 matches
        // the one-digit pattern and stays 12.5. 29.67 matches the two-or-more pattern and is
        // formatted with %.2f. A form like 1.0E7 matches neither and is left unformatted.
        int bitCount = 0;
        if (needToPayStr.contains(".")) {
            if (needToPayStr.matches(".+\\.[0-9]")) {
                bitCount = 1;
            } else if (needToPayStr.matches(".+\\.[0-9][0-9]+")) {
                bitCount = 2;
            }
        }
        if (bitCount > 0) {
            needToPayStr = String.format("%." + bitCount + "f", needToPay);
        }
        needToPayStr = NumberUtil.stripTrailingZeros(needToPayStr);

        String paid = new String();
        // Paid is the part the balance covers: the smaller of balance and amount. For example,
        // balance 20.0 and amount 50 show 20.0 before trailing zeros are stripped. The text stays
        // empty until both values are known.
        if (amount != null && mBalance != null) {//已支付=合计-需要支付
            paid = mBalance <= Double.parseDouble(amount) ? "" + mBalance : "" + Double.parseDouble(amount);
        }
        paid = NumberUtil.stripTrailingZeros(paid);
        // With the can-not-pay amount, the totals show only the currency unit and the pay button
        // is disabled and relabelled; the paid field is left as it was.
        if (amount.equals("2147483647")) {//不可付款
            TextStyleUtil.setLabelValue(this, totalMoneyTv, "" + getString(R.string.unit_rmb));
            TextStyleUtil.setColoredLabel(getSelf(), needToPayTv, "" + getString(R.string.unit_rmb), null, R.color.color_ff797a);
            TextStyleUtil.setLabelValue(this, totalMoneyTv, getString(R.string.unit_rmb) + NumberUtil.stripTrailingZeros(""));
            payButton.setBackgroundResource(R.drawable.bg_payment_can_not_pay);
            payButton.setTextColor(getResources().getColor(R.color.color_999999));
            payButton.setClickable(false);
            payButton.setText(R.string.payment_can_not_pay);
        } else {
            TextStyleUtil.setLabelValue(getSelf(), payedFeeTv, getString(R.string.unit_rmb) + paid);
            TextStyleUtil.setColoredLabel(getSelf(), needToPayTv, getString(R.string.unit_rmb) + needToPayStr, null, R.color.color_ff797a);
            TextStyleUtil.setLabelValue(this, totalMoneyTv, getString(R.string.unit_rmb) + NumberUtil.stripTrailingZeros(amount));
        }
    }

    /**
     * 注册支付结果广播
     */
    private void registerPayecoReceiver() {
        // Registered in onCreate and unregistered without a check in onDestroy, so it must run
        // exactly once per instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PAYECO_FINISH);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(payecoReceiver, intentFilter);
    }

    /**
     * 获取上传的图片列表
     */
    private void loadMaterialInfo() {
        // Needs appointBrief; without it nothing is requested and the dialog is not touched.
        if (appointBrief == null) {
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        MaterialInfoListReq materialInfoListReq = new MaterialInfoListReq(appointBrief.appointment_id, new ResponseListener<MaterialInfoListResp>() {
            @Override
            public void onResponse(MaterialInfoListResp response) {
                super.onResponse(response);
                // Only a non-failed response is stored. The dialog is closed with a plain dismiss
                // here, unlike the success and failure dismisses elsewhere.
                if (response != null && !response.isFailed()) {
                    materialInfo = response;
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        });
        VolleyManager.addRequest(materialInfoListReq);
    }


    private void fillDoctorInfo(AppointBrief appointBrief, ViewGroup view) {
        AsyncImageView doctorPortraitIv = (AsyncImageView) view.findViewById(R.id.activity_payment_doctor_avatar_aiv);
        TextView doctorNameTv = (TextView) view.findViewById(R.id.activity_payment_doctor_name_tv);
        TextView doctorLevelTv = (TextView) view.findViewById(R.id.activity_payment_doctor_level_tv);
        TextView doctorHospitalTv = (TextView) view.findViewById(R.id.activity_payment_doctor_hosp_tv);
        TextView doctorDepartmentTitleTv = (TextView) view.findViewById(R.id.activity_payment_doctor_dep_title_tv);
        TextView doctorDepartmentNameTv = (TextView) view.findViewById(R.id.activity_payment_doctor_dep_department_name_tv);

        // Fetches the doctor by appointBrief.doctor_info.user_id. On success it fills the avatar,
        // name, title, hospital, level and department, using the default avatar while loading or
        // on failure. A failed response leaves the section as laid out; a network error shows a
        // toast and closes the dialog.
        DoctorDetailReq doctorDetailReq = new DoctorDetailReq(appointBrief.doctor_info.user_id, new ResponseListener<DoctorDetailResp>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(DoctorDetailResp response) {
                super.onResponse(response);

                if (response.isSucceed()) {
                    AppApplication.getInstance().getManager(AvatarManager.class).displayAvatar(new AvatarManager.DisplayParams()
                            .setUserId(response.user_id)
                            .setAvatarView(doctorPortraitIv)
                            .setAvatarToken(response.avater_token)
                            .setLoadingAvatar(R.drawable.ic_doctor_default_avatar)
                            .setFailedAvatar(R.drawable.ic_doctor_default_avatar)
                            .setIsRound(false));

                    doctorNameTv.setText(response.real_name);
                    doctorLevelTv.setText(response.doctor_title);
                    doctorHospitalTv.setText(response.hospital_name);
                    doctorDepartmentTitleTv.setText(response.doctor_level);
                    doctorDepartmentNameTv.setText(response.department_name);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showToast(R.string.no_network_connection);
                if (progressDialog.isShowing()) {
                    progressDialog.dismissWithFailure();
                }
            }
        });
        VolleyManager.addRequest(doctorDetailReq, getSimpleClassName());

    }

    /**
     * 填充服务包详细信息
     */
    private void fillServiceInfo(AppointBrief appointBrief, ViewGroup view) {
        TextView nameTv = view.findViewById(R.id.activity_payment_service_name_tv);
        TextView briefTv = view.findViewById(R.id.activity_payment_service_brief_tv);
        LinearLayout tagLayout = view.findViewById(R.id.activity_payment_service_tag_ll);

        // Fetches the service package and sets amount from pay_value, which drives every later
        // price and payment decision. It then shows the package name, remark and labels, and the
        // payment deadline if one is given. It ends by checking the local table for paid orders,
        // which starts the balance inquiry.
        ServiceInfoReq infoReq = new ServiceInfoReq(appointBrief.appointment_id, new ResponseListener<ServiceInfoResp>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(ServiceInfoResp response) {
                super.onResponse(response);

                if (response != null) {
                    serviceInfo = response;
                    // An empty price becomes the can-not-pay marker, so amount is never empty once
                    // it has been set.
                    if (StringUtil.isEmpty(serviceInfo.pay_value)) {
                        serviceInfo.pay_value = "2147483647";
                    }
                    amount = serviceInfo.pay_value;
                    updatePriceViews();
                    if (serviceInfo.pkinfo != null) {
                        nameTv.setText(serviceInfo.pkinfo.name);
                        briefTv.setText(serviceInfo.pkinfo.remark);
                        if (serviceInfo.pkinfo.label != null) {
                            for (int i = 0; i < serviceInfo.pkinfo.label.size(); ++i) {
                                addServiceTag(tagLayout, serviceInfo.pkinfo.label.get(i));
                            }
                        }
                    }

                    PayState payState = serviceInfo.paystate;
                    if (payState != null && payState.endtime != null) {//显示支付截止时间
                        TextView timeTv = (TextView) findViewById(R.id.activity_payment_hint_timeout_30min_tv);
                        Calendar calendar = Calendar.getInstance();
                        // endtime is in seconds, so it is multiplied by 1000 for milliseconds. The
                        // time is shown in the device's zone as hour:minute with the minute
                        // padded: hour 14 and minute 5 give 14:05. Hours are not padded, so hour 9
                        // and minute 30 give 9:30.
                        calendar.setTimeInMillis(Long.parseLong(payState.endtime) * 1000L);
                        String timeInfo = "" + calendar.get(Calendar.HOUR_OF_DAY);
                        timeInfo += ":";
                        if (calendar.get(Calendar.MINUTE) < 10) {
                            timeInfo += "0" + calendar.get(Calendar.MINUTE);
                        } else {
                            timeInfo += calendar.get(Calendar.MINUTE);
                        }
                        TextStyleUtil.setColoredText(getSelf(), timeTv, null, R.color.color_white, timeInfo);
                    }
                    orderStore.checkPayedFromDb();//如果有支付未完成的，启动未支付订单确认
                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showToast(R.string.no_network_connection);
                if (progressDialog.isShowing()) {
                    progressDialog.dismissWithFailure();
                }
            }
        });
        VolleyManager.addRequest(infoReq, getSimpleClassName());


    }

    /**
     * 填充预约信息
     */
    private void fillPatientInfo(AppointBrief appointBrief) {
        // Keeps the shared dialog up; a later step of the load chain closes it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The type label reads as an image consultation for scheduing_type 2 and as remote for
        // every other value.
        TextStyleUtil.setLabelValue(this, (TextView) findViewById(R.id.activity_payment_appointment_type_tv), getString(appointBrief.appointment_extends.scheduing_type == 2
                ? R.string.invoice_treatment_image : R.string.invoice_treatment_remote));

        TextView tv = (TextView) findViewById(R.id.activity_payment_appointment_visit_tv);
        int service_type = appointBrief.appointment_extends.service_type;
        // Only service types 101003 and 101004 reveal the visit line, and this method never hides
        // it again.
        if (service_type == 101003 || service_type == 101004) {
            tv.setVisibility(View.VISIBLE);
        }

        TextStyleUtil.setLabelValue(this, (TextView) findViewById(R.id.activity_payment_appointment_num_tv), "" + appointBrief.appointment_id);
        TextView name = (TextView) findViewById(R.id.activity_payment_patient_name_tv);
        TextStyleUtil.setLabelValue(this, (TextView) findViewById(R.id.activity_payment_patient_licence_tv), appointBrief.patient_info.card_no);
        Logger2.debug(TAG, "--->setPatientInfo.appointBrief.patient_info" + appointBrief.patient_info.card_no);
        TextStyleUtil.setLabelValue(this, name, appointBrief.patient_info.real_name);
        TextStyleUtil.setLabelValue(this, (TextView) findViewById(R.id.activity_payment_patient_phone_tv), appointBrief.patient_info.phone_num);
        // totalMoneyTv is assigned only here, so this must run before updatePriceViews.
        totalMoneyTv = (TextView) findViewById(R.id.activity_payment_total_money_tv);

    }

    /**
     * 预约的就诊时间或者,服务项时间
     */
    private void fillScheduleTime(Schedule schedule) {
        //开始时间，结束时间显示，服务项显示
        if (appointBrief.appointment_extends.scheduing_type == 1) {
            // For scheduing_type 1, begin_dt and end_dt are split on a space into date and time.
            // The date gives the weekday, and the first five characters of each time give
            // hour:minute, so 09:30:00 becomes 09:30. If either value has no space the label stays
            // untouched; AppointStateText.isNoTimeRange selects the unknown-time text.
            TextView timeTv = (TextView) findViewById(R.id.activity_payment_patient_time_tv);
            String dateInfo = schedule.begin_dt.split(" ")[0];
            String week = DateUtils.getWeekdayChinese(dateInfo);
            String[] beginData = schedule.begin_dt.split(" ");
            String[] endData = schedule.end_dt.split(" ");
            if (beginData.length > 1 && endData.length > 1) {
                String beginTimeData = beginData[1].substring(0, 5);
                String endTimeData = endData[1].substring(0, 5);
                if (AppointStateText.isNoTimeRange(schedule.begin_dt, schedule.end_dt)) {
                    TextStyleUtil.setLabelValue(this, timeTv, getString(R.string.doctor_schedule_time_un_known));
                } else {
                    TextStyleUtil.setLabelValue(this, timeTv, dateInfo + " " + getString(R.string.week) + week + " " + beginTimeData + "-" + endTimeData);
                }
            }
        } else {
            // Other types list each service item's package_name followed by a space, skipping
            // nulls. For example, items A and B give "A B ", which is formatted into
            // R.string.service_item.
            StringBuffer stringBuffer = new StringBuffer("");
            TextView timeTv = (TextView) findViewById(R.id.activity_payment_patient_time_tv);
            List<ScheduleServiceInfoRelateInfo> scheduing_service_relation = appointBrief.scheduing_service_relation;
            if (scheduing_service_relation != null) {
                for (ScheduleServiceInfoRelateInfo relateInfo : scheduing_service_relation) {
                    String package_name = relateInfo.package_name;  //服务项名称
                    if (package_name != null) {
                        stringBuffer.append(package_name.toString());
                        stringBuffer.append(" ");
                    }
                }
            }
            timeTv.setText(getString(R.string.service_item, stringBuffer));
        }
    }

    private void showGuide() {
        // Highlights the timeout hint with arrow and tip images and closes on touch, then chains
        // into showGuideOverlay. It runs each time showTimeoutHint shows the deadline row.
        GuideView.GuideBuilder.newInstance(this).setTargetView(findViewById(R.id.activity_payment_hint_timeout_layout))
                .setArrowPosition(GuideView.GuideArrowPosition.BOTTOM)
                .setHighlightShape(GuideView.GuideHighlightShape.RECTANGULAR)
                .setStyle(1)
                .setArrowImage(R.drawable.ic_guide_consult_arrow)
                .setTipImage(R.drawable.ic_guide_pay_tip)
                .setKnownImage(R.drawable.ic_guide_i_known)
                .setOnGuideFinishListener(new GuideView.OnGuideFinishListener() {
                    @Override
                    public void onGuideFinished() {
                        showGuideOverlay();
                    }
                })
                .setDismissOnTouch().build().show();
    }

    private void showGuideOverlay() {
        // Adds a full overlay to the window's decor view, which is cast to FrameLayout. Tapping
        // the overlay or its known button removes it.
        View view = LayoutInflater.from(this).inflate(R.layout.view_pay_guide_view, null);
        ((FrameLayout) getWindow().getDecorView()).addView(view);
        view.findViewById(R.id.view_pay_guide_view_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FrameLayout) getSelf().getWindow().getDecorView()).removeView(view);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FrameLayout) getSelf().getWindow().getDecorView()).removeView(view);
            }
        });
    }

    private void showPayConfirmDialog() {
        // The pay button does not pay directly. It opens a confirmation dialog whose positive
        // button calls startPay, and rapid repeat taps are ignored.
        if (isRapidClick()) {//屏蔽快速点击
            return;
        }
        ConfirmItemDialog.ConfirmItemBuilder builder = new ConfirmItemDialog.ConfirmItemBuilder(this);
        builder.setTitleRes(R.string.payment_dialog_title);
        builder.setMessageRes(R.string.payment_dialog_content);
        builder.setPositiveButtonDefaultBg(R.string.payment_dialog_know,
                () -> startPay());
        builder.show();
    }

    /**
     * 显示超时支付提示
     */
    private void showTimeoutHint(boolean timeout) {
        // Image consultations never show the timeout layout and leave the pay button alone. For
        // other types, a timeout shows the expired row and disables and relabels the pay button;
        // otherwise the deadline row and the guide are shown. The non-timeout branch does not
        // touch the button.
        if (appointBrief != null && appointBrief.appointment_extends != null && appointBrief.appointment_extends.scheduing_type == 2) {//图文问诊
            timeoutLayout.setVisibility(View.GONE);
        } else {
            timeoutLayout.setVisibility(View.VISIBLE);
            if (timeout) {
                findViewById(R.id.activity_payment_hint_timeout_30min_rl).setVisibility(View.GONE);
                findViewById(R.id.activity_payment_hint_timeout_rl).setVisibility(View.VISIBLE);
                payButton.setBackgroundResource(R.drawable.bg_payment_can_not_pay);
                payButton.setTextColor(getResources().getColor(R.color.color_999999));
                payButton.setClickable(false);
                payButton.setText(R.string.payment_can_not_pay);
            } else {
                findViewById(R.id.activity_payment_hint_timeout_30min_rl).setVisibility(View.VISIBLE);
                findViewById(R.id.activity_payment_hint_timeout_rl).setVisibility(View.GONE);
                showGuide();
            }
        }
    }

    /**
     * 看详细信息
     */
    private void openDoctorDetail() {
        // Opens the doctor's detail page with ordering hidden; rapid repeat taps are ignored.
        if (isRapidClick()) {//屏蔽快速点击
            return;
        }
        Intent intent = new Intent(this, DoctorDetailNewUI.class);
        intent.putExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, appointBrief.doctor_info.user_id);
        intent.putExtra(DoctorDetailNewUI.EXTRA_IS_HIDE_ORDER, true);
        startActivity(intent);
    }

    /**
     * 重新预约
     */
    private void rebook() {
        // Reads appointmentDetailResp, so loadAppointmentDetail must have succeeded.
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing DoctorDetailNewUI in the task back to the top
        // and closes what is above it. registerSuicideReceiver is called after the activity is
        // started.
        Intent intent = new Intent(PaymentUI.this, DoctorDetailNewUI.class);
        intent.putExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, appointmentDetailResp.appointment_extends.scheduing_type);
        intent.putExtra(DoctorDetailNewUI.EXTRA_APPOINTMENT_ID, appointmentDetailResp.appointment_id);
        intent.putExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, appointmentDetailResp.doctor_info.user_id);
        intent.putExtra(DoctorDetailNewUI.EXTRA_WHERE_COM, 4);//付款超时重新预约标识
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        registerSuicideReceiver();
    }

    private void openMedicalManage() {
        if (isRapidClick()) {//屏蔽快速点击
            return;
        }
        // Passes the detail response, appointBrief and materialInfo. Image consultations (type 2)
        // go to ImageMedicalManageUI, all others to UploadMedicalHistoryUI.
        Intent intent = new Intent();
        intent.putExtra("appointment_detail_new_resp", appointmentDetailResp);
        intent.putExtra(AppointBrief.class.getCanonicalName(), appointBrief);
        intent.putExtra(WaitDoctorUI.imageMaterialKey, materialInfo);
        if (appointBrief.appointment_extends.scheduing_type == 2) {
            intent.setClass(getSelf(), ImageMedicalManageUI.class);
        }else{
            intent.setClass(getSelf(), UploadMedicalHistoryUI.class);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The boolean returned by view tells whether the id was handled; onClick ignores it.
        view(v);
    }

    private boolean view(View v) {
        switch (v.getId()) {
            case R.id.activity_payment_method_alipay_ll:
            case R.id.activity_payment_method_wechat_ll:
                // Row clicks and radio clicks both set the two radios explicitly, leaving the
                // clicked method checked and the other unchecked.
                alipayRadio.setChecked(v.getId() == R.id.activity_payment_method_alipay_ll);
                wechatRadio.setChecked(v.getId() == R.id.activity_payment_method_wechat_ll);
                break;
            case R.id.activity_payment_method_alipay_rb:
            case R.id.activity_payment_method_wechat_rb:
                alipayRadio.setChecked(v.getId() == R.id.activity_payment_method_alipay_rb);
                wechatRadio.setChecked(v.getId() == R.id.activity_payment_method_wechat_rb);
                break;
            case R.id.activity_payment_pay_tv:
                showPayConfirmDialog();
                break;
            case R.id.activity_payment_hint_refresh_tv:
                refreshBalance();
                break;
            case R.id.activity_payment_doctor_info_layout:
                openDoctorDetail();
                break;
            case R.id.activity_material_manage_tv:
                openMedicalManage();
                break;
            case R.id.activity_payment_hint_timeout_rebook_tv:
                rebook();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. initData creates orderStore and reads the appointment id, initViews finds
        // the views that bindListeners attaches to, and the receiver is registered before loading
        // so a result broadcast can be handled at any later point.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initData();
        initViews();
        bindListeners();
        registerPayecoReceiver();
        loadAppointmentDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // payecoReceiver is always registered in onCreate, so it is always unregistered here.
        // wechatPayReceiver exists only after a WeChat payment has started.
        unregisterReceiver(payecoReceiver);
        if (wechatPayReceiver != null) {
            unregisterReceiver(wechatPayReceiver);
        }
        AppApplication.getInstance().getManager(MessageManagerImpl.class).unRegMsgStateChangeListener(this);
    }

    @Override
    public void onNewMessage(BaseMessageInfo msg) {
        // Message types 41 to 45 are the only ones handled. They are cast to AppointMessageInfo,
        // and every other type is ignored.
        if (msg.getMsgType() == 41
                || msg.getMsgType() == 42
                || msg.getMsgType() == 43
                || msg.getMsgType() == 44
                || msg.getMsgType() == 45) {
            AppointMessageInfo appointMessageInfo = (AppointMessageInfo) msg;
            logInfo(TAG, "onNewMessage()预约消息：" + appointMessageInfo.toString() + "预约id=" + appointMessageInfo.getAppintmentId());
            if (Integer.valueOf(appointmentId).intValue() == appointMessageInfo.getAppintmentId()) {
                //界面刷新
                if (Integer.valueOf(appointMessageInfo.getStat()).intValue() == 15) {
                    if (appointMessageInfo.getStatReason() == 2) {
                        finish();
                        return;
                    }
                }
                // Nothing is refreshed when the appointment has not loaded yet or the message
                // repeats the known state and reason. Otherwise autoRefreshSkip handles the change
                // while the dialog is shown.
                if (appointBrief == null || (appointBrief.appointment_stat == appointMessageInfo.getStat()
                        && appointBrief.stat_reason == appointMessageInfo.getStatReason())) {
                    return;
                } else {
                    progressDialog.show();
                    AppointmentManager appointmentManager = AppApplication
                            .getInstance().getManager(AppointmentManager.class);
                    appointmentManager.autoRefreshSkip(this, this.appointBrief,
                            new AppointmentManager.OnSkipResultCallback() {
                                @Override
                                public void onSkipResult(boolean success) {
                                    // Leaves the dialog alone once the activity is going away.
                                    if (isFinishing() || isFinished() || isActivityDestroyed()) {
                                        return;
                                    }
                                    progressDialog.dismissWithSuccess();
                                }
                            });
                }
            }
        }
    }

    /*
     * ---------------内部类---------------
     */

    private class PaymentOrderStore {
        /**
         * Wraps DBManager for all access to t_payment_order_info, where order_type 2 marks Alipay
         * and 3 marks WeChat. Each operation is a DatabaseTask that does its SQLite work in
         * runOnDBThread and runs its callback from runOnUIThread.
         */
        private DBManager dbManager;

        public PaymentOrderStore() {
            this.dbManager = AppApplication.getInstance().getManager(DBManager.class);
        }

        /**
         * Every database operation of the screen goes through here, including confirmOrderPayed2's
         * query.
         */
        private void submitTask(DatabaseTask task) {
            dbManager.submitDatabaseTask(task);
        }

        /**
         * Inserts one row. The return value of insert is not checked before the callback runs.
         */
        private void saveOrder(final ContentValues values, final Runnable callback) {
            submitTask(new DatabaseTask<Void>() {
                @Override
                public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    db.insert("t_payment_order_info", null, values);
                    return null;
                }

                @Override
                public void runOnUIThread(TaskResult<Void> result) {
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }

        /**
         * Sets trade_status to 1 on every row with this merchant order id. Callers run
         * checkPayedFromDb in the callback, so the recheck sees the update.
         */
        private void markOrderPaid(final String merchantOrderId, final Runnable callback) {
            submitTask(new DatabaseTask<Void>() {
                @Override
                public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("trade_status", "1");//1表示已支付
                    db.update("t_payment_order_info", cv, "merchant_order_id=?", new String[]{merchantOrderId});
                    return null;
                }

                @Override
                public void runOnUIThread(TaskResult<Void> result) {
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }

        /**
         * Removes every row for the appointment, whatever its user or status, so a later
         * checkPayedFromDb finds nothing to confirm.
         */
        private void deleteOrder(final int appointmentId, final Runnable callback) {
            submitTask(new DatabaseTask<Void>() {
                @Override
                public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    db.delete("t_payment_order_info", "appointment_id=?", new String[]{appointmentId + ""});
                    return null;
                }

                @Override
                public void runOnUIThread(TaskResult<Void> result) {
                    if (callback != null) {
                        callback.run();
                    }
                }
            });

        }


        /**
         * Looks for any paid row for this appointment and user and sets code 9 on the result if
         * one is found. If found, paySuccess is set and inquireBalance(true) reports the order to
         * the server. If none is found, inquireBalance(false) runs, which only updates the pay
         * hints unless the balance alone covers the amount.
         */
        private void checkPayedFromDb() {
            //如果有支付未完成的，启动未支付订单确认
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }


            submitTask(new DatabaseTask<Void>() {
                @Override
                public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                    SQLiteDatabase db = helper.getReadableDatabase();
                    Cursor c = db.query("t_payment_order_info", null, "trade_status=? and appointment_id=? and user_id=?", new String[]{"1", "" + appointBrief.appointment_id, "" + appointBrief.user_id}, null, null, null);
                    // Every matching row is logged, but only the code matters: one row or many
                    // give the same outcome.
                    while (c.moveToNext()) {
                        String merchantOrderId = c.getString(c.getColumnIndex("merchant_order_id"));
                        String totalFee = c.getString(c.getColumnIndex("total_fee"));
                        String tradeDt = c.getString(c.getColumnIndex("trade_dt"));
                        String tradeStatus = c.getString(c.getColumnIndex("trade_status"));
                        String orderType = c.getString(c.getColumnIndex("order_type"));
                        logError(TAG + "->checkAppointmentIsPayedFromDB()", "merchantOrderId:" + merchantOrderId
                                + "  totalFee:" + totalFee + "  tradeDt:" + tradeDt
                                + "  tradeStatus:" + tradeStatus + "  orderType:" + orderType);
                        result.setCode(9);//表示有已支付的订单记录
                    }
                    c.close();
                    return result;
                }

                @Override
                public void runOnUIThread(TaskResult<Void> result) {
                    if (result.getCode() == 9) {
                        paySuccess = true;
                        inquireBalance(true);
                    } else {
                        logError(TAG + "->checkAppointmentIsPayedFromDB()", "No Record!!!");
                        inquireBalance(false);
                    }
                }
            });
        }


    }
}
