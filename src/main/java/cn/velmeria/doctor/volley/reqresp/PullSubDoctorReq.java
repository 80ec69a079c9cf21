/*
 * Requests the sub-doctor list of one department, filtered by team type, symbol and is_led; the
 * reply is a PullSubDoctorResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * 拉取子医生列表
 */
public class PullSubDoctorReq extends BaseReq<PullSubDoctorResp> {
    /**
     * This is not a constructor argument, so every instance starts at "0" unless a caller assigns
     * it afterwards.
     */
    public String token = "0";// 团队信息版本号
    public String department_id;// 科室ID
    public String team_type;// 类别 “team_type”:1 ,1,什么转？2,医生上门3,产品功能科（远程谈话，图文谈话等）4,咨询中心
    public String symbol;// 多数为0;
    public String is_led;// 有效医生0 0 :否 1 ：是

    /**
     * All four filters are stored as given, without any checks, so null arguments stay null.
     */
    public PullSubDoctorReq(String department_id, String team_type, String symbol, String is_led, ResponseListener<PullSubDoctorResp> listener) {
        super(PullSubDoctorResp.class, listener);
        this.department_id = department_id;
        this.team_type = team_type;
        this.symbol = symbol;
        this.is_led = is_led;
    }

    @Override
    protected String getOpType() {
        return "1005";
    }
}
