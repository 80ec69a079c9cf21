/*
 * Serializable response whose only own field is grade_relation_list, a list of GradeRelateInfo
 * entries; toString prints that list alone, which shows null when it was never set.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.GradeRelateInfo;

import java.io.Serializable;
import java.util.List;

public class SameLevelInfoResp extends BaseResp implements Serializable {

    public List<GradeRelateInfo> grade_relation_list;

    @Override
    public String toString() {
        return "SameLevelInfoResp{" +
                "grade_relation_list=" + grade_relation_list +
                '}';
    }
}
