/*
 * Announcement list returned for ReportListReq.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.ReportListInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公告获取
 */
public class ReportListResp extends BaseResp implements Serializable {
    /**
     * Starts as an empty ArrayList, so a new instance has a non-null list that reads as empty.
     */
    public List<ReportListInfo> list = new ArrayList<>();

    @Override
    public String toString() {
        return "ReportListResp{" +
                "list=" + list +
                '}';
    }
}
