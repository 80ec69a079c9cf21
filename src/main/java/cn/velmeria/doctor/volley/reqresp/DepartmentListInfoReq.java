/*
 * Asks for the department list, passing a token that the constructor replaces with "0" when
 * StringUtil.isEmpty reports it empty.
 */
package cn.velmeria.doctor.volley.reqresp;

import app.common.StringUtil;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/*****************************************************************
 * * 科室列表信息 *
 ****************************************************************/
public class DepartmentListInfoReq extends BaseReq<DepartmentListInfoResp> {

	public String token;

	public DepartmentListInfoReq(String token,ResponseListener<DepartmentListInfoResp> listener) {
		super(DepartmentListInfoResp.class, listener);
		// A token such as "abc" is kept as given; any token isEmpty accepts is stored as "0"
		// instead, so the field is never left unset by the constructor.
		if(!StringUtil.isEmpty(token)){
			this.token = token;
		}else{
			this.token = "0";
		}
	}

	@Override
	protected String getOpType() {
		return "1004";
	}
}
