/*
 * Groups a list of JunHospitalInfo under one department or the non-special category. department_id
 * starts at -2, the value its comment gives for a department, with -1 for non-special. So an
 * object built without setting it counts as the department case.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;
import java.util.List;

public class HospitalRankInfo implements Serializable {

    /**
     * 科室 --2，非特需 --1
     */
    public int department_id = -2;
    /**
     * 科室/非特需名称
     */
    public String department_name;
    /**
     * 医院列表
     */
    public List<JunHospitalInfo> hospital_list;

    @Override
    public String toString() {
        // The list prints through each JunHospitalInfo's toString, and shows "null" if unset.
        return "HospitalRankInfo{" +
                "department_id=" + department_id +
                ", department_name='" + department_name + '\'' +
                ", hospital_list=" + hospital_list +
                '}';
    }
}
