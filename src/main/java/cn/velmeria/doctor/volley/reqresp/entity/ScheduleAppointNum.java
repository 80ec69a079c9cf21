/*
 * Pairs an index with a future time, both kept as strings, in a Serializable holder whose toString
 * quotes each.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class ScheduleAppointNum implements Serializable {
    public String index;
    public String future_time;

    @Override
    public String toString() {
        return "ScheduleAppointNum{" +
                "index='" + index + '\'' +
                ", future_time='" + future_time + '\'' +
                '}';
    }
}
