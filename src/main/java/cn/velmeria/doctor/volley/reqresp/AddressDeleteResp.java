/*
 * Reply for "7015" holding a single AddressInfo, which toString prints as address_info=null when
 * unset.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.AddressInfo;

public class AddressDeleteResp extends BaseResp {

    public AddressInfo address_info;

    @Override
    public String toString() {
        return "AddressDeleteResp{" +
                "address_info=" + address_info +
                '}';
    }
}
