/*
 * Serializable case picture entry holding an image, a modification time and a recurrence number,
 * all as text. By its comment, "0" means not a follow-up.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

/**
 * 病例信息
 */

public class DoctorMessagePicture implements Serializable {

    /**诊断报告图片**/
    public String diagnosis_picture;

    /**修改时间**/
    public String insert_dt;

    /**复诊期，0:非复诊, 1...:复诊期**/
    public String recure_num;

    @Override
    public String toString() {
        return "DoctorMessagePicture{" +
                ", diagnosis_picture='" + diagnosis_picture + '\'' +
                ", insert_dt='" + insert_dt + '\'' +
                ", recure_num='" + recure_num + '\'' +
                '}';
    }
}
