/*
 * A subclass overrides one or both hooks. execute submits a callable to a TaskExecutor that fills
 * a fresh TaskResult in the background hook, posts the UI hook to the main thread, and returns the
 * same result through the Future.
 */
package app.device.task;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import app.mainthread.MainThread;

/**
 * runOnBackground 在工作线程执行，随后 runOnUIThread 带着同一个 TaskResult 在主线程执行。
 */
public abstract class BackgroundTask<T> {

    protected void runOnBackground(TaskResult<T> result) {
    }

    protected void runOnUIThread(TaskResult<T> result) {
    }

    public Future<TaskResult<T>> execute() {
        // Uses the shared four-thread pool from TaskExecutor.getDefault.
        return execute(TaskExecutor.getDefault());
    }

    public Future<TaskResult<T>> execute(TaskExecutor executor) {
        return executor.submit(new Callable<TaskResult<T>>() {
            @Override
            public TaskResult<T> call() {
                final TaskResult<T> result = new TaskResult<>();
                runOnBackground(result);
                // The UI step is only queued here, so the Future can complete before runOnUIThread
                // runs; both see the same result object.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        runOnUIThread(result);
                    }
                });
                return result;
            }
        });
    }
}
