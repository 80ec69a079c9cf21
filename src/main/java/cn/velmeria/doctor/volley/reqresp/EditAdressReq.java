/*
 * Edits the user's delivery address. The constructor copies name, address, post code and phone
 * into public fields, passes ServerConfig.dWsUrl and EditAddressResp.class to BaseReq, and
 * getOpType returns 7013. EditAddressResp adds no fields, so callers see only BaseResp members.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class EditAdressReq extends BaseReq<EditAddressResp> {

    public String user_name;     /*收货人姓名*/
    public String address;       /*联系地址*/
    public String post_code;     /*邮编*/
    public String phone_num;     /*联系手机号*/

    public EditAdressReq(String user_name, String address, String post_code, String phone_num,ResponseListener<EditAddressResp> listener) {
        super(ServerConfig.dWsUrl, EditAddressResp.class, listener);

        this.user_name=user_name;
        this.address=address;
        this.post_code=post_code;
        this.phone_num=phone_num;

    }

    @Override
    protected String getOpType() {
        return "7013";
    }

}
