/*
 * Serializable hospital list entry. The id and type id are ints; name, description, address,
 * phone, site, province, city and insert time are text.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class HospitalListInfo implements Serializable {

    /** 医院id **/
    public int hospital_id;

    /** 医院名称 **/
    public String hospital_name;

    /** 医院描述 **/
    public String hospital_desc;

    /** 医院地址 **/
    public String hospital_address;

    /** 医院电话 **/
    public String hospital_phone;

    /** 医院网址 **/
    public String hospital_url;

    /** 医院类别id **/
    public int hospital_type_id;

    /** 医院所在省份 **/
    public String hospital_province;

    /** 医院所在的城市 **/
    public String hospital_city;

    /** 插入时间 **/
    public String insert_dt;

    @Override
    public String toString() {
        // The two int ids print bare and every string prints in quotes. An unset entry shows
        // hospital_id=0 and hospital_name='null'.
        return "HospitalListInfo{" +
                "hospital_id=" + hospital_id +
                ", hospital_name='" + hospital_name + '\'' +
                ", hospital_desc='" + hospital_desc + '\'' +
                ", hospital_address='" + hospital_address + '\'' +
                ", hospital_phone='" + hospital_phone + '\'' +
                ", hospital_url='" + hospital_url + '\'' +
                ", hospital_type_id=" + hospital_type_id +
                ", hospital_province='" + hospital_province + '\'' +
                ", hospital_city='" + hospital_city + '\'' +
                ", insert_dt='" + insert_dt + '\'' +
                '}';
    }
}
