/*
 * Robolectric tests of payment and the account screens reached from MainUI: paying from the
 * balance or by another method, rejected and expired orders, refunds, the transaction list,
 * invoices and the WeChat Pay callback. setUp starts a new backend, adds an account and logs it
 * in, so every test begins on MainUI. Tests change the appointment JSON returned by addAppointment
 * to set up a case, then read results back through backend.appointment or the account's balance.
 * PaymentUI is opened either from the Appointments tab or directly with Robolectric.buildActivity,
 * with an AppointBrief extra or only an appointment id.
 */
package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.fragment.AppointFragment;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.wxapi.WXPayEntryActivity;
import host.Backend;
import host.Host;

/** Pay, WeChat Pay callback, refund, balance and transactions, invoice, reached from the tabs. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private Backend backend;
    private Backend.Account account;
    /**
     * The logged-in main screen that the tab helpers and intents start from.
     */
    private MainUI main;

    @Before
    public void setUp() {
        backend = Host.start();
        account = backend.addAccount("13800000009", "secret9");
        main = (MainUI) Host.startLoggedIn(account);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static boolean shows(Activity activity, String text) {
        // Host.texts is a collection of strings, so contains needs a whole text to match exactly,
        // not a substring of one.
        return Host.texts(activity).contains(text);
    }

    /** Opens the Appointments tab and waits until it lists the appointment. */
    private AppointFragment appointTab(int appointmentId) {
        main.findViewById(R.id.activity_main_appoint_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The tab loads its list asynchronously; the whole text for the appointment number must
        // appear within 10 s.
        assertTrue(Host.idleUntil(() -> shows(main, "预约单号：" + appointmentId), 10000));
        // The tab's fragment is found by type among the attached fragments; if none matches, an
        // AssertionError fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppointFragment) return (AppointFragment) f;
        }
        throw new AssertionError("no appointments tab");
    }

    /** Opens PaymentUI as the tab's pay button does, with the appointment the backend holds. */
    private PaymentUI openPayment(JSONObject appointment) {
        Intent intent = new Intent(main, PaymentUI.class);
        // Parsing the serialized JSON gives AppointBrief its own copy, so later edits to the
        // backend JSON do not reach this extra.
        intent.putExtra(AppointBrief.class.getCanonicalName(), JSON.parseObject(appointment.toJSONString(), AppointBrief.class));
        // setup() takes the activity through create, start and resume before it is returned.
        PaymentUI pay = Robolectric.buildActivity(PaymentUI.class, intent).setup().get();
        // ready to pay once it shows the deadline
        assertTrue(Host.idleUntil(() -> Host.texts(pay).stream().anyMatch(t -> t.startsWith("请在今天")), 10000));
        return pay;
    }

    /** Picks a payment method, taps pay and confirms. */
    private static void pay(PaymentUI pay, int method) {
        // method is the view id of a payment-method row; the method must be selected before pay is
        // tapped.
        pay.findViewById(method).performClick();
        pay.findViewById(R.id.activity_payment_pay_tv).performClick();
        // Paying needs the confirmation dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_common_dialog_positive_btn).performClick();
    }

    @Test
    public void payFromTheBalanceMovesTheAppointmentOn() {
        // With a balance of 500 and a price of 300, the balance covers the price, and 500 - 300
        // leaves the 200 checked below.
        account.balance = 500;
        // State 2 is the one the tab shows with a pay action; a successful payment moves it to 3.
        JSONObject a = backend.addAppointment(account.id, 5001, 2, 0);
        int id = a.getIntValue("appointment_id");
        AppointFragment tab = appointTab(id);
        assertTrue(shows(main, "支付费用"));

        ListView list = tab.getView().findViewById(R.id.fragment_appoint_appoint_info_prv);
        // getChildAt also counts header views, so adding the header count selects the first
        // appointment row.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_appoint_payment_fees).performClick();
        Activity pay = Host.startNext();
        assertTrue(pay instanceof PaymentUI);

        // the balance covers the price: PaymentUI pays at once and goes on to the materials
        assertTrue(Host.idleUntil(pay::isFinishing, 10000));
        assertEquals(3, backend.appointment(id).getIntValue("appointment_stat"));
        assertEquals("1", backend.appointment(id).getJSONObject("paystate").getString("state"));
        assertEquals(200.0, account.balance, 0.001);
        // After paying, PaymentUI starts UploadMedicalHistoryUI.
        assertEquals(UploadMedicalHistoryUI.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        tab.onRefresh(null); // the user pulls the list down
        assertTrue(Host.idleUntil(() -> shows(main, "待上传病史"), 10000));
        assertFalse(shows(main, "支付费用"));
    }

    @Test
    public void withoutBalanceTheWholePriceIsDueAndAlipayEndsUnpaid() {
        JSONObject a = backend.addAppointment(account.id, 5001, 2, 0);
        PaymentUI pay = openPayment(a);
        assertTrue(shows(pay, "余额抵扣：¥0"));
        // With no balance, nothing is deducted and the whole 300 is due.
        assertTrue(shows(pay, "需支付：¥300"));

        pay(pay, R.id.activity_payment_method_alipay_ll);
        // The payment attempt ends unsuccessfully: the screen stays open and the order keeps state
        // 2 with pay state 0.
        assertTrue(Host.idleUntil(() -> shows(pay, "支付未成功，请重新支付"), 20000));
        assertFalse(pay.isFinishing());
        assertEquals(2, backend.appointment(a.getIntValue("appointment_id")).getIntValue("appointment_stat"));
        assertEquals("0", backend.appointment(a.getIntValue("appointment_id")).getJSONObject("paystate").getString("state"));
    }

    @Test
    public void anOrderThatChangedMeanwhileIsNotPaid() {
        account.balance = 500;
        JSONObject a = backend.addAppointment(account.id, 5001, 2, 0);
        Intent intent = new Intent(main, PaymentUI.class);
        // The extra is built while the order is still in state 2, so the screen starts with stale
        // data and must detect the change itself.
        intent.putExtra(AppointBrief.class.getCanonicalName(), JSON.parseObject(a.toJSONString(), AppointBrief.class));
        a.put("appointment_stat", 15); // the back office cancelled it after the list was loaded
        a.put("stat_reason", 1);
        PaymentUI pay = Robolectric.buildActivity(PaymentUI.class, intent).setup().get();

        assertTrue(Host.idleUntil(() -> shows(pay, "您的订单已变更，请返回后重新查看"), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_common_dialog_positive_btn).performClick();
        assertTrue(pay.isFinishing());
        // The balance is still 500, which shows that nothing was deducted before the change was
        // detected.
        assertEquals(500.0, account.balance, 0.001);
    }

    @Test
    public void aServiceWithoutAPriceCannotBePaidAndTheScreenIsNotLeftBlocked() {
        JSONObject a = backend.addAppointment(account.id, 5001, 2, 0);
        // An empty price must be rejected with the can-not-pay message.
        a.getJSONObject("patient_order_info").put("pay_value", "");
        Intent intent = new Intent(main, PaymentUI.class);
        intent.putExtra(AppointBrief.class.getCanonicalName(), JSON.parseObject(a.toJSONString(), AppointBrief.class));
        PaymentUI pay = Robolectric.buildActivity(PaymentUI.class, intent).setup().get();
        assertTrue(Host.idleUntil(() -> shows(pay, pay.getString(R.string.payment_can_not_pay)), 5000));
        // The latest dialog must be dismissed afterwards, so the screen is left usable.
        assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    @Test
    public void weChatPayWithoutTheWeChatAppSaysSoAndLeavesItUnpaid() {
        JSONObject a = backend.addAppointment(account.id, 5001, 2, 0);
        PaymentUI pay = openPayment(a);

        pay(pay, R.id.activity_payment_method_wechat_ll);
        // A predicate that never holds simply runs the main loop for 500 ms; the return value is
        // deliberately ignored.
        Host.idleUntil(() -> false, 500);
        // No WeChat app is present under Robolectric, so choosing WeChat Pay shows this toast and
        // the order stays in state 2.
        assertEquals("您还没有安装微信，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.appointment(a.getIntValue("appointment_id")).getIntValue("appointment_stat"));
    }

    @Test
    public void refundRequestedFromTheTabMenuShowsItsState() {
        JSONObject a = backend.addAppointment(account.id, 5001, 8, 0);
        int id = a.getIntValue("appointment_id");
        appointTab(id);
        // The action bar's right text opens an options window, and its refund item leads to
        // RefundNoticeUI.
        main.findViewById(R.id.action_bar_right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionbar_option_window_refund_tv).performClick();
        Activity notice = Host.startNext();
        assertTrue(notice instanceof RefundNoticeUI);
        assertTrue(Host.idleUntil(() -> shows(notice, "预约单号：" + id), 10000));

        ListView list = notice.findViewById(R.id.activity_refund_notice_appointment_slv);
        shadowOf(list).performItemClick(0);
        Activity state = Host.startNext();
        assertTrue(state instanceof RefundStateUI);
        assertTrue(shows(state, "会诊时间：" + a.getJSONObject("doctor_scheduing").getString("begin_dt"))); // the schedule's time
        state.findViewById(R.id.item_refund_state_submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_common_dialog_positive_btn).performClick();

        assertTrue(Host.idleUntil(() -> shows(state, "退款申请已提交"), 10000));
        // A submitted request is recorded on the backend with refund_state 0.
        assertEquals(0, backend.appointment(id).getJSONObject("user_refund_order").getIntValue("refund_state"));
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 0, 2000)); // the notice list dropped it
    }

    @Test
    public void refundInProgressIsReadFromTheAppointmentsTab() {
        JSONObject a = backend.addAppointment(account.id, 5001, 8, 2); // the doctor declined: refund
        int id = a.getIntValue("appointment_id");
        // Refund state 1 is shown as in progress, with the submit button hidden.
        backend.pay.setRefundState(id, 1);
        AppointFragment tab = appointTab(id);
        ListView list = tab.getView().findViewById(R.id.fragment_appoint_appoint_info_prv);
        // The header offset again selects the first appointment row.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        // The click starts its activity only after an asynchronous step, so the test waits for an
        // intent to be queued before taking it.
        assertTrue(Host.idleUntil(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 5000));
        Activity state = Host.startNext();
        assertTrue(state instanceof RefundStateUI);
        assertTrue(shows(state, "退款处理中"));
        assertFalse(state.findViewById(R.id.item_refund_state_submit_btn).isShown());
    }

    @Test
    public void balanceScreenListsTheTransactions() {
        // Two recharges of 500 and 80.5 give the 580.50 balance; amounts are shown with two
        // decimals, as in the 80.50 row.
        backend.pay.recharge(account, 500);
        backend.pay.recharge(account, 80.5);
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.fragment_my_account_rl).performClick();
        Activity balance = Host.startNext();
        assertTrue(balance instanceof AccountManageUI);
        assertTrue(Host.idleUntil(() -> shows(balance, "580.50"), 10000));
        assertTrue(Host.idleUntil(() -> shows(balance, "充值"), 10000));
        assertTrue(shows(balance, "80.50")); // the row's amount
    }

    @Test
    public void invoiceForAFinishedAppointmentRefusesAnEmptyTitle() {
        // State 14 is used as a finished appointment that can be invoiced.
        JSONObject a = backend.addAppointment(account.id, 5001, 14, 0);
        int id = a.getIntValue("appointment_id");
        Intent intent = new Intent(main, AccountManageUI.class);
        // The balance screen is built directly; its action-bar right text opens InvoiceUI.
        Activity balance = Robolectric.buildActivity(AccountManageUI.class, intent).setup().get();
        balance.findViewById(R.id.action_bar_right_text).performClick();
        Activity invoices = Host.startNext();
        assertTrue(invoices instanceof InvoiceUI);
        assertTrue(Host.idleUntil(() -> shows(invoices, "预约单号：" + id), 10000));

        ListView list = invoices.findViewById(R.id.activity_invoice_lv);
        // Selecting the appointment's bill icon totals its 300 price before the issue button is
        // pressed.
        list.getChildAt(0).findViewById(R.id.item_invoice_info_bill_iv).performClick();
        assertTrue(shows(invoices, "合计：300.00元"));
        invoices.findViewById(R.id.activity_invoice_bill_btn).performClick();
        Activity issue = Host.startNext();
        assertTrue(issue instanceof IssueInvoiceUI);
        assertTrue(shows(issue, "发票金额：300.00元"));

        issue.findViewById(R.id.activity_issue_invoice_confirm_btn).performClick();
        // Confirming with an empty title shows this toast and leaves the screen open.
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        assertFalse(issue.isFinishing());

        ((EditText) issue.findViewById(R.id.activity_issue_invoice_head_content_ev)).setText("张三");
        // The other fields are compound items, so fill writes into each item's inner content
        // EditText.
        fill(issue, R.id.activity_activity_issue_invoice_consignee_ev, "张三");
        fill(issue, R.id.activity_issue_invoice_phone_num_ev, "13800000009");
        fill(issue, R.id.activity_issue_invoice_address_ev, "北京市东城区一号");
        fill(issue, R.id.activity_issue_invoice_post_ev, "100000");
        issue.findViewById(R.id.activity_issue_invoice_confirm_btn).performClick();
        assertTrue(Host.idleUntil(issue::isFinishing, 10000));
        assertEquals(0, backend.appointment(id).getJSONObject("appointment_invoice").getIntValue("is_issue"));
        // The backend keeps the submitted invoices in order; the first holds the title entered
        // above.
        assertEquals("张三", backend.pay.invoices.get(0).getString("invoice_header_info"));
    }

    @Test
    public void paymentPastItsDeadlineOffersToRebook() {
        JSONObject a = backend.addAppointment(account.id, 5001, 2, 0);
        // endtime is in seconds since the epoch, stored as a string; now/1000 - 60 puts the
        // deadline one minute in the past.
        a.getJSONObject("paystate").put("endtime", "" + (System.currentTimeMillis() / 1000 - 60)); // the time ran out
        Intent intent = new Intent(main, PaymentUI.class);
        // Only the appointment id is passed, with no AppointBrief extra.
        intent.putExtra(PaymentUI.EXTRA_APPOINTMENT_ID, a.getIntValue("appointment_id"));
        PaymentUI pay = Robolectric.buildActivity(PaymentUI.class, intent).setup().get();
        assertTrue(Host.idleUntil(() -> shows(pay, "支付已超时，预约已取消"), 10000));
        assertTrue(shows(pay, "暂不能支付"));

        pay.findViewById(R.id.activity_payment_hint_timeout_rebook_tv).performClick();
        Intent rebook = shadowOf(pay).getNextStartedActivity();
        assertEquals(DoctorDetailNewUI.class.getName(), rebook.getComponent().getClassName());
        // The rebook intent opens the doctor's page with where-from 4 and the doctor id 5001 from
        // the expired appointment.
        assertEquals(4, rebook.getIntExtra(DoctorDetailNewUI.EXTRA_WHERE_COM, 0));
        assertEquals(5001, rebook.getIntExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, 0));

        // the doctor's page opens the schedule window: another service and time, then pay anew
        Robolectric.buildActivity(DoctorDetailNewUI.class, rebook).setup();
        // The doctor's page starts the schedule window by itself after loading.
        assertTrue(Host.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        Activity window = Host.startNext();
        assertTrue(Host.idleUntil(() -> window.findViewById(R.id.activity_up_win_schedule_and_service_config_ll).isShown(), 10000));
        window.findViewById(R.id.activity_up_win_schedule_and_service_select_medical_consultation_tv).performClick();
        // Selecting a service and a time slot lets the confirm button finish the window and start
        // a new payment screen.
        BrowseTest.tapItem(window.findViewById(R.id.activity_up_win_schedule_and_service_time_interval_lv), "09:00-11:00");
        window.findViewById(R.id.activity_up_win_schedule_and_service_config_btn).performClick();
        assertTrue(Host.idleUntil(window::isFinishing, 10000));
        Activity again = Host.startNext();
        assertTrue(Host.idleUntil(() -> Host.texts(again).stream().anyMatch(t -> t.startsWith("请在今天")), 10000));
        // The new payment is for a new order, so it shows a deadline and no timeout notice.
        assertFalse(shows(again, "支付已超时，预约已取消"));
    }

    @Test
    public void weChatPayCallbackIsPassedOnToTheApp() {
        PayResp resp = new PayResp();
        // A user-cancel response is written into the bundle in the form the SDK reads back.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args(); // the channel WeChat answers through
        args.targetPkgName = main.getPackageName();
        args.targetClassName = main.getPackageName() + ".wxapi.WXPayEntryActivity";
        // The content and token key are the values a response from WeChat carries through this
        // channel.
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(main, args);

        Activity entry = Host.startNext();
        assertTrue(entry instanceof WXPayEntryActivity);
        // The entry activity hands the result on and finishes at once.
        assertTrue(entry.isFinishing());
        Intent result = null;
        // The last broadcast with the WXPayResultBroadcast action is the one checked.
        for (Intent i : shadowOf(entry.getApplication()).getBroadcastIntents()) {
            if ("WXPayResultBroadcast".equals(i.getAction())) result = i;
        }
        // The broadcast is limited to the app's own package.
        assertEquals(entry.getPackageName(), result.getPackage());
        // The default is true, so this passes only if the extra is present and false for the
        // cancelled payment.
        assertFalse(result.getBooleanExtra("result", true));
    }

    /**
     * item is the id of a compound field layout; the text goes into its content EditText.
     */
    private static void fill(Activity activity, int item, String text) {
        ((EditText) activity.findViewById(item).findViewById(R.id.layout_user_edit_item_content)).setText(text);
    }
}
