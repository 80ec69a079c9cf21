/*
 * Holds one material record tied to an appointment: its type, check result, hospital, image and
 * dicom data, date, review state, reviewer and rejection details. Fields are public and mutable,
 * and toString wraps each printed value in single quotes, ints included.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class MaterialCheckInfo implements Serializable {
    public int appointment_id;//: "预约id":
    public int material_id;//: 资料id
    /**
     * Starts as an empty string rather than null, so reading the name of an instance never given
     * one yields "" instead of null.
     */
    public String material_name="";//：资料名称
    public int material_type;//: "资料类型":1.术前OR既往封装数据 2 既往检查 3新检查
    public String material_result;//: "检查结果" 检查类型使用
    public String material_hosp;//: "检查医院"
    /**
     * Kept as one String holding a JSON array, so callers must parse it themselves, unlike
     * MaterialDetail.material_pic, which is already a list.
     */
    public String material_pic;//: "检查报告截图" json array
    public String material_dt;//: "检查时间" 年月 只有年月 类型是2时候使用
    public int check_state;//: "审核状态 0 未审核  1 通过 2 驳回 3 未上传":
    public String check_name;//: "审核医生无姓名"
    public int recure_num;//: "驳回次数"
    /**
     * Also a JSON array carried as a single String and parsed by the caller.
     */
    public String dicom;//: "dicom资料" json array
    public String material_type_name;
    public String audit_desc;//: "驳回原因"
    public String insert_dt;//: "资料插入时间"

    @Override
    public String toString() {
        return "MaterialCheckInfo{" +
                "appointment_id='" + appointment_id + '\'' +
                ", material_id='" + material_id + '\'' +
                ", material_name='" + material_name + '\'' +
                ", material_type='" + material_type + '\'' +
                ", material_result='" + material_result + '\'' +
                ", material_hosp='" + material_hosp + '\'' +
                ", material_pic='" + material_pic + '\'' +
                ", material_dt='" + material_dt + '\'' +
                ", check_state='" + check_state + '\'' +
                ", check_name='" + check_name + '\'' +
                ", recure_num='" + recure_num + '\'' +
                ", dicom='" + dicom + '\'' +
                ", audit_desc='" + audit_desc + '\'' +
                ", insert_dt='" + insert_dt + '\'' +
                '}';
    }
}
