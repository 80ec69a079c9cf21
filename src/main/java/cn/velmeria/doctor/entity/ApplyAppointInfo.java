/*
 * Carries the data of one appointment request as a Serializable bean, so the whole object can be
 * written and restored with Java serialization. Its getters and setters only read and assign
 * fields, with no checks or copying. It holds the patient's entered text, an appeal choice, an
 * optional file path with a duration, the chosen doctor's details and a list of material strings.
 */
package cn.velmeria.doctor.entity;

import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;

import java.io.Serializable;
import java.util.List;

/**
 * 申请预约信息
 */
public class ApplyAppointInfo implements Serializable {
    /**
     * False on a new object; it is read through isSave() and changed through setSave(), following
     * the boolean bean naming.
     */
    private boolean isSave = false;
    private int expertType;
    private int schedulingType;
    /**
     * The text fields name, phone, illness and patientDes start as empty strings, so reading them
     * before any setter gives "" instead of null; appealString and filePath have no default and
     * start null.
     */
    private String name = "";
    private String phone = "";
    private String illness = "";
    /**
     * Starts at -1 rather than 0, so -1 is what a reader sees until setAppealId is called.
     */
    private int appealId = -1;
    private String appealString;
    private String patientDes = "";
    private String filePath;
    private long recordDuration;
    /**
     * Java serialization of this object succeeds only if this value is null or of a Serializable
     * class, and the same holds for the list's implementation.
     */
    private DoctorDetailResp doctorInfo;        //医生信息
    private List<String> materailList;    //申请预约资料

    public int getAppealId() {
        return appealId;
    }

    public String getAppealString() {
        return appealString;
    }

    public DoctorDetailResp getDoctorInfo() {
        return doctorInfo;
    }

    public int getExpertType() {
        return expertType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getIllness() {
        return illness;
    }

    public List<String> getMaterailList() {
        return materailList;
    }

    public String getName() {
        return name;
    }

    public String getPatientDes() {
        return patientDes;
    }

    public String getPhone() {
        return phone;
    }

    public long getRecordDuration() {
        return recordDuration;
    }

    public int getSchedulingType() {
        return schedulingType;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setAppealId(int appealId) {
        this.appealId = appealId;
    }

    public void setAppealString(String appealString) {
        this.appealString = appealString;
    }

    public void setDoctorInfo(DoctorDetailResp doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public void setExpertType(int expertType) {
        this.expertType = expertType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setIllness(String illness) {
        this.illness = illness;
    }

    /**
     * Stores the caller's list reference as is, so later changes made through either reference
     * show in both.
     */
    public void setMaterailList(List<String> materailList) {
        this.materailList = materailList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatientDes(String patientDes) {
        this.patientDes = patientDes;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRecordDuration(long recordDuration) {
        this.recordDuration = recordDuration;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public void setSchedulingType(int schedulingType) {
        this.schedulingType = schedulingType;
    }

    @Override
    public String toString() {
        return "ApplyAppointInfo{" +
                "isSave=" + isSave +
                ", expertType=" + expertType +
                ", schedulingType=" + schedulingType +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", illness='" + illness + '\'' +
                ", appealId=" + appealId +
                ", appealString='" + appealString + '\'' +
                ", patientDes='" + patientDes + '\'' +
                ", filePath='" + filePath + '\'' +
                ", recordDuration=" + recordDuration +
                ", doctorInfo=" + doctorInfo +
                ", materailList=" + materailList +
                '}';
    }
}
