/*
 * Carries one material's id, name and review state as public fields; toString prints all three,
 * quoting even the two int values.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class Material implements Serializable {
    public int material_id;//: 资料id
    public String material_name;//: 资料名称
    public int check_state;//: "审核状态 0 未审核  1 通过 2 驳回":

    @Override
    public String toString() {
        return "Material{" +
                "material_id='" + material_id + '\'' +
                ", material_name='" + material_name + '\'' +
                ", check_state='" + check_state + '\'' +
                '}';
    }
}
