package c.a.a.upload;

/**
 * 上传回调，全部在主线程执行。UploadManager 把每个任务的回调转给所有登记的监听者，
 * 子类只覆盖关心的方法。
 */
public abstract class UploadListener {

    /**
     * 文件开始上传
     */
    public void onFileUploadStart(UploadTask task, RequestParams fileInfo) {
    }

    /**
     * 上传进度变化，进度在 fileInfo.getProgress()
     */
    public void onFileUploadProgress(UploadTask task, RequestParams fileInfo) {
    }

    /**
     * 文件上传成功，服务器文件名在 fileInfo.getServerFileName()
     */
    public void onFileUploadSuccess(UploadTask task, RequestParams fileInfo) {
    }

    public void onFileUploadFailed(UploadTask task, RequestParams fileInfo, Throwable error) {
    }

    /**
     * 任务完成，result 是任务的结果（提交预约时为 AppointmentSubmitResp）
     */
    public void onTaskResult(UploadTask task, Object result) {
    }

    public void onTaskFailed(UploadTask task, Throwable error) {
    }
}
