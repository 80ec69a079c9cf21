/*
 * Holds a combined suggestion text with its report date, both as strings, in a Serializable
 * holder.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class Suggest implements Serializable {
    public String complex_suggest;
    public String guide_report_dt;

    @Override
    public String toString() {
        return "Suggest{" +
                "complex_suggest='" + complex_suggest + '\'' +
                ", guide_report_dt='" + guide_report_dt + '\'' +
                '}';
    }
}
