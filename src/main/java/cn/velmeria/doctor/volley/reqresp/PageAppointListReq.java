/*
 * Paged request for the order list; the caller picks the page number and the page size, and the
 * reply is a PageAppointListResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class PageAppointListReq extends BaseReq<PageAppointListResp> {
    public int pageindex;// 页数
    public int pagesize;// 每页记录条数

    /**
     * Stores both paging values as given, with no range check, so zero or negative values reach
     * the request unchanged.
     */
    public PageAppointListReq(int pageindex, int pagesize, ResponseListener<PageAppointListResp> listener) {
        super(PageAppointListResp.class, listener);
        this.pageindex = pageindex;
        this.pagesize = pagesize;
    }

    @Override
    protected String getOpType() {
        return "1020";
    }
}
