/*
 * Returns the doctor's message pictures as a Serializable list of DoctorMessagePicture entries,
 * with toString printing that list.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorMessagePicture;

import java.io.Serializable;
import java.util.List;

public class DoctorMessagePictureResp extends BaseResp implements Serializable{
	public List<DoctorMessagePicture> list;

	@Override
	public String toString() {
		return "DoctorMessagePictureResp{" +
				"list=" + list +
				'}';
	}
}
