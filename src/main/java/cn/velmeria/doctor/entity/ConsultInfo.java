/*
 * Holds the details of one consultation booking in public fields that callers read and write
 * directly, and gives a readable dump of them in toString.
 */
package cn.velmeria.doctor.entity;

import java.io.Serializable;

/**
 * 咨询信息
 */
public class ConsultInfo implements Serializable {
    public int consultType;        //咨询类型
    public int serviceType;        //服务类型
    /**
     * String fields default to empty strings, so they print as '' instead of null in toString;
     * numeric fields start at zero and isTriageCenter at false.
     */
    public String date = "";        //日期
    public String weak = "";        //星期
    public String startTime = "";    //开始时间
    public String endTime = "";        //结束时间
    public String doctorName = "";    //医生名称
    public float pay;            //费用
    public String message = "";        //文字信息
    public int scheduletId;        //排班ID
    public boolean isTriageCenter = false;    //是否属于分诊中心预约

    @Override
    public String toString() {
        return "ConsultInfo{" +
                "consultType=" + consultType +
                ", serviceType=" + serviceType +
                ", date='" + date + '\'' +
                ", weak='" + weak + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", pay=" + pay +
                ", message='" + message + '\'' +
                ", scheduletId=" + scheduletId +
                ", isTriageCenter=" + isTriageCenter +
                '}';
    }
}
