/*
 * Records one payment: the amount as a float, its date and a package id as strings. toString
 * quotes the float, so 12.5 prints as pay_value='12.5'.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class PatientOrderInfo implements Serializable {
    public float pay_value;
    public String pay_dt;
    public String package_id;

    @Override
    public String toString() {
        return "PatientOrderInfo{" +
                "pay_value='" + pay_value + '\'' +
                ", pay_dt='" + pay_dt + '\'' +
                ", package_id='" + package_id + '\'' +
                '}';
    }
}
