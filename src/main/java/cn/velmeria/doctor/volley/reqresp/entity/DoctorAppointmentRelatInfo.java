/*
 * Serializable appointment record linking patient, doctor and schedule by int ids, with state,
 * reason, recurrence flag, file path and source as fields. Ints default to 0, so an unset
 * appointment_stat reads as the first state its comment lists. No toString is defined, so printing
 * shows only the class name and hash from Object.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class DoctorAppointmentRelatInfo implements Serializable {

    /**
     * (预约表主键) *
     */
    public int appointment_id;

    /**
     * (排班表主键) *
     */
    public int scheduing_id;

    /**
     * (病人id) *
     */
    public int user_id;

    /**
     * (已确认用户id) *
     */
    public int doctor_user_id;

    /**
     * (付款密码) *
     */
    public String pay_password;

    /**
     * (病人简述) *
     */
    public String patient_desc;

    /**
     * (预约状态, 0.待确认，1.待支付，2.就诊中，3.交易关闭) *
     */
    public int appointment_stat;

    /**
     * (状态说明) *
     */
    public int stat_reason;

    /**
     * (创建时间) *
     */
    public String insert_dt;

    /**
     * (是否复诊，0.否; 1.是) *
     */
    public int is_recure;

    /**
     * (文件路径) *
     */
    public String file_path;

    /**
     * (状态说明) *
     */
    public String appointment_stat_remark;

    /**
     * (病症院科室表id) *
     */
    public int disease_id;

    /**
     * (预约来源, 1.APP; 2.微信) *
     */
    public String source;


    /**
     * (首次预约的医生) *
     */
    public int  attending_doctor_user_id;


}
