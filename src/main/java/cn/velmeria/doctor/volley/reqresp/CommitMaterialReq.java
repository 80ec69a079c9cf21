/*
 * Marks a consultation's supplementary material as complete, sending only the consultation number
 * under a fixed operation code.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/*****************************************************************
 * * 完成资料补充 *
 ****************************************************************/
public class CommitMaterialReq extends BaseReq<CommitMaterialResp> {

	/**
	 * 问诊编号
	 */
	public int app_id;

	/**
	 * Stores app_id after the BaseReq constructor has run.
	 */
	public CommitMaterialReq(int app_id,ResponseListener<CommitMaterialResp> listener) {
		super(CommitMaterialResp.class, listener);
		this.app_id = app_id;
	}
	
	@Override
	protected String getOpType() {
		return "5024";
	}
}
