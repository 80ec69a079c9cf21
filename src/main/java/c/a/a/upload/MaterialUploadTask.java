package c.a.a.upload;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.UploadFileMaterialReq;
import cn.velmeria.doctor.volley.reqresp.UploadMaterialReq;
import cn.velmeria.doctor.volley.reqresp.UploadMaterialResp;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 一次资料图片上传：文件传到资料上传地址（3004）后，逐个用 UploadMaterialReq（1008）登记到预约的资料下，
 * 登记成功才算该文件上传成功。任务由 UploadManager 执行并存入数据库。
 */
public class MaterialUploadTask extends UploadTask {

    private int appointmentId;
    private int materialId;
    private int recureNum; //复诊单号
    private int doctorId;
    private String materialDate;
    private int fileIndex;

    public MaterialUploadTask(int appointmentId, int materialId) {
        this.appointmentId = appointmentId;
        this.materialId = materialId;
        this.materialDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 查询某预约某资料下未完成的上传任务，结果在主线程回调
     */
    public static void queryUploadTasks(int appointmentId, int materialId, QueryCallback callback) {
        AppApplication.getInstance().getManager(UploadManager.class).queryTasks(appointmentId, materialId, callback);
    }

    public interface QueryCallback {
        void onResult(List<MaterialUploadTask> taskList);
    }

    @Override
    public String getUploadUrl(RequestParams fileInfo) {
        String fileName = fileInfo.getLocalFileName();
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        UploadFileMaterialReq req = new UploadFileMaterialReq(ext, fileName, appointmentId);
        return req.getUrl();
    }

    /**
     * 文件已传到服务器，登记到预约资料中
     */
    @Override
    protected void onUploadSuccess(final RequestParams fileInfo, final UploadListener l) {
        UploadMaterialReq req = new UploadMaterialReq(new ResponseListener<UploadMaterialResp>() {
            @Override
            public void onResponse(UploadMaterialResp response) {
                super.onResponse(response);
                if (response.isSucceed()) {
                    fileInfo.setUploadState(UploadState.UPLOAD_SUCCESS);
                    if (l != null) {
                        l.onFileUploadSuccess(MaterialUploadTask.this, fileInfo);
                    }
                } else {
                    handleFailure(fileInfo, new Exception("UploadMaterialReq code:" + response.code), l);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                handleFailure(fileInfo, error, l);
            }
        });
        req.appointment_id = appointmentId;
        req.material_id = materialId;
        req.recure_num = recureNum;
        req.doc_user_id = doctorId;
        req.material_dt = materialDate;
        req.material_pic = fileInfo.getServerFileName();
        VolleyManager.addRequest(req);
    }

    /**
     * 单个文件失败不影响其余文件
     */
    @Override
    protected boolean onUploadError(RequestParams fileInfo, Exception e, UploadListener l) {
        return true;
    }

    /**
     * 所有文件都有结果后调用：全部成功为任务成功，否则任务失败，失败的文件可重传
     */
    @Override
    public void upload(UploadListener l) {
        for (RequestParams fileInfo : getFileList()) {
            if (fileInfo.getUploadState() != UploadState.UPLOAD_SUCCESS) {
                if (l != null) {
                    l.onTaskFailed(this, new Exception("file not uploaded: " + fileInfo.getLocalFileName()));
                }
                return;
            }
        }
        if (l != null) {
            l.onTaskResult(this, getFileNames());
        }
    }

    public int getAppointmentId() {
        return appointmentId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public int getRecureNum() {
        return recureNum;
    }

    public void setRecureNum(int recureNum) {
        this.recureNum = recureNum;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public String getMaterialDate() {
        return materialDate;
    }

    public void setMaterialDate(String materialDate) {
        this.materialDate = materialDate;
    }

    /**
     * 下一个要上传的文件位置
     */
    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    @Override
    public String toString() {
        return "MaterialUploadTask{" +
                "appointmentId=" + appointmentId +
                ", materialId=" + materialId +
                ", recureNum=" + recureNum +
                ", doctorId=" + doctorId +
                ", materialDate='" + materialDate + '\'' +
                ", fileIndex=" + fileIndex +
                ", " + super.toString() +
                '}';
    }
}
