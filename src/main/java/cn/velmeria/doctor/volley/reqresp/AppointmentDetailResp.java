/*
 * Holds one appointment's full record as a BaseResp subtype: identifiers, the patient's personal
 * and vital-sign values, first-treatment details, a ShareUrl object and four lists of nested
 * entities. Every field, including the ids and measurements, is a public String or reference with
 * no initializer, so each starts null until something assigns it. Nothing here checks or converts
 * values; a maintainer adding a field must also add it to toString, which is the only method and
 * currently covers every field in declaration order. The class is Serializable, so its instances
 * can be stored or passed wherever that interface or BaseResp is expected.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.DrugPlan;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialDetail;
import cn.velmeria.doctor.volley.reqresp.entity.PatientHist;
import cn.velmeria.doctor.volley.reqresp.entity.ShareUrl;
import cn.velmeria.doctor.volley.reqresp.entity.Suggest;

import java.io.Serializable;
import java.util.List;

/**
 * 问诊详情
 */
public class AppointmentDetailResp extends BaseResp implements Serializable{
    //预约id
    public String appointment_id;
    //用户编号
    public String user_id;
    //真实姓名
    public String real_name;
    //性别
    public String gender;
    //年龄
    public String age;
    //职业
    public String career;
    //民族
    public String nation;
    //生日
    public String birthday;
    //手机号
    public String phone_num;
    //婚否
    public String is_married;
    //籍贯
    public String birth_place;
    //现住址
    public String address;
    //身高
    public String height;
    //体重
    public String weight;
    //体温
    public String temperature;
    //高压
    public String hypertension;
    //低压
    public String hypotension;
    //脉搏
    public String pluse;
    //呼吸
    public String breath;
    //有效期
    public String valid_day;
    //初诊医院名称
    public String first_cure_hosp;
    //初诊结果
    public String first_cure_result;
    //初诊时间
    public String first_cure_dt;
    //初诊情况
    public String first_cure_situ;
    //初诊描述
    public String first_cure_desc;
    //初诊症状
    public String first_cure_symp;
    //签字情况（描述）
    public String sign_desc;
    //预约医生编号
    public String doctor_user_id;
    //预约状态
    public String appointment_stat;
    //手术方式
    public String operation_way;
    //处理意见
    public String physical_way;
    //分享地址
    public ShareUrl shareurl;
    //建议列表
    public List<Suggest> suggest_list;
    //病史
    public List<PatientHist> patient_hist;
    //影像资料列表
    public List<MaterialDetail> material_list;
    //用药信息列表
    public List<DrugPlan> drug_plan;


    /**
     * Produces a one-line dump meant for reading, not parsing back, since values are not escaped.
     */
    @Override
    public String toString() {
        // Plain concatenation prints a null field as null. Scalar fields and shareurl are wrapped
        // in single quotes, while the four lists print unquoted through their own toString. For
        // example, real_name set to "A" and drug_plan left null give real_name='A' and
        // drug_plan=null.
        return "AppointmentDetailResp{" +
                "appointment_id='" + appointment_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", real_name='" + real_name + '\'' +
                ", gender='" + gender + '\'' +
                ", age='" + age + '\'' +
                ", career='" + career + '\'' +
                ", nation='" + nation + '\'' +
                ", birthday='" + birthday + '\'' +
                ", phone_num='" + phone_num + '\'' +
                ", is_married='" + is_married + '\'' +
                ", birth_place='" + birth_place + '\'' +
                ", address='" + address + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", temperature='" + temperature + '\'' +
                ", hypertension='" + hypertension + '\'' +
                ", hypotension='" + hypotension + '\'' +
                ", pluse='" + pluse + '\'' +
                ", breath='" + breath + '\'' +
                ", valid_day='" + valid_day + '\'' +
                ", first_cure_hosp='" + first_cure_hosp + '\'' +
                ", first_cure_result='" + first_cure_result + '\'' +
                ", first_cure_dt='" + first_cure_dt + '\'' +
                ", first_cure_situ='" + first_cure_situ + '\'' +
                ", first_cure_desc='" + first_cure_desc + '\'' +
                ", first_cure_symp='" + first_cure_symp + '\'' +
                ", sign_desc='" + sign_desc + '\'' +
                ", doctor_user_id='" + doctor_user_id + '\'' +
                ", appointment_stat='" + appointment_stat + '\'' +
                ", operation_way='" + operation_way + '\'' +
                ", physical_way='" + physical_way + '\'' +
                ", shareurl='" + shareurl + '\'' +
                ", suggest_list=" + suggest_list +
                ", patient_hist=" + patient_hist +
                ", material_list=" + material_list +
                ", drug_plan=" + drug_plan +
                '}';
    }
}
