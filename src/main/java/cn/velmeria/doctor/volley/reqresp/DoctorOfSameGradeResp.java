/*
 * Response for the same-grade doctor query: one page of DoctorInfo entries plus the number of the
 * next page, kept as a String just like the request's pageindex.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorInfo;

import java.util.List;

public class DoctorOfSameGradeResp extends BaseResp {

    public String nextpage;                 /*下一页页码*/
    public List<DoctorInfo> list;           /*同级专家列表*/

    @Override
    public String toString() {
        return "DoctorOfSameGradeResp{" +
                "nextpage='" + nextpage + '\'' +
                ", list=" + list +
                '}';
    }

}
