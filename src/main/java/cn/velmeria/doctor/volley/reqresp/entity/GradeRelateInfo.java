/*
 * Serializable price tier tying a tier id and name to a service type and service id. grade_price
 * is a float, so cents may not be exact; for example, 0.1f is stored as roughly 0.100000001.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class GradeRelateInfo implements Serializable {

    /**
     * 档次主键
     */
    public String grade_price_id;
    /**
     * 档次价格
     */
    public float grade_price;
    /**
     * 档次名称
     */
    public String grade_price_name;

    /**
     * 服务类型
     */
    public int service_type;
    /**
     * 对应关联服务id
     */
    public String service_id;

    @Override
    public String toString() {
        // The float prints as Java formats it, so 19.9f shows '19.9'. service_type is quoted even
        // though it is an int.
        return "GradeRelateInfo{" +
                "grade_price_id='" + grade_price_id + '\'' +
                ", grade_price='" + grade_price + '\'' +
                ", grade_price_name='" + grade_price_name + '\'' +
                ", service_type='" + service_type + '\'' +
                ", service_id='" + service_id + '\'' +
                '}';
    }
}
