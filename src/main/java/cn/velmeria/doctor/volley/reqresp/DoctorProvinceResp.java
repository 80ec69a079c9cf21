/*
 * Response carrying province doctors as a list of the nested Doctor type. Each Doctor has
 * identity, level, title, brief, hospital name and a DepartmentBrief, and both classes override
 * toString for logging.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.DepartmentBrief;

import java.util.List;

public class DoctorProvinceResp extends BaseResp {

    public List<Doctor> data;

    /**
     * Plain value holder; user_id is an int while every other scalar field is a String.
     */
    public static class Doctor{
        public int user_id;
        public String real_name;
        public String doctor_level;
        public String doctor_title;
        public String doctor_brief;
        public String hospital_name;
        public DepartmentBrief doctor_department_info;


        @Override
        public String toString() {
            // user_id is printed inside quotes even though it is an int, for example user_id='42'.
            return "Doctor{" +
                    "user_id='" + user_id + '\'' +
                    ", real_name='" + real_name + '\'' +
                    ", doctor_level='" + doctor_level + '\'' +
                    ", doctor_title='" + doctor_title + '\'' +
                    ", doctor_brief='" + doctor_brief + '\'' +
                    ", hospital_name='" + hospital_name + '\'' +
                    ", doctor_department_info=" + doctor_department_info +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "DoctorProvinceResp{" +
                "data=" + data +
                '}';
    }
}
