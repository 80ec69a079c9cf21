/*
 * Flat reply for "5023": appointment status, cure and recure dates, disease and expense data, then
 * a nested MaterialLists. Every scalar field is a String, so numeric values such as recure_num or
 * medical_expenses must be parsed before any arithmetic, and toString prints each of them quoted.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialLists;

public class AppointAndMaterialResp extends BaseResp {

    public String appointment_id;
    public String disease_id;
    public String doctor_user_id;
    public String patient_desc;
    public String file_path;
    public String file_time;
    public String appointment_stat;
    public String stat_reason;
    public String is_recommend;
    public String effec_start_dt;
    public String effec_end_dt;
    public String cure_dt;
    public String cure_dt_end;
    public String is_recure;
    public String recure_desc;
    /**
     * A String here, whereas AddMaterialResp declares recure_num as an int, so moving the value
     * between the two types needs a conversion.
     */
    public String recure_num;
    public String recure_dt;
    public String disease_name;
    public String medical_expenses;
    public String shareurl;
    /**
     * The only non-String field; toString prints it unquoted through its own toString, or as null
     * when unset.
     */
    public MaterialLists material_list;

    @Override
    public String toString() {
        return "AppointAndMaterialResp{" +
                "appointment_id='" + appointment_id + '\'' +
                ", disease_id='" + disease_id + '\'' +
                ", doctor_user_id='" + doctor_user_id + '\'' +
                ", patient_desc='" + patient_desc + '\'' +
                ", file_path='" + file_path + '\'' +
                ", file_time='" + file_time + '\'' +
                ", appointment_stat='" + appointment_stat + '\'' +
                ", stat_reason='" + stat_reason + '\'' +
                ", is_recommend='" + is_recommend + '\'' +
                ", effec_start_dt='" + effec_start_dt + '\'' +
                ", effec_end_dt='" + effec_end_dt + '\'' +
                ", cure_dt='" + cure_dt + '\'' +
                ", cure_dt_end='" + cure_dt_end + '\'' +
                ", is_recure='" + is_recure + '\'' +
                ", recure_desc='" + recure_desc + '\'' +
                ", recure_num='" + recure_num + '\'' +
                ", recure_dt='" + recure_dt + '\'' +
                ", disease_name='" + disease_name + '\'' +
                ", medical_expenses='" + medical_expenses + '\'' +
                ", shareurl='" + shareurl + '\'' +
                ", material_list=" + material_list +
                '}';
    }
}
