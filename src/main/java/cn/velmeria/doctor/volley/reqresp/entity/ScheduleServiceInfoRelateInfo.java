package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class ScheduleServiceInfoRelateInfo implements Serializable {
    public int scheduing_id;
    public int package_id;//: "套餐id",
    public int service_type;//: "用户级别id",
    /**
     * doctor_pay and admission_price are floats, while first_dia_doctor_money is a String and must
     * be parsed before any sum.
     */
    public float doctor_pay;//: "医生费用",
    public String grade_price_id;//: "等级费用关联id",
    public String first_dia_doctor_money;//: "后台首诊医生配置费用",
    /**
     * Its codes are listed in the comment after is_full: 1 means an application is needed and 0
     * means none.
     */
    public int apply_model;
    public float admission_price;
    public int is_recure;//: integer 是否连续购买 0 非连续 1 连续",
    public String insert_dt;//: date插入时间",
    public String grade_price_name;//", //: "级别别名",
    public String package_name;//: "套餐名称",
    public String package_desc;//: "套餐描述",
    public String package_label;//: "套餐备注"
    public int appointment_count; //预约个数
    /**
     * The int default of 0 reads as not full, so an unset value allows booking.
     */
    public int is_full;//： 是否已经约满  0不满  1已满
    //"apply_model": appointment_stat, //：整型 申请方式 1 申请 0 不需要申请 链接 1 审核状态 1 申请中 2 资料补充 3 审核通过未交钱未预约 4 审核通过未交钱已预约
    //5 审核通过交钱未预约 6 审核通过交钱已预约 7 未审核已补充资料  8审核不通过 9 申请次数到上限 10 审核时间到
    @Override
    public String toString() {
        return "ScheduleServiceInfoRelateInfo{" +
                "scheduing_id=" + scheduing_id +
                ", package_id=" + package_id +
                ", service_type=" + service_type +
                ", doctor_pay=" + doctor_pay +
                ", grade_price_id='" + grade_price_id + '\'' +
                ", first_dia_doctor_money='" + first_dia_doctor_money + '\'' +
                ", apply_model=" + apply_model +
                ", admission_price=" + admission_price +
                ", is_recure=" + is_recure +
                ", insert_dt='" + insert_dt + '\'' +
                ", grade_price_name='" + grade_price_name + '\'' +
                ", package_name='" + package_name + '\'' +
                ", package_desc='" + package_desc + '\'' +
                ", package_label='" + package_label + '\'' +
                ", appointment_count=" + appointment_count +
                '}';
    }
}
