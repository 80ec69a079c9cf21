/*
 * Bundles one relation record: its id and time, the linked relation objects, the patient's
 * PatientInfo, the appointment's AppointExtendInfo and an operation time. None of the nested
 * objects is created here, so each stays null until set.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class RelateRecordInfo implements Serializable {
    public int relation_id;//"关联Id"
    public String relation_dt;  ////"关联时间",
    public DoctorAppointmentRelatInfo doctor_appointment_relat;//: 对应关系
    public PatientInfo patient_info_relat;//：该预约的病历信息
    public AppointExtendInfo appointment_extends_relat;//: "该预约的扩展信息
    public DoctorAppointmentDtRelat doctor_appointment_dt_relat;
    public String op_time;//操作时间



    @Override
    public String toString() {
        // relation_id is printed without quotes, unlike the quoted ints in most sibling toString
        // methods.
        return "RelateRecordInfo{" +
                "relation_id=" + relation_id +
                ", relation_dt='" + relation_dt + '\'' +
                ", doctor_appointment_relat=" + doctor_appointment_relat +
                ", patient_info_relat=" + patient_info_relat +
                ", appointment_extends_relat=" + appointment_extends_relat +
                ", doctor_appointment_dt_relat=" + doctor_appointment_dt_relat +
                ", op_time='" + op_time + '\'' +
                '}';
    }
}
