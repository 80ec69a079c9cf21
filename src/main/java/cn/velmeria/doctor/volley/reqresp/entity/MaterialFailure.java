/*
 * Holds one reminder tied to an appointment: its id, text and insert time, all as strings. It does
 * not implement Serializable, so Java serialization of an object graph containing it throws
 * NotSerializableException.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

public class MaterialFailure {
    public String remind_id;//: "提醒id",
    public String appointment_id;//: "预约id"
    public String remind_desc;//: "提醒内容",
    public String insert_dt;//: "插入时间"

    @Override
    public String toString() {
        return "MaterialFailure{" +
                "remind_id='" + remind_id + '\'' +
                ", appointment_id='" + appointment_id + '\'' +
                ", remind_desc='" + remind_desc + '\'' +
                ", insert_dt='" + insert_dt + '\'' +
                '}';
    }
}
