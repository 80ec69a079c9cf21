/*
 * Home page counts of patients served and doctors working. Both are ints and read 0 until set.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

/**
 * 首页-服务统计
 */

public class HomeCountInfo {

    /** 累计服务患者人数 **/
    public int patient_num;

    /** 在职医生人数 **/
    public int doctor_num;

    @Override
    public String toString() {
        return "HomeCountInfo{" +
                "patient_num=" + patient_num +
                ", doctor_num=" + doctor_num +
                '}';
    }
}
