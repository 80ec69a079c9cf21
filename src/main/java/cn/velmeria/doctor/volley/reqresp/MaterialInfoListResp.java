/*
 * Material overview for one appointment: its ID, recure flag, status and stage as Strings, the
 * grouped MaterialLists, and an int used to detect exceptional checks. Java serialization of this
 * Serializable type also requires MaterialLists to be serializable.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialLists;

import java.io.Serializable;

public class MaterialInfoListResp extends BaseResp implements Serializable {

    public String appointment_id;       /*指定ID*/
    public String is_recure;             /*智能辅助诊断是否完成*/
    public String appointment_stat;      /*推荐信息状态*/
    public String stat_reason;          /*推荐信息阶段*/
    public MaterialLists material_list;    /*材料列表*/

    /**
     * Starts at 0 like any int field. Its own comment ties meaning to a change in value, so the
     * previous value must be kept for comparison.
     */
    public int auxiliary_checkstate_notispass;      /*根据值是否改变来判断是否异常*/

    @Override
    public String toString() {
        return "MaterialInfoListResp{" +
                "appointment_id='" + appointment_id + '\'' +
                ", is_recure='" + is_recure + '\'' +
                ", appointment_stat='" + appointment_stat + '\'' +
                ", stat_reason='" + stat_reason + '\'' +
                ", material_list=" + material_list +
                ", auxiliary_checkstate_notispass=" + auxiliary_checkstate_notispass +
                '}';
    }
}
