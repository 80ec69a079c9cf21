/*
 * Returns the result of a schedule change, adding only an error string to BaseResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

import java.io.Serializable;

/*****************************************************************
 * * 更换排班 *
 ****************************************************************/
public class ChangeScheduleResp extends BaseResp implements Serializable{

	/**
	 * 错误信息
	 */
	public String error;

	@Override
	public String toString() {
		// A null error prints as error='null' because of the added quotes.
		return "ChangeScheduleResp{" +
				"error='" + error + '\'' +
				'}';
	}
}
