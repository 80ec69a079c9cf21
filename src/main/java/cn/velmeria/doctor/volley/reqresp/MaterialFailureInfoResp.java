/*
 * Response listing MaterialFailure entries. Because it is Serializable, Java serialization needs
 * those entries to be serializable as well.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialFailure;

import java.io.Serializable;
import java.util.List;

/**
 * 返回异常的材料信息
 */
public class MaterialFailureInfoResp extends BaseResp implements Serializable{

    public List<MaterialFailure> list; /*异常的材料信息*/

    @Override
    public String toString() {
        return "MaterialFailureInfoResp{" +
                "list=" + list +
                '}';
    }

}
