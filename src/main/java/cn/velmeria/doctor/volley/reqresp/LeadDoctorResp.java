/*
 * Paged response for leading doctors. nextpage names the page to ask for next, and list holds
 * entries of the nested DoctorInfo type, which combines identity, skill and brief strings with
 * HospitalInfo and DepartmentBrief objects. Because nextpage and LeadDoctorReq.pageindex are both
 * Strings, a reply's nextpage can be passed straight into the next request.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.DepartmentBrief;
import cn.velmeria.doctor.volley.reqresp.entity.HospitalInfo;

import java.util.List;

public class LeadDoctorResp extends BaseResp {

    public String nextpage;  /*下一次的查询页码*/
    /**
     * Refers to the nested LeadDoctorResp.DoctorInfo below, not the entity DoctorInfo used by
     * other responses, because that one is not imported in this file.
     */
    public List<DoctorInfo> list;     /*专家信息列表*/

    @Override
    public String toString() {
        return "LeadDoctorResp{" +
                "nextpage='" + nextpage + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * Static, so it can be created without an outer response instance. user_id is an int, while
     * hospital_id and department_id are Strings.
     */
    public static class DoctorInfo{
        public int user_id;            /*专家ID*/
        public String real_name;       /*专家姓名*/
        public String hospital_id;     /*专家所在医院ID*/
        public String department_id;   /*科室*/
        public String doctor_level;    /*专家等级*/
        public String doctor_title;    /*专家称呼*/
        public String doctor_skill;    /*专家擅长领域*/
        public String avater_token;    /*专家头像*/
        public String doctor_brief;    /*专家简介*/
        public HospitalInfo doctor_hospital_info;     /*专家所在医院的相关信息*/
        public DepartmentBrief doctor_department_info;  /*专家所在科室简短信息*/

        @Override
        public String toString() {
            return "DoctorInfo{" +
                    "user_id=" + user_id +
                    ", real_name='" + real_name + '\'' +
                    ", hospital_id='" + hospital_id + '\'' +
                    ", department_id='" + department_id + '\'' +
                    ", doctor_level='" + doctor_level + '\'' +
                    ", doctor_title='" + doctor_title + '\'' +
                    ", doctor_skill='" + doctor_skill + '\'' +
                    ", avater_token='" + avater_token + '\'' +
                    ", doctor_brief='" + doctor_brief + '\'' +
                    ", doctor_hospital_info=" + doctor_hospital_info +
                    ", doctor_department_info=" + doctor_department_info +
                    '}';
        }
    }

}
