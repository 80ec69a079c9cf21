/*
 * Hospital list response. Because it is Serializable, Java serialization needs every
 * HospitalListInfo in hospital_list to be serializable as well.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.HospitalListInfo;

import java.io.Serializable;
import java.util.List;

public class HospitalListResp extends BaseResp implements Serializable{

    public List<HospitalListInfo> hospital_list;

    @Override
    public String toString() {
        return "HospitalListResp{" +
                "hospital_list=" + hospital_list +
                '}';
    }

}
