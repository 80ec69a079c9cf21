/*
 * Serializable response that combines appointment_id, pay_value and insert_dt, all kept as
 * Strings, with a nested ServiceInfo in pkinfo and a PayState in paystate.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.PayState;
import cn.velmeria.doctor.volley.reqresp.entity.ServiceInfo;

import java.io.Serializable;

public class ServiceInfoResp extends BaseResp implements Serializable {

    public String appointment_id;

    public String pay_value; //支付金额
    public String insert_dt;

    public ServiceInfo pkinfo;
    public PayState paystate;

    /**
     * Quotes the three String fields but not the nested objects, so a null String prints as 'null'
     * in quotes while a null pkinfo or paystate prints bare.
     */
    @Override
    public String toString() {
        return "ServiceInfoResp{" +
                "appointment_id='" + appointment_id + '\'' +
                ", pay_value='" + pay_value + '\'' +
                ", insert_dt='" + insert_dt + '\'' +
                ", pkinfo=" + pkinfo +
                ", paystate=" + paystate +
                '}';
    }
}
