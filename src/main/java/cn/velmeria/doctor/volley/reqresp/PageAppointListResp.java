/*
 * One page of order summaries plus an end flag that a caller checks to know when to stop paging.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;

import java.util.List;

public class PageAppointListResp extends BaseResp {
    public List<AppointBrief> list;// 订单列表，查pages 字段可获得总单数，结束查 is_finish=1
    /**
     * Per its note, 1 means the last page has been reached, so a paging caller can stop asking for
     * further pages once it reads 1.
     */
    public int is_finish;// 结束标志，0：未完成；1：已完成

    @Override
    public String toString() {
        return "PageAppointListResp{" +
                "list=" + list +
                ", is_finish=" + is_finish +
                '}';
    }
}
