/*
 * Reply for "1020" holding a list of AppointBrief entries, which toString prints whole.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;

import java.util.List;

public class AppointListResp extends BaseResp {

	public List<AppointBrief> list;

	@Override
	public String toString() {
		return "AppointListResp{" + "list=" + list + '}';
	}
}
