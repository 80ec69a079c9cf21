/*
 * Pairs a history type with its description, both free strings; toString prints the two in quotes.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class PatientHist implements Serializable {
    public String history_type;  // 类型
    public String history_desc;  // 描述

    @Override
    public String toString() {
        return "PatientHist{" +
                "history_type='" + history_type + '\'' +
                ", history_desc='" + history_desc + '\'' +
                '}';
    }
}
