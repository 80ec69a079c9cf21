/*
 * Department details together with its picture list and the doctors in it. Several string fields
 * are marked unused in their notes, and PicInfo describes one picture of the department.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorDetail;

import java.util.List;

/**
 * 拉取子医生列表
 */
public class PullSubDoctorResp extends BaseResp {
    public String symbol;// 多数为0
    public String finish;// 未采用
    public String search_count;// 未采用
    public String department_id;// 科室ID
    public String parent_id;// 父科室ID
    public String department_name;// 父科室名称
    public String english_name;// 英文名称
    public String order_id;// 未采用
    public String short_desc;// 科室介绍
    public List<PicInfo> piclist;// 图片列表
    public List<DoctorDetail> list;// 科室内子医生列表

    /**
     * Debug string of every field; the nested lists print through PicInfo.toString and
     * DoctorDetail's own toString.
     */
    @Override
    public String toString() {
        return "PullSubDoctorResp{" +
                "symbol='" + symbol + '\'' +
                ", finish='" + finish + '\'' +
                ", search_count='" + search_count + '\'' +
                ", department_id='" + department_id + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", department_name='" + department_name + '\'' +
                ", english_name='" + english_name + '\'' +
                ", order_id='" + order_id + '\'' +
                ", short_desc='" + short_desc + '\'' +
                ", piclist=" + piclist +
                ", list=" + list +
                '}';
    }

    /**
     * One department picture; per its note, picture_type tells a small picture (1) from a large
     * one (2).
     */
    public static class PicInfo {
        public String picture_name;// 图片地址，
        public String picture_type;// 图片类型，1：小图；2：大图
        public String insert_dt;// 添加时间

        /**
         * Debug string with each field quoted.
         */
        @Override
        public String toString() {
            return "PicInfo{" +
                    "picture_name='" + picture_name + '\'' +
                    ", picture_type='" + picture_type + '\'' +
                    ", insert_dt='" + insert_dt + '\'' +
                    '}';
        }
    }
}
