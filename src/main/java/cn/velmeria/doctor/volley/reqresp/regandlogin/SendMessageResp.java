package cn.velmeria.doctor.volley.reqresp.regandlogin;

import cn.velmeria.doctor.volley.BaseResp;

/**
 * ClassName: SendMessageResp
 */
public class SendMessageResp extends BaseResp {
}
