/*
 * Serializable record of a doctor's latest handling of an appointment: reply time, validity
 * window, recurrence number, report time and advice, with the doctor's DoctorInfo nested.
 * AppointBrief holds one in doctor_appointment_dt. Because that holder is serialized, the nested
 * DoctorInfo must be Serializable too.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class LastDoctorInfo implements Serializable {

    /**预约表主键**/
    public int appointment_id;
    /**回复时间**/
    public String cure_dt;
    /**生效开始时间**/
    public String effec_start_dt;
    /**生效结束时间**/
    public String effec_end_dt;
    /** 复诊期 **/
    public int recure_num;
    /**诊断报告出具时间**/
    public String diagnosis_report_dt;
    /**医嘱说明**/
    public String recure_desc;

    /** 医生信息 **/
    public DoctorInfo doctor_info;
    /**
     * 已确认用户id
     */
    public int doctor_user_id;


    @Override
    public String toString() {
        // doctor_user_id is printed second, out of declaration order. Ints such as recure_num are
        // quoted, and doctor_info prints through DoctorInfo's toString.
        return "LastDoctorInfo{" +
                "appointment_id='" + appointment_id + '\'' +
                ", doctor_user_id='" + doctor_user_id + '\'' +
                ", cure_dt='" + cure_dt + '\'' +
                ", effec_start_dt='" + effec_start_dt + '\'' +
                ", effec_end_dt='" + effec_end_dt + '\'' +
                ", recure_num='" + recure_num + '\'' +
                ", diagnosis_report_dt='" + diagnosis_report_dt + '\'' +
                ", recure_desc='" + recure_desc + '\'' +
                ", doctor_info=" + doctor_info +
                '}';
    }
}
