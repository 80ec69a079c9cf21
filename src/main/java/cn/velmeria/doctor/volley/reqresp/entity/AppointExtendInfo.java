/*
 * Serializable extension record for an appointment. scheduing_type starts at 1 and service_type at
 * 101001, so an object built in code carries those values until they are overwritten. Every other
 * int starts at 0 and every string at null.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

/**
 * 医生预约扩展信息
 */

public class AppointExtendInfo implements Serializable {

    /**
     * No default, so it reads 0 until assigned.
     */
    public int appointment_id;
    /** 排班类型 */
    public int scheduing_type = 1;
    /** 服务类型 */
    public int service_type = 101001;
    /** 上级预约表主键 */
    public String superior_appointment_id;
    /** 最顶级预约表主键id */
    public String top_appointment_id;
    /** 医生是否介入, 0.不介入; 1.介入** */
    public int doctor_is_consult;
    /** 是否复诊，0.否; 1.是** */
    public int doctor_is_recure;
    /** 是否已弹窗 **/
    public int is_popup;
    /** 复诊提醒**/
    public String recure_remind_dt;
    /** 房间id **/
    public int room_id;
    /**
     * 插入时间
     */
    public String insert_dt;

    @Override
    public String toString() {
        // Ints print bare and strings in quotes. An unset record thus shows appointment_id=0,
        // scheduing_type=1 and service_type=101001.
        return "AppointExtendInfo{" +
                "appointment_id=" + appointment_id +
                ", scheduing_type=" + scheduing_type +
                ", service_type=" + service_type +
                ", superior_appointment_id='" + superior_appointment_id + '\'' +
                ", top_appointment_id='" + top_appointment_id + '\'' +
                ", doctor_is_consult=" + doctor_is_consult +
                ", doctor_is_recure=" + doctor_is_recure +
                ", is_popup=" + is_popup +
                ", recure_remind_dt='" + recure_remind_dt + '\'' +
                ", room_id=" + room_id +
                ", insert_dt='" + insert_dt + '\'' +
                '}';
    }
}
