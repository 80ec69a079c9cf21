/*
 * Holds the list of related case report entries returned for RelateRecordReq.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.RelateRecordInfo;

import java.io.Serializable;
import java.util.List;

public class RelateRecordResp extends BaseResp implements Serializable {
    public List<RelateRecordInfo> data;// 病例报告数据

    /**
     * Debug string; entries print through their own toString, and a null list prints as "null".
     */
    @Override
    public String toString() {
        return "RelateRecordResp{" +
                "data=" + data +
                '}';
    }
}
