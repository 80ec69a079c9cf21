/*
 * Response with the images of one material as SingleMaterialInfo entries.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.SingleMaterialInfo;

import java.util.List;

public class MaterialListResp extends BaseResp{

    public List<SingleMaterialInfo> list;    /*材料图片内容*/

    @Override
    public String toString() {
        // Labels the list as material_list even though the field is named list, then appends
        // BaseResp's toString.
        return "MaterialListResp{" +
                "material_list=" + list +
                "} " + super.toString();
    }

}
