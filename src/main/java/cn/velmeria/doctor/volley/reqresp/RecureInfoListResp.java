/*
 * Treatment history for one order: the order status fields plus a list of visits. Each RecureInfo
 * visit holds doctor details and three content lists: pictures as MessagePic, voice as
 * MessageVoice and text as MessageText. Each item in those lists also carries the order id and
 * recure_num. Every nested class implements Serializable, which the Serializable outer type needs
 * so that its lists can be serialized.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorInfo;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorMessagePicture;

import java.io.Serializable;
import java.util.List;

public class RecureInfoListResp extends BaseResp implements Serializable {
    public int appointment_id;// 订单id
    /**
     * appointment_stat is a String here, while MedicalMaterialInfoListResp holds the same codes as
     * an int, so comparisons here must use string values such as "2".
     */
    public String appointment_stat;// 当前订单阶段，0/1/2/100/300/301/302/303/304分别对应待确认、已确认、在疗中、取消、已完成评价、被追问、追加治疗、转诊、手术
    public int stat_reason;// 当前阶段状态
    public List<RecureInfo> list;// 疗程信息

    /**
     * One visit of a treatment course. It must stay Serializable because the outer response's list
     * holds it, and a non-serializable element would make serializing the response throw
     * NotSerializableException.
     */
    public static class RecureInfo implements Serializable {
        public String doctor_user_id;// 医生id
        public String cure_dt;// 接诊日期
        public String recure_num;// 接诊序号
        public String recure_desc;// 续诊描述
        public String diagnosis_report_dt;// 诊断时间
        public List<DoctorMessagePicture> app_pic_list;// 信息内容图片
        public DoctorInfo doctor_info;// 医生信息
        public List<MessagePic> reportlist;// 报告内容
        public List<MessageVoice> audiolist;// 语音内容
        public List<MessageText> recurelist;// 文字内容

        /**
         * Debug string; the nested lists and doctor_info print through their own toString methods.
         */
        @Override
        public String toString() {
            return "RecureInfo{" +
                    "doctor_user_id='" + doctor_user_id + '\'' +
                    ", cure_dt='" + cure_dt + '\'' +
                    ", recure_num='" + recure_num + '\'' +
                    ", recure_desc='" + recure_desc + '\'' +
                    ", diagnosis_report_dt='" + diagnosis_report_dt + '\'' +
                    ", app_pic_list=" + app_pic_list +
                    ", doctor_info=" + doctor_info +
                    ", reportlist=" + reportlist +
                    ", audiolist=" + audiolist +
                    ", recurelist=" + recurelist +
                    '}';
        }
    }

    /**
     * An image entry of a visit. Per its note, file_type is 1 for images, while MessageVoice uses
     * 2; diagnosis_picture holds the image path.
     */
    public static class MessagePic implements Serializable {
        public String appointment_id;// 订单id
        public String diagnosis_picture;// 信息图片地址路径
        public String recure_num;// 接诊序号
        public String file_type;// 文件类型(大类:0,图片信息：1)
        public String remark;// 描述
        public String insert_dt;// 发送医生报告内容的时间

        @Override
        public String toString() {
            return "MessagePic{" +
                    "appointment_id='" + appointment_id + '\'' +
                    ", diagnosis_picture='" + diagnosis_picture + '\'' +
                    ", recure_num='" + recure_num + '\'' +
                    ", file_type='" + file_type + '\'' +
                    ", remark='" + remark + '\'' +
                    ", insert_dt='" + insert_dt + '\'' +
                    '}';
        }
    }

    /**
     * A text entry of a visit. ex_type separates a plain report (0), a diagnosis-only report (1)
     * and a report with advice (2), and diagnosis_picture here holds a report address rather than
     * an image.
     */
    public static class MessageText implements Serializable {
        public String appointment_id;// 订单ID
        public String diagnosis_picture;// 诊断报告地址
        public String recure_num;// 接诊序号
        public String content;// 内容
        public String ex_type;// 类型，0：普通临床报告，1：仅附加诊断报告；2：带有建议信息的诊断报告
        public String insert_dt;// 发送医生报告内容的时间

        @Override
        public String toString() {
            return "MessageText{" +
                    "appointment_id='" + appointment_id + '\'' +
                    ", diagnosis_picture='" + diagnosis_picture + '\'' +
                    ", recure_num='" + recure_num + '\'' +
                    ", content='" + content + '\'' +
                    ", ex_type='" + ex_type + '\'' +
                    ", insert_dt='" + insert_dt + '\'' +
                    '}';
        }
    }

    /**
     * A voice entry with the same field layout as MessagePic; here diagnosis_picture holds the
     * audio path and file_type is 2.
     */
    public static class MessageVoice implements Serializable {
        public String appointment_id;// 订单id
        public String diagnosis_picture;// 信息语音地址路径
        public String recure_num;// 接诊序号
        public String file_type;// 文件类型（大类语音信息2）
        public String remark;// 描述
        public String insert_dt;// 发送医生报告内容的时间

        @Override
        public String toString() {
            return "MessageVoice{" +
                    "appointment_id='" + appointment_id + '\'' +
                    ", diagnosis_picture='" + diagnosis_picture + '\'' +
                    ", recure_num='" + recure_num + '\'' +
                    ", file_type='" + file_type + '\'' +
                    ", remark='" + remark + '\'' +
                    ", insert_dt='" + insert_dt + '\'' +
                    '}';
        }
    }

    /**
     * Debug string of the top-level fields; list expands each RecureInfo through its own toString.
     */
    @Override
    public String toString() {
        return "RecureInfoListResp{" +
                "appointment_id='" + appointment_id + '\'' +
                ", appointment_stat='" + appointment_stat + '\'' +
                ", stat_reason='" + stat_reason + '\'' +
                ", list=" + list +
                '}';
    }
}
