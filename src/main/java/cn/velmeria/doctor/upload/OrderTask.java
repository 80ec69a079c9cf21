/*
 * Holds a patient order's details and submits them as one add-order request on the shared Volley
 * queue. It also supplies per-file upload URLs and the success and error callbacks for the upload
 * task framework. The setters must run before upload(), because the request is built from the
 * fields at that moment.
 */
package cn.velmeria.doctor.upload;

import c.a.a.upload.RequestParams;
import c.a.a.upload.UploadListener;
import c.a.a.upload.UploadState;
import c.a.a.upload.UploadTask;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AddOrderReq;
import cn.velmeria.doctor.volley.reqresp.AddOrderResp;
import cn.velmeria.doctor.volley.reqresp.UploadFileOrderReq;

public class OrderTask extends UploadTask {
    private String patientDesc;//病人简介
    private String filePath;//病历路径
    private String phoneNum;//手机号码
    private String patientRealName;//呼叫病人
    private String userSex;
    private String recordDur;//病历时长
    private String scheduingId;

    @Override
    public String getUploadUrl(RequestParams fileInfo) {
        // A null fileInfo yields an empty string instead of throwing; otherwise the URL comes from
        // a temporary UploadFileOrderReq built from the file's local postfix and name.
        return fileInfo == null ? "" : new UploadFileOrderReq(fileInfo.getLocalPostfix(),
                fileInfo.getLocalFileName()).getUrl();
    }

    @Override
    protected void onUploadSuccess(RequestParams fileInfo, UploadListener listener) {
        // The state is set before the listener runs, so the listener already sees the file marked
        // successful.
        fileInfo.setUploadState(UploadState.UPLOAD_SUCCESS);
        if (listener != null) {
            listener.onFileUploadSuccess(this, fileInfo);
        }
    }

    @Override
    protected boolean onUploadError(RequestParams fileInfo, Exception error, UploadListener listener) {
        if (listener != null) {
            // An error on one file is reported as failure of the whole task, and false is returned
            // whether or not a listener is attached.
            listener.onTaskFailed(this, error);
        }
        return false;
    }

    @Override
    public void upload(UploadListener listener) {
        // The request is only queued and the method returns at once; the caller's listener reaches
        // AddOrderListener together with this task.
        VolleyManager.addRequest(createAddOrderReq(new AddOrderListener(this, listener)));
    }

    private AddOrderReq createAddOrderReq(ResponseListener<AddOrderResp> listener) {
        AddOrderReq req = new AddOrderReq(listener);
        req.patient_desc = patientDesc;
        // The path sent is getFileNames() from the base task, not the filePath field.
        req.file_path = getFileNames();
        req.phone_num = phoneNum;
        req.patient_real_name = patientRealName;
        req.gender = "";
        // A null id is sent as 0; any other value must parse as a decimal int, so "12" becomes 12
        // while "" or "abc" throws NumberFormatException out of upload().
        req.scheduing_id = scheduingId == null ? 0 : Integer.parseInt(scheduingId);
        return req;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPatientDesc() {
        return patientDesc;
    }

    public void setPatientDesc(String patientDesc) {
        this.patientDesc = patientDesc;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPatientRealName() {
        return patientRealName;
    }

    public void setPatientRealName(String patientRealName) {
        this.patientRealName = patientRealName;
    }

    public String getRecordDur() {
        return recordDur;
    }

    public void setRecordDur(String recordDur) {
        this.recordDur = recordDur;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getScheduingId() {
        return scheduingId;
    }

    public void setScheduingId(String scheduingId) {
        this.scheduingId = scheduingId;
    }

    @Override
    public String toString() {
        return "OrderTask{" +
                "patientDesc='" + patientDesc + '\'' +
                ", filePath='" + filePath + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", patientRealName='" + patientRealName + '\'' +
                ", userSex='" + userSex + '\'' +
                ", recordDur='" + recordDur + '\'' +
                '}';
    }
}
