/*
 * Asks for the area list, sending it to ServerConfig.dWsUrl rather than the BaseReq default, with
 * no request fields.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/*****************************************************************
 * * 地区列表 *
 ****************************************************************/
public class AreaListReq extends BaseReq<AreaListResp> {
	
	public AreaListReq(ResponseListener<AreaListResp> listener) {
		// Uses the three-argument super constructor so the URL comes from dWsUrl.
		super(ServerConfig.dWsUrl, AreaListResp.class, listener);
	}
	
	@Override
	protected String getOpType() {
		return "1103";
	}
}
