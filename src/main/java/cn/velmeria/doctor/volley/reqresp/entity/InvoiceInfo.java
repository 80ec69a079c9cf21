/*
 * Serializable invoice request tied to an appointment id held as text. is_issue starts at -1,
 * outside the 0 and 1 its comment lists. That lets an unset record be told apart from one whose
 * state was set.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class InvoiceInfo implements Serializable {

    /**
     * 预约单号
     **/
    public String appointment_id;
    /**
     * 发票抬头
     **/
    public String invoice_header;
    /**
     * 发票内容
     **/
    public String invoice_header_info;
    /**
     * 联系电话
     **/
    public String phone_num;
    /**
     * 邮寄地址
     **/
    public String address;
    /**
     * 邮寄邮编
     **/
    public String postcode;
    /**
     * 处理状态, 0.未处理; 1.已处理
     **/
    public int is_issue = -1;
    /**
     * 处理时间**
     */
    public String handle_dt;
    /** 插入时间 **/
    public String insert_dt;

    @Override
    public String toString() {
        // is_issue prints bare, so an unset record shows is_issue=-1.
        return "InvoiceInfo{" +
                "appointment_id='" + appointment_id + '\'' +
                ", invoice_header='" + invoice_header + '\'' +
                ", invoice_header_info='" + invoice_header_info + '\'' +
                ", phone_num='" + phone_num + '\'' +
                ", address='" + address + '\'' +
                ", postcode='" + postcode + '\'' +
                ", is_issue=" + is_issue +
                ", handle_dt='" + handle_dt + '\'' +
                ", insert_dt='" + insert_dt + '\'' +
                '}';
    }
}
