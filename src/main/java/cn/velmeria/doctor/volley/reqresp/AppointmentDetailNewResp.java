/*
 * Gathers one appointment's full detail for "1023": status numbers, doctor and patient records,
 * diagnosis, physical, operation and drug plans, history, schedule, payment state and extensions.
 * It implements Serializable, and that only works at runtime if every nested object reachable from
 * a filled instance is also Serializable; otherwise writing it throws NotSerializableException.
 * toString covers every field, but in an order that differs from the declaration order.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointExtendInfo;
import cn.velmeria.doctor.volley.reqresp.entity.Disease;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorInfo;
import cn.velmeria.doctor.volley.reqresp.entity.DrugPlan;
import cn.velmeria.doctor.volley.reqresp.entity.LastDoctorInfo;
import cn.velmeria.doctor.volley.reqresp.entity.OperationPlan;
import cn.velmeria.doctor.volley.reqresp.entity.PatientHist;
import cn.velmeria.doctor.volley.reqresp.entity.PatientInfo;
import cn.velmeria.doctor.volley.reqresp.entity.PayState;
import cn.velmeria.doctor.volley.reqresp.entity.PhysicalPlan;
import cn.velmeria.doctor.volley.reqresp.entity.Schedule;
import cn.velmeria.doctor.volley.reqresp.entity.ScheduleAppointNum;
import cn.velmeria.doctor.volley.reqresp.entity.ScheduleServiceInfoRelateInfo;
import cn.velmeria.doctor.volley.reqresp.entity.ShareUrl;
import cn.velmeria.doctor.volley.reqresp.entity.Suggest;

import java.io.Serializable;
import java.util.List;

public class AppointmentDetailNewResp extends BaseResp implements Serializable {

    /**
     * The four int fields hold 0 unless assigned, so a 0 cannot be told apart from an absent
     * value.
     */
    public int appointment_id;
    public int appointment_stat;
    public int stat_reason;
    public int is_recure;
    public String share_password;
    public String pay_password;

    public Disease doctor_disease_detail;
    /**
     * DoctorInfo also types attending_doctor_info below, so both doctor records share one shape.
     */
    public DoctorInfo doctor_info;
    public Suggest doctor_diagnosis_record; //诊断建议
    public PhysicalPlan patient_physical_plan;
    public OperationPlan patient_operation_plan;
    public ShareUrl shareurl;
    /**
     * There are two LastDoctorInfo slots, this one with the _pre suffix and the next without, so
     * code must pick the field by name rather than by type.
     */
    public LastDoctorInfo doctor_appointment_dt_pre;
    public LastDoctorInfo doctor_appointment_dt;
    public Schedule doctor_scheduing;
    public ScheduleAppointNum doctor_scheduing_appointnum;
    public PatientInfo patient_info;
    public DoctorInfo attending_doctor_info;
    /**
     * The list fields stay null when unset, and toString then prints null rather than [].
     */
    public List<DrugPlan> patient_drug_plan_list;
    public List<PatientHist> patient_history_info_list;
    public PayState paystate;
    public AppointExtendInfo appointment_extends;
    public List<ScheduleServiceInfoRelateInfo> scheduing_service_relation;

    @Override
    public String toString() {
        return "AppointmentDetailNewResp{" +
                "appointment_id=" + appointment_id +
                ", appointment_stat=" + appointment_stat +
                ", stat_reason=" + stat_reason +
                ", is_recure=" + is_recure +
                ", share_password='" + share_password + '\'' +
                ", pay_password='" + pay_password + '\'' +
                ", doctor_disease_detail=" + doctor_disease_detail +
                ", doctor_info=" + doctor_info +
                ", doctor_diagnosis_record=" + doctor_diagnosis_record +
                ", patient_physical_plan=" + patient_physical_plan +
                ", patient_operation_plan=" + patient_operation_plan +
                ", shareurl=" + shareurl +
                ", patient_info=" + patient_info +
                ", patient_drug_plan_list=" + patient_drug_plan_list +
                ", patient_history_info_list=" + patient_history_info_list +
                ", paystate=" + paystate +
                ", doctor_appointment_dt_pre=" + doctor_appointment_dt_pre +
                ", doctor_appointment_dt=" + doctor_appointment_dt +
                ", doctor_scheduing=" + doctor_scheduing +
                ", doctor_scheduing_appointnum=" + doctor_scheduing_appointnum +
                ", attending_doctor_info=" + attending_doctor_info +
                ", appointment_extends=" + appointment_extends +
                ", scheduing_service_relation=" + scheduing_service_relation +
                '}';
    }
}
