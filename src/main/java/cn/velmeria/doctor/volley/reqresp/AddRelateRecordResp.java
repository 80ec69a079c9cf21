/*
 * Empty reply type for "7005" that adds nothing to BaseResp except being Serializable.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

import java.io.Serializable;

public class AddRelateRecordResp extends BaseResp implements Serializable {

}
