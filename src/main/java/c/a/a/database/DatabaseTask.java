package c.a.a.database;

import app.device.task.TaskResult;

/**
 * 数据库任务：runOnDBThread 在数据库线程执行，返回的结果再交给主线程的 runOnUIThread。
 * 由 DBManager.submitDatabaseTask 提交。
 */
public abstract class DatabaseTask<T> {

    public abstract TaskResult<T> runOnDBThread(TaskResult<T> result, DoctorDbHelper helper);

    public void runOnUIThread(TaskResult<T> result) {
    }
}
