/*
 * Wraps a fixed-size thread pool and lazily creates one shared instance of four threads.
 * BackgroundTask submits its callable through the package-private submit, and plain runnables go
 * straight to the pool.
 */
package app.device.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池：执行 Runnable 或 BackgroundTask。
 */
public class TaskExecutor {

    private static TaskExecutor defaultExecutor;

    private final ExecutorService service;

    public TaskExecutor(int threads) {
        service = Executors.newFixedThreadPool(threads);
    }

    /**
     * synchronized so that concurrent first calls create only one default pool.
     */
    public static synchronized TaskExecutor getDefault() {
        if (defaultExecutor == null) {
            defaultExecutor = new TaskExecutor(4);
        }
        return defaultExecutor;
    }

    public void execute(Runnable runnable) {
        service.execute(runnable);
    }

    public <T> Future<TaskResult<T>> executeTask(BackgroundTask<T> task) {
        return task.execute(this);
    }

    <T> Future<T> submit(java.util.concurrent.Callable<T> callable) {
        return service.submit(callable);
    }
}
