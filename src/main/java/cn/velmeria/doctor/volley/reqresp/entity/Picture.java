/*
 * Describes one picture linked to a department: its name, type and insert time, all strings.
 * Unlike most sibling entities, it is not Serializable.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

public class Picture {
    public String department_id;
    public String picture_name;
    public String picture_type;
    public String insert_dt;

    @Override
    public String toString() {
        return "Picture{" +
                "department_id='" + department_id + '\'' +
                ", picture_name='" + picture_name + '\'' +
                ", picture_type='" + picture_type + '\'' +
                ", insert_dt='" + insert_dt + '\'' +
                '}';
    }
}
