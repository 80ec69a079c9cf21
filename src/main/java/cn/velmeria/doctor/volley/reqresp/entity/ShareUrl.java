/*
 * Holds two share links, report and app, as strings; toString prints both quoted.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class ShareUrl implements Serializable {
    public String report;
    public String app;

    @Override
    public String toString() {
        return "ShareUrl{" +
                "report='" + report + '\'' +
                ", app='" + app + '\'' +
                '}';
    }
}
