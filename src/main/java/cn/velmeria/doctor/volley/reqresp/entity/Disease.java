/*
 * Serializable wrapper for a single disease name, which is null until set.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class Disease implements Serializable {

    public String disease_name;

    @Override
    public String toString() {
        return "Disease{" +
                "disease_name='" + disease_name + '\'' +
                '}';
    }
}
