/*
 * Submits an appointment form as an UploadTask. upload builds an AppointmentSubmitReq from the
 * task's fields, queues it on VolleyManager, and passes the server response or Volley error to the
 * UploadListener through onTaskResult or onTaskFailed. getUploadUrl, onUploadSuccess and
 * onUploadError handle single files; the file URL comes from an UploadFileOrderReq built from the
 * file's postfix and local name. Fields are copied into the request only when upload runs, so
 * later setter calls do not change a queued request. Every listener call is null-checked, so a
 * null listener just receives no callbacks.
 */
package cn.velmeria.doctor.upload;

import c.a.a.upload.RequestParams;
import c.a.a.upload.UploadListener;
import c.a.a.upload.UploadState;
import c.a.a.upload.UploadTask;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentSubmitReq;
import cn.velmeria.doctor.volley.reqresp.AppointmentSubmitResp;
import cn.velmeria.doctor.volley.reqresp.UploadFileOrderReq;

import com.android.volley.VolleyError;

public class AppointmentSubmitTask extends UploadTask {
    private String patientDesc;
    private String diseaseName;
    /**
     * This field is not sent with the request. toVolleyRequest takes file_path from getFileNames().
     */
    private String filePath;
    private String realName;
    private String phoneNum;
    private int scheduingId;
    private int attdocId;
    /**
     * source and cardNO start as 0 and "", so the request carries those values when they are never
     * set. The other String fields, such as hospitalId, stay null unless set.
     */
    private int source = 0;
    private String cardNO = "";
    private int scheduingType;
    private int serviceType;
    private int doctorId;
    /**
     * Both ancestor appointment ids start at 0, the same value any unset int field here would
     * have.
     */
    private int topAppointmentId = 0;
    private int superiorAppointmentId = 0;
    private String hospitalId;
    private int cureDesc;
    private int cureType;
    private String departmentId;
    private int patientUserId;

    @Override
    public String getUploadUrl(RequestParams fileInfo) {
        // A null fileInfo yields an empty URL instead of throwing.
        if (null == fileInfo) {
            return "";
        }

        UploadFileOrderReq requestInfo = new UploadFileOrderReq(fileInfo.getLocalPostfix(), fileInfo.getLocalFileName());
        return requestInfo.getUrl();
    }

    @Override
    protected void onUploadSuccess(RequestParams fileInfo, UploadListener taskListener) {
        // The state is set before the listener is told, so the listener already sees
        // UPLOAD_SUCCESS on fileInfo.
        fileInfo.setUploadState(UploadState.UPLOAD_SUCCESS);
        if (null != taskListener) {
            taskListener.onFileUploadSuccess(this, fileInfo);
        }
    }

    @Override
    protected boolean onUploadError(RequestParams fileInfo, Exception cause, UploadListener taskListener) {
        if (null != taskListener) {
            taskListener.onTaskFailed(this, cause);
        }
        return false;
    }

    @Override
    public void upload(final UploadListener taskListener) {
        // Both callbacks run ResponseListener's own handling through super before they notify the
        // task listener.
        ResponseListener<AppointmentSubmitResp> appointmentReqListener = new ResponseListener<AppointmentSubmitResp>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (null != taskListener) {
                    taskListener.onTaskFailed(AppointmentSubmitTask.this, error);
                }
            }

            @Override
            public void onResponse(AppointmentSubmitResp response) {
                super.onResponse(response);
                if (null != taskListener) {
                    taskListener.onTaskResult(AppointmentSubmitTask.this, response);
                }
            }
        };
        // The request is built at this moment, so it holds the field values as they are when
        // upload is called.
        VolleyManager.addRequest(toVolleyRequest(appointmentReqListener));
    }

    /**
     * Copies each field into the request's matching snake_case field one by one; a new field added
     * to the task must also be mapped here or it is never sent.
     */
    private AppointmentSubmitReq toVolleyRequest(ResponseListener<AppointmentSubmitResp> listener) {
        AppointmentSubmitReq reqInfo = new AppointmentSubmitReq(listener);
        reqInfo.patient_desc = patientDesc;
        reqInfo.disease_name = diseaseName;
        // Uses getFileNames() rather than the filePath field, so setFilePath does not change what
        // is sent.
        reqInfo.file_path = getFileNames();
        reqInfo.real_name = realName;
        reqInfo.phone_num = phoneNum;
        reqInfo.scheduing_id = scheduingId;
        reqInfo.attdoc_id = attdocId;
        reqInfo.source = source;
        reqInfo.card_no = cardNO;
        reqInfo.scheduing_type = scheduingType;
        reqInfo.service_type = serviceType;
        reqInfo.doctor_id = doctorId;
        reqInfo.top_appointment_id = topAppointmentId;
        reqInfo.superior_appointment_id = superiorAppointmentId;
        reqInfo.hospital_id = hospitalId;
        reqInfo.cure_desc = cureDesc;
        reqInfo.cure_type = cureType;
        reqInfo.department_id = departmentId;
        reqInfo.patient_user_id = patientUserId;
        return reqInfo;
    }

    public String getPatientDesc() {
        return patientDesc;
    }

    public void setPatientDesc(String patientDesc) {
        this.patientDesc = patientDesc;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getScheduingId() {
        return scheduingId;
    }

    public void setScheduingId(int scheduingId) {
        this.scheduingId = scheduingId;
    }

    public int getAttdocId() {
        return attdocId;
    }

    public void setAttdocId(int attdocId) {
        this.attdocId = attdocId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getCardNO() {
        return cardNO;
    }

    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }

    public int getScheduingType() {
        return scheduingType;
    }

    public void setScheduingType(int scheduingType) {
        this.scheduingType = scheduingType;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public int getTopAppointmentId() {
        return topAppointmentId;
    }

    public void setTopAppointmentId(int topAppointmentId) {
        this.topAppointmentId = topAppointmentId;
    }

    public int getSuperiorAppointmentId() {
        return superiorAppointmentId;
    }

    public void setSuperiorAppointmentId(int superiorAppointmentId) {
        this.superiorAppointmentId = superiorAppointmentId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public int getCureDesc() {
        return cureDesc;
    }

    public void setCureDesc(int cureDesc) {
        this.cureDesc = cureDesc;
    }

    public int getCureType() {
        return cureType;
    }

    public void setCureType(int cureType) {
        this.cureType = cureType;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public int getPatientUserId() {
        return patientUserId;
    }

    public void setPatientUserId(int patientUserId) {
        this.patientUserId = patientUserId;
    }

    /**
     * Formats every field by name for debugging; the filePath it prints is the stored field, not
     * the file_path value that toVolleyRequest sends.
     */
    @Override
    public String toString() {
        return "AppointmentSubmitTask{" +
                "patientDesc='" + patientDesc + '\'' +
                ", diseaseName='" + diseaseName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", realName='" + realName + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", scheduingId=" + scheduingId +
                ", attdocId=" + attdocId +
                ", source=" + source +
                ", cardNO='" + cardNO + '\'' +
                ", scheduingType=" + scheduingType +
                ", serviceType=" + serviceType +
                ", doctorId=" + doctorId +
                ", topAppointmentId=" + topAppointmentId +
                ", superiorAppointmentId='" + superiorAppointmentId + '\'' +
                ", hospitalId=" + hospitalId +
                ", cureDesc='" + cureDesc + '\'' +
                ", cureType=" + cureType +
                ", departmentId=" + departmentId +
                ", patientUserId=" + patientUserId +
                '}';
    }
}
