/*
 * Describes one appointment in a report list: its ids, a short patient description, status codes,
 * the patient's PatientInfo, refund state, extension info and schedule-service relations.
 * appointment_stat and stat_reason are read together; per their comments, a stat_reason of 1 or 2
 * goes with an appointment_stat of 2.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;
import java.util.List;

public class ReportListInfo implements Serializable {
    public int appointment_id;//: "预约id",
    public int user_id;//: "预约用户id",
    public String patient_desc;//: "姓名简述 张三 男",

    public int appointment_stat; //: "预约状态 2 取消 4预约 6 预约结束",
    public int stat_reason; //: "预约状态原因 0 默认状态   1 协同医生，支付大于等于6小时，预约已转出 对应预约状态为2  2 协同医生 支付小于6小时，取消预约对应预约状态为 2",
    public PatientInfo patient_info;
    public RefundBrief user_refund_order; //：预约退款信息
    public AppointExtendInfo appointment_extends; //: "预约扩展信息
    /**
     * Holds ScheduleServiceInfoRelateInfo items and starts null, so an appointment without
     * relations must be null-checked before iterating.
     */
    public List<ScheduleServiceInfoRelateInfo> scheduing_service_relation;
    @Override
    public String toString() {
        return "ReportListInfo{" +
                "appointment_id='" + appointment_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", patient_desc='" + patient_desc + '\'' +
                ", appointment_stat='" + appointment_stat + '\'' +
                ", stat_reason='" + stat_reason + '\'' +
                ", patient_info=" + patient_info +
                ", user_refund_order=" + user_refund_order +
                ", appointment_extends=" + appointment_extends +
                ", scheduing_service_relation=" + scheduing_service_relation +
                '}';
    }
}
