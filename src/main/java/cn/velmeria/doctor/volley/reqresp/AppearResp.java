/*
 * Reply for "100161" with a list of AppearInfo entries under data, which toString prints whole.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppearInfo;

import java.util.List;

public class AppearResp extends BaseResp {

	public List<AppearInfo> data;

	@Override
	public String toString() {
		return "AppearResp{" + "data=" + data + '}';
	}
}
