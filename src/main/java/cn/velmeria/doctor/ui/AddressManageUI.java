/*
 * Shows the current user's single recipient address and lets the user add, edit or delete it. The
 * address comes from the server and decides whether infoLayout or noneLayout is visible; every
 * place that changes one also changes the other, so exactly one of them shows. Add and edit both
 * open EditAddressUI with request code 1, and a successful result is drawn straight from the
 * returned intent without another request. Delete sends a request, switches to the empty view at
 * once, and then reloads from the server.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AddressDeleteReq;
import cn.velmeria.doctor.volley.reqresp.AddressDeleteResp;
import cn.velmeria.doctor.volley.reqresp.AddressManageReq;
import cn.velmeria.doctor.volley.reqresp.AddressManageResp;
import cn.velmeria.doctor.volley.reqresp.entity.AddressInfo;

import com.android.volley.VolleyError;

/**
 * 收件地址信息管理
 */
public class AddressManageUI extends BaseActivity implements View.OnClickListener {
    /**
     * A public constant made of the class name plus "DATA"; here it serves as the log tag in
     * showAddress.
     */
    public static final String ADDRESS_TAG = AddressManageUI.class.getSimpleName() + "DATA";
    private TextView nameTextView;//收件人姓名
    private TextView phoneTextView;//收件人电话号码
    private TextView zipTextView;//邮编
    private TextView detailAddressTextView;//收件人详细地址

    private TextView editTextView;
    private TextView deleteTextView;
    private Button addAddressButton;

    private LinearLayout infoLayout;
    private LinearLayout noneLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        initViews();
        // Listeners are set after the views are found. The load only starts a request, so its
        // reply arrives later and fills whichever layout fits.
        loadAddress();
        setListeners();
    }

    /**
     * 删除地址信息
     */
    private void deleteAddress() {
        // Sends the same user id string that loadAddress uses. Both response handlers reload the
        // address, so the screen shows what the server keeps after the delete.
        VolleyManager.addRequest(new AddressDeleteReq(String.valueOf(AppApplication.getInstance().getUserInfoUsing().getUserId()),
                new ResponseListener<AddressDeleteResp>() {
                    @Override
                    public void onResponse(cn.velmeria.doctor.volley.reqresp.AddressDeleteResp resp) {
                        super.onResponse(resp);
                        loadAddress();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        loadAddress();
                    }
                }));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        nameTextView = (TextView) findViewById(R.id.activity_address_manage_name_tv);
        phoneTextView = (TextView) findViewById(R.id.activity_address_manage_phone_tv);
        zipTextView = (TextView) findViewById(R.id.activity_address_manage_zip_tv);
        detailAddressTextView = (TextView) findViewById(R.id.activity_address_manage_detail_address_tv);
        editTextView = (TextView) findViewById(R.id.activity_address_manage_edit_tv);
        deleteTextView = (TextView) findViewById(R.id.activity_address_manage_delete_tv);
        addAddressButton = (Button) findViewById(R.id.activity_address_none_add_address_btn);
        infoLayout = (LinearLayout) findViewById(R.id.activity_address_manage_info_layout);
        noneLayout = (LinearLayout) findViewById(R.id.activity_address_manage_none_layout);
    }

    /**
     * 请求服务器获取收件地址信息
     */
    private void loadAddress() {
        VolleyManager.addRequest(new AddressManageReq(String.valueOf(AppApplication.getInstance().getUserInfoUsing().getUserId()),
                new ResponseListener<AddressManageResp>() {
                    @Override
                    public void onResponse(AddressManageResp resp) {
                        super.onResponse(resp);
                        // An address counts as present only when the reply succeeded and its
                        // address text is anything other than the empty string. Otherwise, and
                        // also on a network error, the empty layout with the add button is shown.
                        if (resp.isSucceed() && !"".equals(resp.address_info.address)) {
                            infoLayout.setVisibility(View.VISIBLE);
                            noneLayout.setVisibility(View.GONE);
                            nameTextView.setText(resp.address_info.user_name);
                            // The phone number and post code are placed into formatted string
                            // resources rather than shown raw.
                            phoneTextView.setText(getString(R.string.address_manage_tell, resp.address_info.phone_num));
                            zipTextView.setText(getString(R.string.address_manage_zip_code, resp.address_info.post_code));
                            detailAddressTextView.setText(resp.address_info.address);
                        } else {
                            infoLayout.setVisibility(View.GONE);
                            noneLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        infoLayout.setVisibility(View.GONE);
                        noneLayout.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * 显示用户输入的地址信息
     *
     * @param data
     */
    private void showAddress(Intent data) {
        // Reads the AddressInfo that the edit screen put under "address_data". This runs only
        // after a RESULT_OK reply to request code 1, and the data is shown without asking the
        // server again.
        AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address_data");
        nameTextView.setText(addressInfo.user_name);
        detailAddressTextView.setText(addressInfo.address);
        phoneTextView.setText(getString(R.string.address_manage_tell, addressInfo.phone_num));
        logInfo(ADDRESS_TAG, addressInfo.user_name + addressInfo.address);
        zipTextView.setText(getString(R.string.address_manage_zip_code, addressInfo.post_code));
        infoLayout.setVisibility(View.VISIBLE);
        noneLayout.setVisibility(View.GONE);
    }


    /**
     * 设置监听器
     */
    private void setListeners() {
        // Only the edit, delete and add controls have a case in onClick; clicks on the four info
        // text views reach the switch and match none.
        nameTextView.setOnClickListener(this);
        phoneTextView.setOnClickListener(this);
        zipTextView.setOnClickListener(this);
        detailAddressTextView.setOnClickListener(this);
        addAddressButton.setOnClickListener(this);
        editTextView.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onClick passes to startActivityForResult, so results from both
        // add and edit land here.
        if(resultCode == RESULT_OK && requestCode == 1) {
            showAddress(data);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh intent is built for each click; only the shared edit and add case starts it.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Edit and add share one case, so both open the same edit screen.
            case R.id.activity_address_manage_edit_tv:
            case R.id.activity_address_none_add_address_btn:
                intent.setClass(AddressManageUI.this, EditAddressUI.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.activity_address_manage_delete_tv:
                // The empty layout is shown before the server answers; the reload in deleteAddress
                // then sets the final state from what the server keeps.
                deleteAddress();
                intent.setClass(AddressManageUI.this, EditAddressUI.class);
                infoLayout.setVisibility(View.GONE);
                noneLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
