/*
 * Order-level advice plus a plain list of visits, each with its sequence number, visit and
 * diagnosis times and a description. It is lighter than RecureInfoListResp, whose visits add
 * doctor details and media lists.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

import java.io.Serializable;
import java.util.List;

public class RecureListResp extends BaseResp implements Serializable {
    public String appointment_id;// 订单ID
    public String complex_suggest;// 意见
    public List<RecureInfo> list;// 接诊信息列表

    /**
     * Serializable so that the outer Serializable response can serialize its list. It shares its
     * name with RecureInfoListResp.RecureInfo, so an import must pick the right one.
     */
    public static class RecureInfo implements Serializable {
        public String recure_num;// 接诊次序
        public String cure_dt;// 接诊时间
        public String diagnosis_report_dt;// 诊断时间
        public String recure_desc;// 接诊内容(描述)描述内容

        /**
         * Prints cure_dt before recure_num, which differs from the order in which the fields are
         * declared.
         */
        @Override
        public String toString() {
            return "RecureInfo{" +
                    "cure_dt='" + cure_dt + '\'' +
                    ", recure_num='" + recure_num + '\'' +
                    ", recure_desc='" + recure_desc + '\'' +
                    ", diagnosis_report_dt='" + diagnosis_report_dt + '\'' +
                    '}';
        }
    }


    @Override
    public String toString() {
        return "RecureListResp{" +
                "appointment_id='" + appointment_id + '\'' +
                ", complex_suggest='" + complex_suggest + '\'' +
                ", list=" + list +
                '}';
    }
}
