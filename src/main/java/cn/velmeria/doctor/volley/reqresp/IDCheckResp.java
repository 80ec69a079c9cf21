/*
 * Identity check result with one server message string, which toString prints in quotes.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

public class IDCheckResp extends BaseResp {

    public String message;

    @Override
    public String toString() {
        return "IDCheckResp{" +
                "message='" + message + '\'' +
                '}';
    }

}
