package c.a.a.upload;

import java.io.File;
import java.io.Serializable;

import app.common.CommonUtils;

/**
 * 上传任务中的一个文件，也用作资料列表的一项。
 * taskId 为所属任务；列表里 "-1" 表示末尾的添加按钮，"0" 表示服务器上已有的资料。
 */
public class RequestParams implements Serializable {

    private String taskId;
    /** 文件的唯一标识（fileKey），随任务存入数据库 */
    private String sessionId;
    /** 服务器资料的文件名；本地新文件默认与 sessionId 相同 */
    private String remoteKey;
    private String localPath;
    private String serverFileName;
    private UploadState state = UploadState.NOT_UPLOADED;
    private int progress;
    private boolean uploaded; //已提交审核
    private boolean deletable;
    private int checkState;
    private String auditDesc;
    private int materialId;
    private int materialType; //1 dicom，2 wsi，其余为图片
    private String dicom;

    public RequestParams(String taskId, String localPath) {
        this.taskId = taskId;
        this.localPath = localPath;
        this.sessionId = CommonUtils.generateNonce();
        this.remoteKey = sessionId;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * 添加按钮占位项为 "-1"
     */
    public String getMaterialFlag() {
        return taskId;
    }

    /**
     * 由服务器资料生成的项（taskId 为 "0"）
     */
    public boolean isFromServer() {
        return "0".equals(taskId);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRemoteKey() {
        return remoteKey;
    }

    public void setRemoteKey(String remoteKey) {
        this.remoteKey = remoteKey;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalFileName() {
        if (localPath == null) {
            return "";
        }
        return localPath.substring(localPath.lastIndexOf(File.separator) + 1);
    }

    /**
     * 本地文件的扩展名（不含点），没有扩展名为 ""
     */
    public String getLocalPostfix() {
        String name = getLocalFileName();
        return name.contains(".") ? name.substring(name.lastIndexOf(".") + 1) : "";
    }

    public String getServerFileName() {
        return serverFileName;
    }

    public void setServerFileName(String serverFileName) {
        this.serverFileName = serverFileName;
    }

    public UploadState getUploadState() {
        return state;
    }

    public void setUploadState(UploadState state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public String getAuditDesc() {
        return auditDesc;
    }

    public void setAuditDesc(String auditDesc) {
        this.auditDesc = auditDesc;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public void setDicom(String dicom) {
        this.dicom = dicom;
    }

    /**
     * dicom / wsi 资料在浏览器中打开的地址
     */
    public String getUrl() {
        return dicom;
    }

    /**
     * 签名内容：任务、文件标识和文件名
     */
    public String getSignContent() {
        return taskId + sessionId + getLocalFileName();
    }

    @Override
    public String toString() {
        return "RequestParams{" +
                "taskId='" + taskId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", remoteKey='" + remoteKey + '\'' +
                ", localPath='" + localPath + '\'' +
                ", serverFileName='" + serverFileName + '\'' +
                ", state=" + state +
                ", progress=" + progress +
                ", uploaded=" + uploaded +
                ", deletable=" + deletable +
                ", checkState=" + checkState +
                ", auditDesc='" + auditDesc + '\'' +
                ", materialId=" + materialId +
                ", materialType=" + materialType +
                ", dicom='" + dicom + '\'' +
                '}';
    }
}
