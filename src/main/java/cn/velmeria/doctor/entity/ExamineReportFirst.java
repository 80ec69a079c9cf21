/*
 * A first-type examination report that adds patient histories, material details, drug plans and
 * free-text findings to the shared base fields. Its only constructor passes the four base values
 * through the base setters, so the type check applies at creation. Every other field stays null
 * until its setter is called.
 */
package cn.velmeria.doctor.entity;

import cn.velmeria.doctor.volley.reqresp.entity.DrugPlan;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialDetail;
import cn.velmeria.doctor.volley.reqresp.entity.PatientHist;

import java.util.List;

public class ExamineReportFirst extends ExamineReportBase {
    private List<PatientHist> mHistories;
    private List<MaterialDetail> mMaterials;
    private List<DrugPlan> mDrugPlans;
    private String mDesc;
    private String mBodyCheck;
    private String mRecureStatus;
    private String mOperationWay;
    private String mPhysicalWay;

    /**
     * Passing a type other than 1 or 2, for example 5, still builds the object but leaves its type
     * at 0 after a printed stack trace.
     */
    public ExamineReportFirst(int examineType, String examineTime, String examineResult, String examineHospital) {
        setExamineType(examineType);
        setExamineTime(examineTime);
        setExamineResult(examineResult);
        setExamineHospital(examineHospital);

    }

    public String getBodyCheck() {
        return mBodyCheck;
    }

    public String getDesc() {
        return mDesc;
    }

    public List<DrugPlan> getDrugPlans() {
        return mDrugPlans;
    }

    public List<PatientHist> getHistories() {
        return mHistories;
    }

    public List<MaterialDetail> getMaterials() {
        return mMaterials;
    }

    public String getOperationWay() {
        return mOperationWay;
    }

    public String getPhysicalWay() {
        return mPhysicalWay;
    }

    public String getRecureStatus() {
        return mRecureStatus;
    }

    public void setBodyCheck(String bodyCheck) {
        this.mBodyCheck = bodyCheck;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setDrugPlans(List<DrugPlan> drugPlans) {
        this.mDrugPlans = drugPlans;
    }

    /**
     * The three list setters keep the caller's reference, so the report and the caller share one
     * list.
     */
    public void setHistories(List<PatientHist> histories) {
        this.mHistories = histories;
    }

    public void setMaterials(List<MaterialDetail> materials) {
        this.mMaterials = materials;
    }

    public void setOperationWay(String operationWay) {
        this.mOperationWay = operationWay;
    }

    public void setPhysicalWay(String physicalWay) {
        this.mPhysicalWay = physicalWay;
    }

    public void setRecureStatus(String recureStatus) {
        this.mRecureStatus = recureStatus;
    }

    @Override
    public String toString() {
        // Prints only this class's eight fields and leaves out the base type, time, result and
        // hospital, unlike ExamineReportSecond, which appends them.
        return "ExamineReportFirst{" +
                "mHistories=" + mHistories +
                ", mMaterials=" + mMaterials +
                ", mDrugPlans=" + mDrugPlans +
                ", mDesc='" + mDesc + '\'' +
                ", mBodyCheck='" + mBodyCheck + '\'' +
                ", mRecureStatus='" + mRecureStatus + '\'' +
                ", mOperationWay='" + mOperationWay + '\'' +
                ", mPhysicalWay='" + mPhysicalWay + '\'' +
                '}';
    }
}
