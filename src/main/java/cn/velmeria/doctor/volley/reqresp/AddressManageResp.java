/*
 * Reply for "7014" holding a single AddressInfo; toString shows address_info=null when it is
 * unset.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.AddressInfo;

public class AddressManageResp extends BaseResp {

    public AddressInfo address_info;

    @Override
    public String toString() {
        return "AddressManageResp{" +
                "address_info=" + address_info +
                '}';
    }
}
