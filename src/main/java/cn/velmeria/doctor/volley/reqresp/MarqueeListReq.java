/*
 * Request for the home page scrolling items that takes no parameters. Only the response class,
 * ServerConfig.clientApiUrl and operation code 100158 define it.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/** 首页滚动播放内容  */
public class MarqueeListReq extends BaseReq<MarqueeListResp>{

    public MarqueeListReq(ResponseListener<MarqueeListResp> listener) {
        super(ServerConfig.clientApiUrl, MarqueeListResp.class, listener);
    }

    @Override
    protected String getOpType() {
        return "100158";
    }
}
