/*
 * Requests the failed materials of one recommendation. It is keyed by the int app_id and uses the
 * two-argument BaseReq constructor with operation code 5017.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * 依推荐信息ID请求异常的材料信息
 */
public class MaterialFailureInfoReq extends BaseReq<MaterialFailureInfoResp> {

    public int app_id;

    public MaterialFailureInfoReq(int app_id, ResponseListener<MaterialFailureInfoResp> listener) {
        super(MaterialFailureInfoResp.class, listener);
        this.app_id =app_id;
    }

    @Override
    protected String getOpType() {
        return "5017";
    }

}
