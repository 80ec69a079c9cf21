/*
 * Serializable medication entry: drug name, how to take it and when, all as text.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class DrugPlan implements Serializable {

    /**
     * 药品名称
     **/
    public String drug_name;

    /**
     * 服药方式
     **/
    public String drug_way;

    /**
     * 服药时间
     **/
    public String drug_dt;

    @Override
    public String toString() {
        return "DrugPlan{" +
                "drug_name='" + drug_name + '\'' +
                ", drug_way='" + drug_way + '\'' +
                ", drug_dt='" + drug_dt + '\'' +
                '}';
    }
}
