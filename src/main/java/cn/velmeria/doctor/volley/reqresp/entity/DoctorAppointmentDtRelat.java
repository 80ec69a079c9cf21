package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

/**
 * 病人预约表详情
 */

public class DoctorAppointmentDtRelat implements Serializable {

    /** 预约表主键 **/
    public int appointment_id;

    /** 诊断报告出具时间 **/
    public String diagnosis_report_dt;

    /** 复诊附属表主键 **/
    public int recure_num;

    /** 回复时间 **/
    public String cure_dt;

    /** 生效开始时间 **/
    public String effec_start_dt;

    /** 生效结束时间 **/
    public String effec_end_dt;

    /** 预约中选择的医生的id **/
    public int doctor_user_id;
}
