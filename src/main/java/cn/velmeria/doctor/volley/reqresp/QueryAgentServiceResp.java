/*
 * Reply to the 6016 request, carrying its payload in data; Serializable so the whole reply can be
 * serialized.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.AgentServiceInfo;

import java.io.Serializable;

public class QueryAgentServiceResp extends BaseResp implements Serializable {
    /**
     * Null until filled, in which case toString prints data=null.
     */
    public AgentServiceInfo data;

    @Override
    public String toString() {
        return "QueryAgentServiceResp{" +
                "data=" + data +
                '}';
    }
}
