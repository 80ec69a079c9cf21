/*
 * Runs database tasks one at a time, in submission order, on a single background thread, then
 * hands each result back on the main thread. A task first fills a fresh TaskResult using the
 * database helper, and that same object is then passed to its runOnUIThread.
 */
package cn.velmeria.doctor.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.device.task.TaskResult;
import app.mainthread.MainThread;
import c.a.a.database.DatabaseTask;
import c.a.a.database.DoctorDbHelper;

import cn.velmeria.doctor.app.AppApplication;

/**
 * 数据库任务在唯一的数据库线程上按提交顺序执行，结果交回主线程。
 */
public class DBManager extends BaseManager {

    private final ExecutorService dbThread = Executors.newSingleThreadExecutor();

    public DBManager(AppApplication app) {
        super(app);
    }

    public <T> void submitDatabaseTask(final DatabaseTask<T> task) {
        dbThread.execute(new Runnable() {
            @Override
            public void run() {
                // Tasks fill the result they are given; some return null instead of it.
                final TaskResult<T> result = new TaskResult<>();
                // If runOnDBThread throws, the post below is skipped and runOnUIThread is never
                // called for that task.
                task.runOnDBThread(result, DoctorDbHelper.getInstance(mApp));
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        task.runOnUIThread(result);
                    }
                });
            }
        });
    }
}
