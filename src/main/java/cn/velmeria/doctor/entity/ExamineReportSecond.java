/*
 * A second report type that adds a list of suggestions and the signing doctor's id, name and
 * signature to the shared base fields; all of these stay null until set.
 */
package cn.velmeria.doctor.entity;

import cn.velmeria.doctor.volley.reqresp.entity.Suggest;

import java.util.List;

public class ExamineReportSecond extends ExamineReportBase {
    private List<Suggest> mSuggests;
    private String mDoctorId;
    private String mDoctorName;
    private String mDoctorSignature;

    /**
     * Works like ExamineReportFirst's constructor: the base setters run in order, and an invalid
     * type leaves the type at 0.
     */
    public ExamineReportSecond(int examineType, String examineTime, String examineResult, String examineHospital) {
        setExamineType(examineType);
        setExamineTime(examineTime);
        setExamineResult(examineResult);
        setExamineHospital(examineHospital);
    }

    public String getDoctorId() {
        return mDoctorId;
    }

    public String getDoctorName() {
        return mDoctorName;
    }

    public String getDoctorSignature() {
        return mDoctorSignature;
    }

    public List<Suggest> getSuggests() {
        return mSuggests;
    }

    public void setDoctorId(String doctorId) {
        this.mDoctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.mDoctorName = doctorName;
    }

    public void setDoctorSignature(String doctorSignature) {
        this.mDoctorSignature = doctorSignature;
    }

    public void setSuggests(List<Suggest> suggests) {
        this.mSuggests = suggests;
    }

    @Override
    public String toString() {
        // Closes its own braces and then appends the base output, giving for example
        // ExamineReportSecond{mSuggests=null, ...}ExamineReportBase{mExamineType=2, ...}.
        return "ExamineReportSecond{" +
                "mSuggests=" + mSuggests +
                ", mDoctorId='" + mDoctorId + '\'' +
                ", mDoctorName='" + mDoctorName + '\'' +
                ", mDoctorSignature='" + mDoctorSignature + '\'' +
                "}" + super.toString();
    }
}
