/*
 * Describes one schedule slot: begin and end times, price, capacity and current count. Every field
 * is a String, so comparing now_num with admission_num requires parsing both first.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class Schedule implements Serializable {
    public String begin_dt;
    public String end_dt;
    public String admission_price;
    public String admission_num;
    public String now_num;

    @Override
    public String toString() {
        return "Schedule{" +
                "begin_dt='" + begin_dt + '\'' +
                ", end_dt='" + end_dt + '\'' +
                ", admission_price='" + admission_price + '\'' +
                ", admission_num='" + admission_num + '\'' +
                ", now_num='" + now_num + '\'' +
                '}';
    }
}
