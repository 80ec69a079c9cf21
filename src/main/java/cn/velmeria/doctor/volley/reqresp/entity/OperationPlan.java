/*
 * Wraps a single string, operation_way, in a Serializable object whose toString prints it in
 * quotes.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class OperationPlan implements Serializable {
    public String operation_way;

    @Override
    public String toString() {
        return "OperationPlan{" +
                "operation_way='" + operation_way + '\'' +
                '}';
    }
}
