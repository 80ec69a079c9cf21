/*
 * Response wrapping a list of HospitalRankInfo entries. As a Serializable type, it relies on those
 * entries being serializable too.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.HospitalRankInfo;

import java.io.Serializable;
import java.util.List;

public class JuniColgRemdListResp extends BaseResp implements Serializable {

    public List<HospitalRankInfo> data;

    @Override
    public String toString() {
        return "JuniColgRemdListResp{" +
                "data=" + data +
                '}';
    }
}
