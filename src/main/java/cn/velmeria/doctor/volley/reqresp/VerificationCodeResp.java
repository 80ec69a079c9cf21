/*
 * Response with four String fields, including imgUrl and a timestamp field named like the one
 * VerificationCodeReq can send; toString quotes each field and leaves out the BaseResp part.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

/**
 * 验证码
 */

public class VerificationCodeResp extends BaseResp {

    public String code;
    public String timestamp; //唯一标识
    public String verify_code;
    public String imgUrl;

    @Override
    public String toString() {
        return "VerificationCodeResp{" +
                "code='" + code + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", verify_code='" + verify_code + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
