/*
 * Collects the invoice title, type and mailing details for the appointments chosen in InvoiceUI,
 * and sends them as one IssueInvoiceReq. The total and the comma-joined appointment ids arrive as
 * Intent extras; the total is only displayed, and the ids are passed on. Pressing confirm runs
 * validateInput, shows the progress dialog and calls submitInvoice. Any response finishes the
 * screen with RESULT_OK, which makes InvoiceUI reset its selection. A network error only hides the
 * dialog and leaves the form filled in.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.common.NumberUtil;
import app.common.TextStyleUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.ConfirmItemDialog;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.IssueIntroDialog;
import cn.velmeria.doctor.customview.UserEditItem;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.IssueInvoiceReq;
import cn.velmeria.doctor.volley.reqresp.IssueInvoiceResp;

import com.android.volley.VolleyError;

public class IssueInvoiceUI extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private UserEditItem consigneeItem;
    private UserEditItem phoneItem;
    private UserEditItem addressItem;
    private UserEditItem postItem;
    private EditText headContentEdit;
    private TextView moneyTv;//总金额
    private Button confirmButton;//确认开具
    private RadioGroup personalGroup;//发票类型
    /**
     * Read from the Intent, and 0 if that extra is missing.
     */
    private float totalMoney = 0;
    private String appointBriefIds;
    /**
     * Starts at 1. onCheckedChanged sets it to 1 for the personal button and 2 for any other
     * checked id.
     */
    private int invoiceType = 1;

    private CustomProgressDialog progressDialog;
    private IssueIntroDialog introDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_invoice);

        // initViews has to come first, because initIntentData writes into moneyTv.
        initViews();
        initIntentData();
        setListeners();
    }

    private void initIntentData() {
        totalMoney = getIntent().getFloatExtra("cn.velmeria.doctor.ui.InvoiceUI.totalMoney", 0);
        appointBriefIds = getIntent().getStringExtra("cn.velmeria.doctor.ui.InvoiceUI.appointBriefIds");
        // Formats the total through NumberUtil and shows it coloured.
        String total = NumberUtil.formatDecimal(String.valueOf(totalMoney));
        TextStyleUtil.setColoredText(getSelf(), moneyTv, null, R.color.color_ff797a, total);
    }

    private void initViews() {
        AppActionBar actionBar= findViewById(R.id.activity_issue_invoice_actionbar);
        consigneeItem = findViewById(R.id.activity_activity_issue_invoice_consignee_ev);
        phoneItem = findViewById(R.id.activity_issue_invoice_phone_num_ev);
        addressItem = findViewById(R.id.activity_issue_invoice_address_ev);
        postItem = findViewById(R.id.activity_issue_invoice_post_ev);
        moneyTv = findViewById(R.id.activity_issue_invoice_money_tv);
        headContentEdit = findViewById(R.id.activity_issue_invoice_head_content_ev);
        confirmButton = findViewById(R.id.activity_issue_invoice_confirm_btn);
        personalGroup = findViewById(R.id.activity_issue_invoice_personal_rg);
        RadioButton personalButton = findViewById(R.id.activity_issue_invoice_personal_rb);
        RadioButton unitButton = findViewById(R.id.activity_issue_invoice_unit_rb);
        // Created here, shown in onClick, and dismissed by both request callbacks.
        progressDialog = new CustomProgressDialog(this);
    }

    /**
     * Checks, in order, the title, consignee, phone, address and zip code, and stops at the first
     * empty one with its own toast. Only the title is trimmed, so a title of "  " fails with
     * issue_invoice_info_enter.
     */
    private boolean validateInput() {
        if ("".equals(headContentEdit.getText().toString().trim())) {
            showToast(R.string.issue_invoice_info_enter);
            return false;
        }

        if ("".equals(consigneeItem.getContentText())) {
            showToast(R.string.issue_invoice_consignee_hint_enter);
            return false;
        }

        if ("".equals(phoneItem.getContentText())) {
            showToast(R.string.issue_invoice_contact_hint_enter);
            return false;
        }

        if ("".equals(addressItem.getContentText())) {
            showToast(R.string.issue_invoice_address_hint_enter);
            return false;
        }

        if ("".equals(postItem.getContentText())) {
            showToast(R.string.issue_invoice_zip_code_hint_enter);
            return false;
        }
        return true;
    }

    private void setListeners() {
        confirmButton.setOnClickListener(this);
        personalGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 发送提交开具发票请求
     *
     * @param appointBriefIds 预约ID列表 id1,id2
     * @param invoiceType     发票类型 1个人 2单位
     * @param headContent     发票内容
     * @param consignee       收货人
     * @param contatcPhone    联系电话
     * @param consigneeAddr   地址
     * @param zipCode         邮政编码
     */
    public void submitInvoice(String appointBriefIds, int invoiceType, String headContent, String consignee, String contatcPhone, String consigneeAddr, String zipCode) {
        VolleyManager.addRequest(new IssueInvoiceReq(appointBriefIds, invoiceType, headContent, consignee, contatcPhone, consigneeAddr, zipCode, new ResponseListener<IssueInvoiceResp>() {
            @Override
            public void onResponse(IssueInvoiceResp response) {
                super.onResponse(response);
                progressDialog.dismiss();
                // The result is set without inspecting the response content, so InvoiceUI clears
                // its selection on any reply.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                progressDialog.dismiss();
            }
        }));
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.activity_issue_invoice_personal_rb) {
            invoiceType = 1;
        } else {
            invoiceType = 2;
        }
    }

    @Override
    public void onClick(View view) {
        if (!validateInput()) {
            return;
        }

        progressDialog.show();
        // The title is sent as typed, with surrounding spaces; only the validation trimmed it.
        String headContent = headContentEdit.getText().toString();
        String consignee = consigneeItem.getContentText();
        String contatcPhone = phoneItem.getContentText();
        String consigneeAddr = addressItem.getContentText();
        String zipCode = postItem.getContentText();
        submitInvoice(appointBriefIds, invoiceType, headContent, consignee, contatcPhone, consigneeAddr, zipCode);
    }

    /**
     * 点击提示
     */
    public void rightClick(View view) {
        // The close listener of IssueIntroDialog dismisses that same dialog through the field.
        introDialog = new IssueIntroDialog(this, new IssueIntroDialog.CloseListener() {
            @Override
            public void onCloseClicked() {
                introDialog.dismiss();
            }
        });

        // Shows the introduction title and text in a confirm dialog whose close button has an
        // empty handler.
        ConfirmItemDialog.ConfirmItemBuilder builder = new ConfirmItemDialog.ConfirmItemBuilder(this);
        builder.setTitleRes(R.string.issue_invoice_introduction);
        builder.setMessageRes(R.string.issue_invoice_introduction_content);
        builder.setPositiveButtonDefaultBg(R.string.issue_invoice_introduction_close, new ConfirmItemDialog.OnPositiveBtnClickListener() {
            @Override
            public void onPositiveBtnClicked() {
            }
        });
        builder.show();
    }
}
