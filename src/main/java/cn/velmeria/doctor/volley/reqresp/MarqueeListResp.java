/*
 * Scrolling item response holding a list of MarqueeInfo; its toString leaves out BaseResp details.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.MarqueeInfo;

import java.util.List;

/** 首页滚动播放内容 */
public class MarqueeListResp extends BaseResp{

    public List<MarqueeInfo> data;

    @Override
    public String toString() {
        return "MarqueeListResp{" +
                "data=" + data +
                '}';
    }
}
