/*
 * Describes one material in detail: its type, descriptive and function texts, check result,
 * hospital and date, the images as a list of strings, and a nested list of MaterialCheckInfo
 * records. Every field starts null, both lists included.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialDetail implements Serializable {
    public int material_id;//: 资料id
    public int material_type;//: "资料类型"
    public String material_name;//: 资料名称
    public String material_desc;//: "授权书描述",
    public String material_func;//: "资料功能",
    public String material_result;//: “资料所属检查结果”，“术前资料”和”封装数据”说明这两个的化这个为空
    public String material_hosp;//: "检查医院"
    public String material_dt;//: "检查时间"
    /**
     * Declared as a String here, while MaterialCheckInfo and SingleMaterialInfo hold the
     * same-named count as an int.
     */
    public String recure_num; //: "重传次数",
    public ArrayList<String> material_pic;//: "资料图片"
    public ArrayList<MaterialCheckInfo> patient_auxiliary_check_list;

    @Override
    public String toString() {
        return "MaterialDetail{" +
                "material_id='" + material_id + '\'' +
                "material_type='" + material_type + '\'' +
                ", material_name='" + material_name + '\'' +
                ", material_desc='" + material_desc + '\'' +
                ", material_func='" + material_func + '\'' +
                ", material_result='" + material_result + '\'' +
                ", material_hosp='" + material_hosp + '\'' +
                ", material_dt='" + material_dt + '\'' +
                ", recure_num='" + recure_num + '\'' +
                ", material_pic=" + material_pic +
                ", patient_auxiliary_check_list=" + patient_auxiliary_check_list +
                '}';
    }
}
