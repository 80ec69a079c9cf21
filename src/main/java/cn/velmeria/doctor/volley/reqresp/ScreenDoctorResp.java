/*
 * Response listing doctors as DoctorInfo entries in doctor_list; unlike several sibling responses
 * it is not Serializable, and toString shows only the list.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorInfo;

import java.util.List;

public class ScreenDoctorResp extends BaseResp {

    public List<DoctorInfo> doctor_list;

    @Override
    public String toString() {
        return "ScreenDoctorResp{" +
                "doctor_list=" + doctor_list +
                '}';
    }
}
