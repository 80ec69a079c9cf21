/*
 * Schedule response for a single doctor. It holds profile strings, hospital and department info
 * typed as nested classes of the entity DoctorInfo, and the list of DoctorSchedule slots. Because
 * it implements Serializable, Java serialization also walks the nested info objects and the
 * schedule list.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorInfo;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorSchedule;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization succeeds only if the DoctorHospInfo, DoctorDepInfo and every DoctorSchedule
 * held at that moment are serializable too; otherwise writing this object throws
 * NotSerializableException.
 */
public class DoctorScheduleResp extends BaseResp implements Serializable{

    public String doctor_level;      /*用户等级*/
    public String doctor_title;      /*用户称呼*/
    public String avater_token;      /*头像*/
    public String doctor_brief;      /*简介*/
    public String user_id;           /*专家ID*/
    public String real_name;         /*用户姓名*/
    public String hospital_id;         /*医院id*/
    public String department_id;         /*科室的id*/
    public DoctorInfo.DoctorHospInfo doctor_hospital_info; /*医院信息*/
    public DoctorInfo.DoctorDepInfo doctor_department_info; /*科室信息*/
    /**
     * toString prints this list through the list's own toString, so each DoctorSchedule's toString
     * decides how the slots appear in logs.
     */
    public List<DoctorSchedule> doctor_scheduing_list; /*排班时间列表*/

    @Override
    public String toString() {
        return "DoctorScheduleResp{" +
                "doctor_level='" + doctor_level + '\'' +
                ", doctor_title='" + doctor_title + '\'' +
                ", avater_token='" + avater_token + '\'' +
                ", doctor_brief='" + doctor_brief + '\'' +
                ", user_id='" + user_id + '\'' +
                ", real_name='" + real_name + '\'' +
                ", hospital_id='" + hospital_id + '\'' +
                ", department_id='" + department_id + '\'' +
                ", doctor_hospital_info=" + doctor_hospital_info +
                ", doctor_department_info=" + doctor_department_info +
                ", doctor_scheduing_list=" + doctor_scheduing_list +
                '}';
    }

}
