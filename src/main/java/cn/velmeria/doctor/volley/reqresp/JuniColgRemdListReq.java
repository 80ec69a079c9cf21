/*
 * Recommendation list request selected by an int query_type. It passes ServerConfig.clientApiUrl
 * to BaseReq and uses the six-digit operation code 100160.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class JuniColgRemdListReq extends BaseReq<JuniColgRemdListResp> {

    public int query_type;       /*查询类型*/

    public JuniColgRemdListReq(int query_type, ResponseListener<JuniColgRemdListResp> listener) {
        super(ServerConfig.clientApiUrl, JuniColgRemdListResp.class, listener);

        this.query_type=query_type;
    }

    @Override
    protected String getOpType() {
        return "100160";
    }

}
