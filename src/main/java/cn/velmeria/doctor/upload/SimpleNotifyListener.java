package cn.velmeria.doctor.upload;

/**
 * 上传任务状态通知的简单实现
 */
public class SimpleNotifyListener implements UploadNotifyListener {
    /**
     * Every callback here does nothing, so a subclass overrides only the events it needs and all
     * others are ignored.
     */
    @Override
    public void onNewTask(AbsTask task) {
    }

    @Override
    public void onTaskStart(AbsTask task) {
    }

    @Override
    public void onFileUploadStart(AbsTask task, SingleFileInfo singleFileInfo) {
    }

    @Override
    public void onFileUploadFailed(AbsTask task, SingleFileInfo singleFileInfo, Throwable e) {
    }

    @Override
    public void onFileUploadSuccess(AbsTask task, SingleFileInfo singleFileInfo) {

    }

    @Override
    public void onTaskProgressChange(AbsTask task) {

    }

    @Override
    public void onFileUploadProgressChange(AbsTask task, SingleFileInfo singleFileInfo) {

    }

    /**
     * The extra value is dropped here; override this method to read it.
     */
    @Override
    public void onTaskSuccessful(AbsTask task, Object extra) {
    }

    @Override
    public void onTaskFailed(AbsTask task, Throwable e) {
    }

    @Override
    public void onTaskCancel(AbsTask task) {
    }

    @Override
    public void onTaskDelete(AbsTask task) {
    }
}
