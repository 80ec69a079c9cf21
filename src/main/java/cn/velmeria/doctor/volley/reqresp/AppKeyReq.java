/*
 * Requests an app key under code "6101" from ServerConfig.dpWsUrl; its sign field is filled during
 * construction.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AppKeyReq extends BaseReq<AppKeyResp> {

	public String sign;

	public AppKeyReq(String sign, ResponseListener<AppKeyResp> listener) {
		super(ServerConfig.dpWsUrl, AppKeyResp.class, listener);
		this.sign = getSignMd5();
	}

	@Override
	protected String getOpType() {
		return "6101";
	}
}
