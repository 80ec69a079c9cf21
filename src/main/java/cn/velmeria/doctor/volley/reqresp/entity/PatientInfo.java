/*
 * Holds the same patient fields as PatientBrief: personal details, first-treatment notes, vital
 * signs and card number. Here every String is left null by default. It is the source that
 * PatientBrief.getACopy reads, and it is nested in RelateRecordInfo and ReportListInfo.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class PatientInfo implements Serializable {
    /** user */
    public String real_name;// 姓名
    public String age;      //年龄
    /**
     * An int, so a missing value reads as 0 rather than null, unlike every other field here.
     */
    public int    gender;        // 性别

    public String sign_desc;// 个性签名
    public String phone_num;// 手机号

    /** appoint */
    public String first_cure_result;
    public String first_cure_symp;// 症状描述
    public String first_cure_desc ;// 处置简述
    public String first_cure_situ;// 病情描述

    public String  height;          // 身高
    public String  weight;          // 体重
    public String  temperature;          // 体温
    public String  hypertension;          // 收缩压
    public String  hypotension;          // 舒张压
    public String  pluse;          // 脉搏
    public String  breath;          // 呼吸

    public String card_no;          // 身份证号

    @Override
    public String toString() {
        // A null field prints as the text null inside quotes, e.g. real_name='null', which differs
        // from an empty name printing as real_name=''.
        return "PatientInfo{" +
                "real_name='" + real_name + '\'' +
                ", age='" + age + '\'' +
                ", gender='" + gender + '\'' +
                ", sign_desc='" + sign_desc + '\'' +
                ", phone_num='" + phone_num + '\'' +
                ", first_cure_result='" + first_cure_result + '\'' +
                ", first_cure_symp='" + first_cure_symp + '\'' +
                ", first_cure_desc='" + first_cure_desc + '\'' +
                ", first_cure_situ='" + first_cure_situ + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", temperature='" + temperature + '\'' +
                ", hypertension='" + hypertension + '\'' +
                ", hypotension='" + hypotension + '\'' +
                ", pluse='" + pluse + '\'' +
                ", breath='" + breath + '\'' +
                ", card_no='" + card_no + '\'' +
                '}';
    }
}
