/*
 * Serializable summary of one appointment. It nests the doctor, patient, refund, payment, invoice,
 * extension and schedule objects as public fields, and each of those must itself be serializable
 * for the whole to serialize. Beside the data it keeps a private isChecked flag that starts false
 * and changes only through setChecked. toString walks every nested object by calling that object's
 * own toString.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 预约信息
 */

public class AppointBrief implements Serializable {

    /**
     * 预约表主键
     **/
    public int appointment_id;
    /**
     * Stays null unless assigned. toString then prints "null" for it rather than an empty list.
     */
    public List<ScheduleServiceInfoRelateInfo> scheduing_service_relation;


    /**
     * 用户id
     **/
    public int user_id;
    /**
     * 已确认用户id
     **/
    public int doctor_user_id;
    /**
     * 病人简述 *
     **/
    public String patient_desc;
    /**
     * 预约状态 *
     **/
    public int appointment_stat;
    /**
     * 状态说明 *
     **/
    public int stat_reason;

    /**
     * 排班表主键
     **/
    public int scheduing_id;

    /**
     * 医生预约信息
     **/
    public LastDoctorInfo doctor_appointment_dt;

    /**
     * 病人信息
     **/
    public PatientBrief patient_info;

    /**
     * 用户退款流水信息
     */
    public RefundBrief user_refund_order;
    /*医生信息*/
    public DoctorInfo doctor_info;

    /**
     * 订单信息
     */
    public PayState paystate;
    /**
     * 预约扩展信息
     **/
    public AppointExtendInfo appointment_extends;

    /**
     * 预约发票信息
     **/
    public InvoiceInfo appointment_invoice;

    /**
     * 预约信息
     */
    public PatientOrderInfo patient_order_info;

    public String new_state;
    public Schedule doctor_scheduing;

    /**
     * Not transient, so Java serialization carries the flag along with the data fields.
     */
    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        // Concatenation calls each nested object's toString, and a null nested field prints as
        // "null" instead of throwing. Ints are quoted here, so an unset appointment_stat shows as
        // '0'.
        return "AppointBrief{" +
                "appointment_id='" + appointment_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", doctor_user_id='" + doctor_user_id + '\'' +
                ", patient_desc='" + patient_desc + '\'' +
                ", appointment_stat='" + appointment_stat + '\'' +
                ", stat_reason='" + stat_reason + '\'' +
                ", scheduing_id='" + scheduing_id + '\'' +
                ", doctor_appointment_dt=" + doctor_appointment_dt +
                ", patient_info=" + patient_info +
                ", user_refund_order=" + user_refund_order +
                ", doctor_info=" + doctor_info +
                ", paystate=" + paystate +
                ", appointment_extends=" + appointment_extends +
                ", appointment_invoice=" + appointment_invoice +
                ", patient_order_info=" + patient_order_info +
                ", scheduing_service_relation=" + scheduing_service_relation +
                ", new_state='" + new_state + '\'' +
                ", doctor_scheduing=" + doctor_scheduing +
                ", isChecked=" + isChecked +
                '}';
    }
}
