/*
 * Holds a single hospital name.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

public class HospitalInfo {

    /**
     * Starts as "", so reading it before assignment gives an empty string, not null.
     */
    public String hospital_name = "";

    @Override
    public String toString() {
        return "HospitalInfo{" +
                "hospital_name='" + hospital_name + '\'' +
                '}';
    }
}
