/*
 * Reply to the 2033 network record, echoing the order id, user id and client version as strings.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

/**
 * 记录用户进入时网络
 */
public class RecordNetResp extends BaseResp {
    public String appointment_id;// 订单id
    public String user_id;// 用户ID
    public String client_version;// 手机版本

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a missing field prints as 'null'.
        return "RecordNetResp{" +
                "appointment_id='" + appointment_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", client_version='" + client_version + '\'' +
                '}';
    }
}
