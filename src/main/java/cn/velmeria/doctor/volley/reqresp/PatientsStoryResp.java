/*
 * Story list returned for PatientsStoryReq, with a more_url string kept alongside the list.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.PatientsStoryInfo;

import java.io.Serializable;
import java.util.List;

public class PatientsStoryResp extends BaseResp implements Serializable {
    public List<PatientsStoryInfo> data;
    public String more_url;// 患者故事内容

    /**
     * Debug string; more_url is quoted, while the list prints through each entry's own toString.
     */
    @Override
    public String toString() {
        return "PatientsStoryResp{" +
                "data=" + data +
                ", more_url='" + more_url + '\'' +
                '}';
    }
}
