/*
 * Reply for "6101": the app key, its expiry and p_type, all three held as Strings and printed in
 * that order by toString.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

public class AppKeyResp extends BaseResp {

	public String app_key;
	public String expir_date;
	public String p_type;

	@Override
	public String toString() {
		return "AppKeyResp{" +
				"app_key='" + app_key + '\'' +
				", expir_date='" + expir_date + '\'' +
				", p_type='" + p_type + '\'' +
				'}';
	}
}
