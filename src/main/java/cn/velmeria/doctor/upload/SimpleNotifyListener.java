/*
 * Supplies an upload listener whose every callback does nothing, so a subclass can override only
 * the task or per-file events it needs; callbacks span a task's creation, start, per-file progress
 * and outcome, then its result, failure, cancellation or deletion.
 */
package cn.velmeria.doctor.upload;

import c.a.a.upload.RequestParams;
import c.a.a.upload.UploadListener;
import c.a.a.upload.UploadTask;

/**
 * 上传任务状态通知的简单实现
 */
public class SimpleNotifyListener extends UploadListener {
    public void onNewTask(UploadTask task) {
    }

    public void onTaskStart(UploadTask task) {
    }

    /**
     * Per-file callbacks receive the file's RequestParams alongside its owning task; both are
     * ignored here.
     */
    @Override
    public void onFileUploadStart(UploadTask task, RequestParams singleFileInfo) {
    }

    @Override
    public void onFileUploadFailed(UploadTask task, RequestParams singleFileInfo, Throwable e) {
    }

    @Override
    public void onFileUploadSuccess(UploadTask task, RequestParams singleFileInfo) {

    }

    public void onTaskProgressChange(UploadTask task) {

    }

    @Override
    public void onFileUploadProgress(UploadTask task, RequestParams singleFileInfo) {

    }

    /**
     * The extra result arrives as a plain Object, so any overriding code must cast it to whatever
     * type the caller supplies.
     */
    @Override
    public void onTaskResult(UploadTask task, Object extra) {
    }

    @Override
    public void onTaskFailed(UploadTask task, Throwable e) {
    }

    public void onTaskCancel(UploadTask task) {
    }

    public void onTaskDelete(UploadTask task) {
    }
}
