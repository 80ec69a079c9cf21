/*
 * Lets the user edit their delivery address. On open it fetches the saved address for the current
 * user and fills four input fields. On save it validates them, sends an edit request and returns
 * the new address to the caller. editAddress turns the request's outcome into a true or false
 * callback. The save handler uses that to either finish with a result or just hide the progress
 * dialog.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.UserEditItem;
import cn.velmeria.doctor.manager.UserManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AddressManageReq;
import cn.velmeria.doctor.volley.reqresp.AddressManageResp;
import cn.velmeria.doctor.volley.reqresp.EditAddressResp;
import cn.velmeria.doctor.volley.reqresp.EditAdressReq;
import cn.velmeria.doctor.volley.reqresp.entity.AddressInfo;

import com.android.volley.VolleyError;

/**
 * 地址管理-编辑收货地址
 */
public class EditAddressUI extends BaseActivity {
	public static final String TAG = EditAddressUI.class.getSimpleName();
    private UserEditItem consigneeItem;					//收货人
    private UserEditItem contactItem;					//联系电话
    private UserEditItem addressItem;					//地址
    private UserEditItem zipCodeItem;					//邮编
    private CustomProgressDialog progressDialog;
    private AddressInfo addressInfo;
    /**
     * Any successful network response counts as success; the response body is not inspected, and
     * only a Volley error reports false.
     */
    private void editAddress(String name,String address,String code,String phoneNum,UserManager.EditAddressCallback callback){
        VolleyManager.addRequest(new EditAdressReq(name,address,code,phoneNum,new ResponseListener<EditAddressResp>(){
            @Override
            public void onResponse(EditAddressResp editAddressResp) {
                super.onResponse(editAddressResp);
                callback.onEditAddress(true);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                callback.onEditAddress(false);
            }
        }));
    }

    /**
     * 查找控件
     */
    private void initViews() {
        consigneeItem = (UserEditItem) findViewById(R.id.edit_address_consignee_item);
        contactItem = (UserEditItem) findViewById(R.id.edit_address_contact_item);
        addressItem = (UserEditItem) findViewById(R.id.edit_address_address_item);
        zipCodeItem = (UserEditItem) findViewById(R.id.edit_address_zip_code_item);
        // One dialog is created up front and shared by every save attempt.
        progressDialog = new CustomProgressDialog(this);
    }

    /**
     * 检查输入框是否为空
     */
    private boolean checkInput() {
        // Fields are checked in on-screen order, and only the first empty one is reported; only an
        // exact empty string fails, so whitespace-only input passes.
        if ("".equals(consigneeItem.getContentText())) {
            showToast(R.string.edit_address_consignee_toast);
            return false;
        } else if ("".equals(contactItem.getContentText())) {
            showToast(R.string.edit_address_contact_toast);
            return false;
        } else if ("".equals(addressItem.getContentText())) {
            showToast(R.string.edit_address_detail_address_toast);
            return false;
        } else if ("".equals(zipCodeItem.getContentText())) {
            showToast(R.string.edit_address_zip_code_toast);
            return false;
        }
        return true;

    }

    /**
     * 联网加载原始数据
     */
    private void loadAddress() {
        // The user id comes from the user currently in use in the application and is sent as a
        // string.
        VolleyManager.addRequest(new AddressManageReq(String.valueOf(AppApplication.getInstance().getUserInfoUsing().getUserId()), new ResponseListener<AddressManageResp>() {
            @Override
            public void onResponse(AddressManageResp addressManageResp) {
                super.onResponse(addressManageResp);
                // Copies each field of address_info into its matching input.
                consigneeItem.setTextContentEt(addressManageResp.address_info.user_name);
                contactItem.setTextContentEt(addressManageResp.address_info.phone_num);
                zipCodeItem.setTextContentEt(addressManageResp.address_info.post_code);
                addressItem.setTextContentEt(addressManageResp.address_info.address);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed load leaves the fields empty, so the user can still type an address and
                // save.
                super.onErrorResponse(volleyError);
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        initViews();
        loadAddress();
    }

    public void onSaveClicked(View v) {

        if (checkInput()) {
            // A new AddressInfo is built from the current inputs on each save, and it is what gets
            // returned to the caller.
            addressInfo = new AddressInfo();
            addressInfo.setUser_name(consigneeItem.getContentText());
            addressInfo.setAddress(addressItem.getContentText());
            addressInfo.setPost_code(zipCodeItem.getContentText());
            addressInfo.setPhone_num(contactItem.getContentText());
            // The dialog stays up until the callback runs, whichever the outcome.
            progressDialog.show();
            editAddress(addressInfo.user_name,addressInfo.address,addressInfo.post_code,addressInfo.phone_num,new UserManager.EditAddressCallback() {
                @Override
                public void onEditAddress(boolean isSuccess) {
                    Intent data = new Intent();
                    if(isSuccess){
                        // The saved address is returned under "address_data" with RESULT_OK before
                        // the screen finishes.
                        data.putExtra("address_data",addressInfo);
                        setResult(RESULT_OK,data);
                        data.setClass(EditAddressUI.this, AddressManageUI.class);
                        String consignee = consigneeItem.getContentText();
                        String address = addressItem.getContentText();
                        logInfo(TAG,consignee+address);
                        finish();
                        progressDialog.dismiss();
                    }else{
                        // On failure the screen stays open with the user's input kept, so they can
                        // try again.
                        progressDialog.dismiss();
                    }
                }
            });
        }

    }

}
