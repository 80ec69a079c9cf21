/*
 * Holds one appeal type, a numeric id with its description, filled and read through the getters
 * and setters; toString shows both.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

/**
 * 申诉类型
 * <p>
 * fastjson fills id and desc through the setters.
 */
public class AppearInfo implements Serializable {

    /**
     * Stays 0 until setId is called, so 0 also means no id was received.
     */
    private int id;         //申诉类型ID
    private String desc;    //申诉类型描述

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "AppearInfo{" +
                "id=" + id +
                ", desc='" + desc + '\'' +
                '}';
    }
}
