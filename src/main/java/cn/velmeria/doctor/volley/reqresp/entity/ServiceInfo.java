/*
 * Describes a service package by name, remark and a list of labels, exposed as public fields, with
 * toString for logging.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务包信息
 */
public class ServiceInfo implements Serializable {

    public String name;         //服务包名称
    public String remark;       //服务包说明
    public List<String> label;  //服务标签，可能为 null

    @Override
    public String toString() {
        // A null label list prints as null.
        return "ServiceInfo{" +
                "name='" + name + '\'' +
                ", remark='" + remark + '\'' +
                ", label=" + label +
                '}';
    }
}
