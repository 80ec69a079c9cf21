/*
 * Serializable hospital entry held in HospitalRankInfo.hospital_list, with id, sort position, type
 * code, doctor count, name and abbreviation. The ints default to 0. A type of 0 matches none of
 * the codes 1 to 3 its comment lists.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class JunHospitalInfo implements Serializable {

    /** 医院id **/
    public int hospital_id;

    /** 医院排序 **/
    public int hospital_sort;

    /**
     * 医院类型 华西、开江 --1，省属 --2，基层 --3
     */
    public int type;

    /**
     * 医生人数
     */
    public int doc_num;


    /** 医院名称 **/
    public String hospital_name;
    /**
     * 医院简称
     */
    public String hospital_abbr;

    @Override
    public String toString() {
        // Ints print bare and the two names quoted.
        return "JunHospitalInfo{" +
                "hospital_id=" + hospital_id +
                ", hospital_sort=" + hospital_sort +
                ", type=" + type +
                ", doc_num=" + doc_num +
                ", hospital_name='" + hospital_name + '\'' +
                ", hospital_abbr='" + hospital_abbr + '\'' +
                '}';
    }
}
