package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

import java.io.Serializable;

/*****************************************************************
 * * 完成资料补充返回 *
 ****************************************************************/
public class CommitMaterialResp extends BaseResp implements Serializable {
}
