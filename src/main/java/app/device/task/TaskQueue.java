/*
 * Runs posted runnables one at a time, in posting order, on a single worker thread that carries
 * the given name.
 */
package app.device.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 串行任务队列：按提交顺序在一个命名线程上执行。
 */
public class TaskQueue {

    private final ExecutorService service;

    public TaskQueue(final String name) {
        service = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Each thread the executor creates gets the queue's name, so its work can be
                // recognised in thread listings.
                return new Thread(r, name);
            }
        });
    }

    public void post(Runnable runnable) {
        service.execute(runnable);
    }
}
