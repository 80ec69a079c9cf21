/*
 * Response describing a created appointment, with every own field held as a String.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

public class UploadOrderResp extends BaseResp {
    public String wait_time;    //预计等待时长
    public String appointment_id;   //预约单ID
    public String team_type;        //团队类型
    public String disease_id;   //疾病iD
    public String patient_desc; //病情描述
    public String user_id;  //用户iD

    /**
     * The output is labelled SubmitReservationOrderResp rather than with the class name, leaves
     * out user_id, and ends with BaseResp's own string.
     */
    @Override
    public String toString() {
        return "SubmitReservationOrderResp{" +
                "wait_time='" + wait_time + '\'' +
                ", appointment_id='" + appointment_id + '\'' +
                ", team_type='" + team_type + '\'' +
                ", disease_id='" + disease_id + '\'' +
                ", patient_desc='" + patient_desc + '\'' +
                "} " + super.toString();
    }
}
