/*
 * Basic doctor profile where every field, even user_id and gender, is a String.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

public class DoctorBaseInfo {

    public String user_id; //(用户id) *

    public String avater_token; //(头像token)

    public String hospital_name; //(医院名称)

    public String doctor_level; //(医生级别) *

    public String doctor_title; //(医生职称) *

    /**
     * The comment's codes are 0 for female and 1 for male. Because the field is text, checks
     * compare with "0" and "1", not ints.
     */
    public String gender; //(性别，0.女; 1.男)

    public String real_name; //(医生姓名) *

    @Override
    public String toString() {
        return "DoctorBaseInfo{" +
                "user_id='" + user_id + '\'' +
                ", avater_token='" + avater_token + '\'' +
                ", hospital_name='" + hospital_name + '\'' +
                ", doctor_level='" + doctor_level + '\'' +
                ", doctor_title='" + doctor_title + '\'' +
                ", gender='" + gender + '\'' +
                ", real_name='" + real_name + '\'' +
                '}';
    }
}
