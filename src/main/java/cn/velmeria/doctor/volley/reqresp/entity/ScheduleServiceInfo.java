/*
 * Describes one doctor schedule: its id and type code, doctor id, time range, capacity, insert
 * time, whether a new appointment may use it, and the ScheduleServiceInfoRelateInfo entries bound
 * to it.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;
import java.util.List;

public class ScheduleServiceInfo implements Serializable {
    public int scheduing_id;
    public int scheduing_type;//: 医生排版类型 0为AI医生 1为不可预约的医生  2为可预约的医生",
    public String doctor_id;
    public String begin_dt;
    public String end_dt;
    public int admission_num;
    public String insert_dt;
    public int is_new_appointment;//： 是否可使用新预约  0 不可  1 可
    /**
     * Starts null until set, so callers must check it before iterating; each entry also carries
     * its own scheduing_id.
     */
    public List<ScheduleServiceInfoRelateInfo> scheduing_service_relation;

    @Override
    public String toString() {
        return "ScheduleServiceInfo{" +
                "scheduing_id=" + scheduing_id +
                ", scheduing_type=" + scheduing_type +
                ", doctor_id='" + doctor_id + '\'' +
                ", begin_dt='" + begin_dt + '\'' +
                ", end_dt='" + end_dt + '\'' +
                ", admission_num=" + admission_num +
                ", insert_dt='" + insert_dt + '\'' +
                ", scheduing_service_relation=" + scheduing_service_relation +
                '}';
    }
}
