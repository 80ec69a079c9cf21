/*
 * Wraps a single string, physical_way, in a Serializable object shaped like OperationPlan.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class PhysicalPlan implements Serializable {
    public String physical_way;

    @Override
    public String toString() {
        return "PhysicalPlan{" +
                "physical_way='" + physical_way + '\'' +
                '}';
    }
}
