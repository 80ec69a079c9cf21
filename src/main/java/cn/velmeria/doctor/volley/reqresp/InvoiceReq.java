/*
 * Invoice query for one user ID. It passes ServerConfig.ndWsUrl and InvoiceResp.class to BaseReq,
 * and InvoiceResp adds no fields beyond BaseResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class InvoiceReq extends BaseReq<InvoiceResp> {

    public String user_id;    /*用户ID*/

    public InvoiceReq(String user_id, ResponseListener<InvoiceResp> listener) {
        super(ServerConfig.ndWsUrl, InvoiceResp.class, listener);

        this.user_id=user_id;
    }

    @Override
    protected String getOpType() {
        return "1020";
    }

}
