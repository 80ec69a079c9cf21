/*
 * Wraps the area list returned for AreaListReq in a Serializable BaseResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.AreaInfo;

import java.io.Serializable;
import java.util.List;

/*****************************************************************
 * * 地区列表 *
 ****************************************************************/
public class AreaListResp extends BaseResp implements Serializable {

	/**
	 * Stays null until assigned; code that reads it should not assume an empty list.
	 */
	public List<AreaInfo> area_list;

	@Override
	public String toString() {
		// Prints the list through its own toString, so a null list prints as area_list=null.
		return "AreaListResp{" +
				"area_list=" + area_list +
				'}';
	}
}
