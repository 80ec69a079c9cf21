/*
 * Base class for serializable upload jobs that each own a list of per-file RequestParams, a user
 * id, a task id and a task-level UploadState. Subclasses provide the upload call, the per-file URL
 * and the success and error hooks, and this class routes per-file outcomes to them. finishFile
 * records a file's server name and full progress before calling onUploadSuccess, while
 * onFileFailed marks the file failed and resets its progress, tells the listener, then defers to
 * onUploadError. Files are matched by their local path, and updateState changes the task state and
 * then fires onStateChanged.
 */
package c.a.a.upload;

import android.text.TextUtils;

import app.common.CommonUtils;

import cn.velmeria.doctor.app.AppApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class UploadTask implements Serializable {
    private List<RequestParams> fileList;
    private String userId;
    private String taskId;
    private UploadState state = UploadState.NOT_UPLOADED; //任务状态，默认是未上传状态

    /**
     * Takes the current user id from AppApplication and a fresh nonce as the task id, so each new
     * task gets its own id; the application instance must already exist.
     */
    public UploadTask() {
        setUserId(String.valueOf(AppApplication.getInstance().getUserIdUsing()));
        setTaskId(CommonUtils.generateNonce());
        setState(UploadState.NOT_UPLOADED);
    }

    public abstract void upload(UploadListener l);

    protected abstract boolean onUploadError(RequestParams fileInfo, Exception e, UploadListener l);

    protected abstract void onUploadSuccess(RequestParams fileInfo, UploadListener l);

    public void onStart() {
    }

    /**
     * 返回上传数据的接口地址
     */
    public abstract String getUploadUrl(RequestParams fileInfo);

    /**
     * 重置任务
     */
    public void onReset() {

    }

    /**
     * 任务状态改变后的回调
     */
    protected void onStateChanged() {

    }

    /**
     * A null fileInfo, such as a path not found by findFileInfo, still reaches the listener and
     * onUploadError; the returned value is whatever the subclass decides.
     */
    protected boolean handleFailure(RequestParams fileInfo, Exception e, UploadListener l) {
        if (fileInfo != null) {
            fileInfo.setUploadState(UploadState.UPLOAD_FAILED);
            fileInfo.setProgress(0);
        }
        if (l != null) {
            l.onFileUploadFailed(this, fileInfo, e);
        }
        return onUploadError(fileInfo, e, l);
    }

    /**
     * 文件上传失败的回调
     */
    public boolean onFileFailed(String filePath, Exception e, UploadListener l) {
        RequestParams fileInfo = findFileInfo(filePath);
        return handleFailure(fileInfo, e, l);
    }

    /**
     * Returns the first entry whose local path equals filePath exactly; an empty path or no match
     * gives null, and with duplicate paths the later entries are never found.
     */
    public RequestParams findFileInfo(String filePath) {
        List<RequestParams> list = getFileList();
        if (list != null && !TextUtils.isEmpty(filePath)) {
            for (RequestParams fileInfo : list) {
                if (filePath.equals(fileInfo.getLocalPath())) {
                    return fileInfo;
                }
            }
        }
        return null;
    }

    public List<RequestParams> getFileList() {
        // Creates the list lazily, so callers never get null; after setFileList(null) the next
        // call starts a new empty list.
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        return fileList;
    }

    public String getFileNames() {
        // Joins the server names with commas and skips entries that are null or have no name:
        // entries "x", none and "y" give "x,y", and an empty list gives "".
        StringBuilder fileNames = new StringBuilder();
        List<RequestParams> fileInfoList = getFileList();
        for (RequestParams fileInfo : fileInfoList) {
            if (fileInfo != null && !TextUtils.isEmpty(fileInfo.getServerFileName())) {
                if (fileNames.length() != 0) {
                    fileNames.append(",");
                }
                fileNames.append(fileInfo.getServerFileName());
            }
        }
        return fileNames.toString();
    }

    public UploadState getState() {
        return state;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * 任务内文件共用的标识，即 taskId
     */
    public String getFileKey() {
        return taskId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 文件上传完成的回调
     *
     * @param fileName 完成文件的services端文件名
     */
    public boolean finishFile(String filePath, String fileName, UploadListener l) {
        // An unknown path or an empty server name goes straight to onUploadError, skipping
        // handleFailure, so the file's state and progress are left unchanged and
        // onFileUploadFailed is not called.
        RequestParams fileInfo = findFileInfo(filePath);
        Exception e = null;
        if (fileInfo == null) {
            e = new Exception("fileInfo is null");
        } else if (TextUtils.isEmpty(fileName)) {
            e = new Exception("fileName is empty");
        }
        if (e != null) {
            return onUploadError(fileInfo, e, l);
        }

        fileInfo.setServerFileName(fileName);
        fileInfo.setProgress(100);
        onUploadSuccess(fileInfo, l);
        return true;
    }

    public void setFileList(List<RequestParams> list) {
        fileList = list;
    }

    /**
     * Sets the state without firing onStateChanged; updateState does both.
     */
    public void setState(UploadState state) {
        this.state = state;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "AbsTaskInfo{" +
                "fileList=" + fileList +
                ", userId='" + userId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", state=" + state +
                '}';
    }

    public void updateState(UploadState state) {
        setState(state);
        onStateChanged();
    }

}
