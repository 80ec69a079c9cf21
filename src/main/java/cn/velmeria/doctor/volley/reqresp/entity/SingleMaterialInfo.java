/*
 * Holds the review record of one material within an appointment: result summary, hospital, images,
 * date, review state, reviewer, rejection count and insert time. It has the same fields as
 * MaterialCheckInfo minus name, type, dicom and rejection reason, and it is not Serializable.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

public class SingleMaterialInfo {

    public int appointment_id;//: "预约id":
    public int material_id;//: 资料id
    public String material_result;//： 此字段为简述

    public String material_hosp;//: "检查医院"
    /**
     * A JSON array kept as one String, which callers must parse.
     */
    public String material_pic;//: "检查报告截图" json array
    public String material_dt;//: "检查时间" 年月 只有年月 类型是2时候使用
    public int check_state;//: "审核状态 0 未审核  1 通过 2 驳回 3 未上传":
    public String check_name;//: "审核医生无姓名"
    public int recure_num;//: "驳回次数"
    public String insert_dt;//: "资料插入时间"

    @Override
    public String toString() {
        return "SingleMaterialInfo{" +
                "appointment_id=" + appointment_id +
                ", material_id=" + material_id +
                ", material_result=" + material_result +
                ", material_hosp='" + material_hosp + '\'' +
                ", material_pic='" + material_pic + '\'' +
                ", material_dt='" + material_dt + '\'' +
                ", check_state=" + check_state +
                ", check_name='" + check_name + '\'' +
                ", recure_num=" + recure_num +
                ", insert_dt='" + insert_dt + '\'' +
                '}';
    }
}
