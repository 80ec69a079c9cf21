/*
 * Request carrying a log payload as a base64 string; it uses the two-argument super form and is
 * typed to the plain BaseResp, because it has no response class of its own.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * 日志上传请求类
 */
public class UploadLogReq extends BaseReq<BaseResp> {
    public String base64;

    public UploadLogReq(String base64, ResponseListener<BaseResp> listener) {
        super(BaseResp.class, listener);
        this.base64 = base64;
    }

    @Override
    protected String getOpType() {
        return "5007";
    }
}
