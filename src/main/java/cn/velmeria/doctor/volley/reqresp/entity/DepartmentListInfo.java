/*
 * Department list entry with id, Chinese and English names, a background colour and a list of
 * Picture objects.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.util.ArrayList;

public class DepartmentListInfo {

    public String department_id;
    public String department_name;
    public String english_name;
    /**
     * Defaults to "", unlike the other strings here, which start null.
     */
    public String background_color = "";
    /**
     * Null until assigned. toString prints it through ArrayList's own toString.
     */
    public ArrayList<Picture> piclist;

    @Override
    public String toString() {
        return "DepartmentListInfo{" +
                "department_id='" + department_id + '\'' +
                ", department_name='" + department_name + '\'' +
                ", english_name='" + english_name + '\'' +
                ", background_color='" + background_color + '\'' +
                ", piclist=" + piclist +
                '}';
    }
}
