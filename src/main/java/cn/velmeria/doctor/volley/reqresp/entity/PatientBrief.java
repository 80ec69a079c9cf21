/*
 * Holds a patient's personal details, first-treatment notes, vital signs and card number as
 * strings, plus an int gender. Every String field starts as "" rather than null, so a freshly
 * built instance prints and concatenates without null checks. The static getACopy builds one from
 * a PatientInfo field by field, keeping the two types aligned. A field added to PatientInfo must
 * also be added here and to getACopy, or the copy drops it.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class PatientBrief implements Serializable {
    /** user */
    public String real_name = "";// 姓名
    public String age = "";      //年龄
    /**
     * An int, so an unset gender reads as 0 rather than null or "".
     */
    public int    gender;        // 性别

    public String sign_desc     = "";// 个性签名
    public String phone_num     = "";// 手机号

    /** appoint */
    public String first_cure_result = "";
    public String first_cure_symp   = "";// 症状描述
    public String first_cure_desc   = "" ;// 处置简述
    public String first_cure_situ   = "";// 一般急救情况

    /**
     * Vital signs are free strings, so units and number formats are whatever the source supplies,
     * and nothing here parses or checks them.
     */
    public String  height      =  "";          // 身高
    public String  weight      =  "";          // 体重
    public String  temperature =  "";          // 体温
    public String  hypertension =  "";          // 收缩压
    public String  hypotension  =  "";          // 舒张压
    public String  pluse        =  "";          // 脉搏
    public String  breath       =  "";          // 呼吸

    public String card_no           = "";          // 身份证号

    // 存储与patientInfo内容一致的副本
    public static PatientBrief getACopy(PatientInfo patientInfo) {
        PatientBrief patientBrief				=	new PatientBrief();
        // Each assignment copies the reference, so a null field in patientInfo overwrites the ""
        // default with null; the result is free of nulls only if the source was. A null
        // patientInfo throws NullPointerException on this first read.
        patientBrief.real_name					=	patientInfo.real_name;
        patientBrief.age						=	patientInfo.age;
        patientBrief.gender                     =   patientInfo.gender;
        patientBrief.sign_desc					=	patientInfo.sign_desc;
        patientBrief.phone_num               	=	patientInfo.phone_num;
        patientBrief.first_cure_result			=	patientInfo.first_cure_result;
        patientBrief.first_cure_symp			=	patientInfo.first_cure_symp;
        patientBrief.first_cure_desc			=	patientInfo.first_cure_desc ;
        patientBrief.first_cure_situ			=	patientInfo.first_cure_situ ;
        patientBrief.height                     =   patientInfo.height;
        patientBrief.weight                    	=   patientInfo.weight ;
        patientBrief.temperature                =   patientInfo.temperature ;
        patientBrief.hypertension               =   patientInfo.hypertension ;
        patientBrief.hypotension                =   patientInfo.hypotension ;
        patientBrief.pluse                      =   patientInfo.pluse ;
        patientBrief.breath                     =   patientInfo.breath ;
        patientBrief.card_no                    =   patientInfo.card_no  ;
        return patientBrief;
    }

    @Override
    public String toString() {
        // gender is quoted like the strings, so gender 1 prints as gender='1'.
        return "PatientBrief{" +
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
