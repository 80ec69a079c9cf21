/*
 * Response body for an order's materials: the order id, treatment flag, status code and
 * difficult-case flag, plus two lists, one of material details and one of auxiliary checks for
 * difficult cases.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.Material;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialDetail;

import java.io.Serializable;
import java.util.List;

public class MedicalMaterialInfoListResp extends BaseResp implements Serializable {
    public int appointment_id;// 订单id
    public int is_recure;// 是否在疗中，1：是；0：否
    public int appointment_stat;// 当前疗程阶段,0/1/2/100/300/301/302/303/304分别对应待确认、已确认、在疗中、取消、已完成评价、被追问、追加治疗、转诊、手术
    public int stat_reason;// 是否疑难病, 0:否；1：是
    public List<MaterialDetail> material_list;// 订单资料详情
    public List<Material> disease_auxiliary_check_list;// 疑难病辅助检查

    /**
     * Builds a debug string from every field. The int fields are wrapped in quotes as if they were
     * strings, and a null list prints as "null".
     */
    @Override
    public String toString() {
        return "MedicalMaterialInfoListResp{" +
                "appointment_id='" + appointment_id + '\'' +
                ", is_recure='" + is_recure + '\'' +
                ", appointment_stat='" + appointment_stat + '\'' +
                ", stat_reason='" + stat_reason + '\'' +
                ", material_list=" + material_list +
                ", disease_auxiliary_check_list=" + disease_auxiliary_check_list +
                '}';
    }
}
