/*
 * Serializable doctor record with profile text, ids, nested hospital and department holders, and a
 * list of DoctorSign entries. Two private booleans, isInRoom and isSubscribed, start false and
 * change only through their setters. They are not transient, so serialization carries them with
 * the data.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;
import java.util.List;

public class DoctorInfo implements Serializable {

    public String doctor_level;//医生级别
    public String doctor_title;//医生职称
    public String doctor_skill;//擅长
    public String avater_token; //头像token
    public String doctor_brief;//医生简介
    /**
     * An int here, while DoctorBaseInfo and DoctorDetail keep user_id as a String.
     */
    public int user_id;//医生用户id
    public String real_name;//医生姓名
    public String phone_num;//手机号
    public String hospital_id;//医院id
    public String department_id;//科室id
    public String department_name;//科室名称
    /*医生医院信息*/
    public DoctorHospInfo doctor_hospital_info;
    /*医生科室信息*/
    public DoctorDepInfo doctor_department_info;
    /**
     * Sits beside doctor_hospital_info, which has its own hospital_name. toString prints neither
     * this field nor department_name, only the nested holders.
     */
    public String hospital_name;
    /*医生签名信息*/
    public List<DoctorSign> doctor_picture_sign_list;
    /*是否在房间中*/
    private boolean isInRoom;
    /*是否订阅*/
    private boolean isSubscribed;

    public boolean isInRoom() {
        return isInRoom;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    /**
     * The setters take the prefix setIs, while the getters are isInRoom and isSubscribed.
     */
    public void setIsInRoom(boolean isInRoom) {
        this.isInRoom = isInRoom;
    }

    public void setIsSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    @Override
    public String toString() {
        // A null nested holder or sign list prints as "null". Otherwise each prints through its
        // own toString.
        return "DoctorInfo{" +
                "doctor_level='" + doctor_level + '\'' +
                ", doctor_title='" + doctor_title + '\'' +
                ", doctor_skill='" + doctor_skill + '\'' +
                ", avater_token='" + avater_token + '\'' +
                ", doctor_brief='" + doctor_brief + '\'' +
                ", user_id=" + user_id +
                ", real_name='" + real_name + '\'' +
                ", phone_num='" + phone_num + '\'' +
                ", hospital_id='" + hospital_id + '\'' +
                ", department_id='" + department_id + '\'' +
                ", doctor_hospital_info=" + doctor_hospital_info +
                ", doctor_department_info=" + doctor_department_info +
                ", doctor_picture_sign_list=" + doctor_picture_sign_list +
                ", isInRoom=" + isInRoom +
                ", isSubscribed=" + isSubscribed +
                '}';
    }

    /**
     * Must be Serializable because DoctorInfo holds it. A non-null field of a non-serializable
     * type would make serializing DoctorInfo throw NotSerializableException.
     */
    public  static class DoctorHospInfo implements Serializable{
        public String hospital_name;

        @Override
        public String toString() {
            return "DoctorHospInfo{" +
                    "hospital_name='" + hospital_name + '\'' +
                    '}';
        }
    } /*医院信息*/

    /**
     * Serializable for the same reason as DoctorHospInfo: it travels inside a serialized
     * DoctorInfo.
     */
    public  static class DoctorDepInfo implements Serializable{
        public String department_name;

        @Override
        public String toString() {
            return "DoctorDepInfo{" +
                    "department_name='" + department_name + '\'' +
                    '}';
        }
    } /*科室信息*/
}
