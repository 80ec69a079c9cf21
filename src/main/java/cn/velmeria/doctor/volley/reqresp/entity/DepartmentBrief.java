/*
 * Holds a single department name.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

/**
 * 医生预约科室信息
 */

public class DepartmentBrief {

    /**
     * Starts as "" rather than null, so reading it before assignment gives an empty string.
     */
    public String department_name = "";

    @Override
    public String toString() {
        return "DepartmentBrief{" +
                "department_name='" + department_name + '\'' +
                '}';
    }
}
