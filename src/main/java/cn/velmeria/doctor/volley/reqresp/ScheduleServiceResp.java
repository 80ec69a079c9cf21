/*
 * Serializable response whose data field holds a list of ScheduleServiceInfo; toString wraps that
 * list and leaves out the BaseResp part.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.ScheduleServiceInfo;

import java.io.Serializable;
import java.util.List;

public class ScheduleServiceResp extends BaseResp implements Serializable {

    public List<ScheduleServiceInfo> data;

    @Override
    public String toString() {
        return "ScheduleServiceResp{" +
                "data=" + data +
                '}';
    }
}
