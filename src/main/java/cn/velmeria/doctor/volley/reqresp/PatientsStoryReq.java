/*
 * Requests a given number of patient story items from ServerConfig.clientApiUrl; content_num sets
 * how many items are asked for.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class PatientsStoryReq extends BaseReq<PatientsStoryResp> {
    public int content_num;// 新闻内容条数

    /**
     * content_num is stored unchecked, so no bound is applied here to zero or negative counts.
     */
    public PatientsStoryReq(int content_num,ResponseListener<PatientsStoryResp> listener) {
        super(ServerConfig.clientApiUrl, PatientsStoryResp.class, listener);
        this.content_num = content_num;
    }

    @Override
    protected String getOpType() {
        return "100159";
    }
}
