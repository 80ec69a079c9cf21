/*
 * Response adding one remark String to BaseResp; toString quotes it and leaves out the base
 * fields.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

/**
 * 接诊提醒开关
 */

public class VisitAlterNoticeResp extends BaseResp {

    public String remark;

    @Override
    public String toString() {
        return "VisitAlterNoticeResp{" +
                "remark='" + remark + '\'' +
                '}';
    }
}
