/*
 * Submits an appointment to the server as an upload task. Setters fill in patient, doctor,
 * schedule and service fields; upload copies them into an AppointmentSubmitReq and queues it with
 * VolleyManager. The request's file list comes from the inherited file list, and only files that
 * already hold a server file name are included, so files should be finished before upload is
 * called. Server replies and errors are passed to the given UploadListener, and per-file outcomes
 * go through the success and error hooks below.
 */
package c.a.a.upload;

import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentSubmitReq;
import cn.velmeria.doctor.volley.reqresp.AppointmentSubmitResp;
import cn.velmeria.doctor.volley.reqresp.UploadFileOrderReq;

import com.android.volley.VolleyError;

public class AppointmentSubmitTask extends UploadTask {
    private String patientDesc; //描述
    private String diseaseName; //疾病名称
    private String filePath;
    private String realName; //真实姓名
    private String phoneNum;  //手机号码
    private int scheduingId;
    private int attdocId;
    /**
     * Sent as 0 unless setSource is called.
     */
    private int source = 0;
    /**
     * Sent as an empty string unless setCardNo is called.
     */
    private String cardNo = "";
    private int scheduingType;
    private int serviceType;
    private int doctorId;
    /**
     * This field, superiorAppointmentId and attdocId have no setter here, so the request always
     * carries 0 for them.
     */
    private int topAppointmentId = 0;
    private int superiorAppointmentId = 0;
    private String hospitalId;
    private int cureDesc;
    private int cureType;
    private String departmentId;
    private int patientUserId;
    private int orderType;
    private String remark;
    private int clientVersion;
    private int expertType; //会诊类型

    /**
     * Copies the fields one to one into the request; file_path is computed at build time, so two
     * finished files with server names "a.jpg" and "b.jpg" give "a.jpg,b.jpg", and a file without
     * a server name is left out.
     */
    private AppointmentSubmitReq buildRequest(ResponseListener<AppointmentSubmitResp> l) {
        AppointmentSubmitReq req = new AppointmentSubmitReq(l);
        req.patient_desc = patientDesc;
        req.disease_name = diseaseName;
        req.file_path = getFileNames();
        req.real_name = realName;
        req.phone_num = phoneNum;
        req.scheduing_id = scheduingId;
        req.attdoc_id = attdocId;
        req.source = source;
        req.card_no = cardNo;
        req.scheduing_type = scheduingType;
        req.service_type = serviceType;
        req.doctor_id = doctorId;
        req.top_appointment_id = topAppointmentId;
        req.superior_appointment_id = superiorAppointmentId;
        req.hospital_id = hospitalId;
        req.cure_desc = cureDesc;
        req.cure_type = cureType;
        req.department_id = departmentId;
        req.patient_user_id = patientUserId;
        return req;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setPatientDesc(String patientDesc) {
        this.patientDesc = patientDesc;
    }

    public void setPatientUserId(int patientUserId) {
        this.patientUserId = patientUserId;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setScheduingId(int scheduingId) {
        this.scheduingId = scheduingId;
    }

    public void setScheduingType(int scheduingType) {
        this.scheduingType = scheduingType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public void upload(final UploadListener l) {
        // Each call builds and queues a new request, so calling upload twice submits the
        // appointment twice.
        AppointmentSubmitReq req = buildRequest(new ResponseListener<AppointmentSubmitResp>() {
            @Override
            public void onResponse(AppointmentSubmitResp response) {
                // The base listener handling runs first; the task listener is then told only when
                // one was passed, since l may be null.
                super.onResponse(response);
                if (l != null) {
                    l.onTaskResult(AppointmentSubmitTask.this, response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (l != null) {
                    l.onTaskFailed(AppointmentSubmitTask.this, error);
                }
            }
        });
        VolleyManager.addRequest(req);
    }

    @Override
    protected boolean onUploadError(RequestParams fileInfo, Exception e, UploadListener l) {
        if (l != null) {
            l.onTaskFailed(this, e);
        }
        return false;
    }

    @Override
    protected void onUploadSuccess(RequestParams fileInfo, UploadListener l) {
        // Marks only the file as done; the task's own state is left as it was.
        fileInfo.setUploadState(UploadState.UPLOAD_SUCCESS);
        if (l != null) {
            l.onFileUploadSuccess(this, fileInfo);
        }
    }

    @Override
    public String getUploadUrl(RequestParams fileInfo) {
        if (fileInfo == null) {
            return "";
        }
        UploadFileOrderReq req = new UploadFileOrderReq(fileInfo.getSessionId(), fileInfo.getLocalFileName());
        return req.getUrl();
    }

    @Override
    public String toString() {
        // Lists every field, including ones that buildRequest does not put into the request.
        return "AppointmentSubmitTask{" +
                "patientDesc='" + patientDesc + '\'' +
                ", diseaseName='" + diseaseName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", realName='" + realName + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", scheduingId=" + scheduingId +
                ", attdocId=" + attdocId +
                ", source=" + source +
                ", cardNO='" + cardNo + '\'' +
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
                ", orderType=" + orderType +
                ", remark='" + remark + '\'' +
                ", clientVersion=" + clientVersion +
                ", expertType=" + expertType +
                '}';
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCureDesc(int cureDesc) {
        this.cureDesc = cureDesc;
    }

    public void setCureType(int cureType) {
        this.cureType = cureType;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    /**
     * 诉求即面诊目的，随 cure_desc 提交
     */
    public void setAppealId(int appealId) {
        // Writes the same field as setCureDesc, so whichever of the two is called last decides
        // what is sent.
        this.cureDesc = appealId;
    }

    public void setExpertType(int expertType) {
        this.expertType = expertType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }
}
