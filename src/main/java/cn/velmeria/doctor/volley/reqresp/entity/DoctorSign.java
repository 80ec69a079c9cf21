/*
 * Serializable record of a signature image name, type and time. DoctorInfo keeps these in
 * doctor_picture_sign_list, which needs them serializable.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

/**
 * 医生签名
 */

public class DoctorSign implements Serializable {

    /** 签名图片 **/
    public String picture_name;

    /** 签名种类 **/
    public String picture_type;

    /** 修改时间 **/
    public String insert_dt;

    @Override
    public String toString() {
        return "DoctorSign{" +
                "picture_name='" + picture_name + '\'' +
                ", picture_type='" + picture_type + '\'' +
                ", insert_dt='" + insert_dt + '\'' +
                '}';
    }
}
