/*
 * Describes the paged account-list call: paging numbers and two date strings sit on the object,
 * and getOpType returns operation code "4009".
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AccountListReq extends BaseReq<AccountListResp> {

    public int pageindex;
    public int pagesize;
    /**
     * Starts empty rather than null, so it has a value even when the caller never sets it.
     */
    public String dt = "";
    public String doc_insert_dt = "";

    public AccountListReq(ResponseListener<AccountListResp> listener) {
        super(AccountListResp.class, listener);
    }

    @Override
    protected String getOpType() {
        return "4009";
    }
}
