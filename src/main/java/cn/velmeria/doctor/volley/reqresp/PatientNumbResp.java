/*
 * Wraps a single HomeCountInfo holding the counts requested by PatientNumbReq.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.HomeCountInfo;

import java.io.Serializable;

/**
 * 公共/在线/平均听力人数
 */
public class PatientNumbResp extends BaseResp implements Serializable {
    public HomeCountInfo data;

    /**
     * Debug string; the payload prints through its own toString, or as "null" when absent.
     */
    @Override
    public String toString() {
        return "PatientNumbResp{" +
                "data=" + data +
                '}';
    }
}
