/*
 * Wraps BitmapDiskCache so reads run as BackgroundTasks whose results reach the caller in the UI
 * step, and writes run as plain Runnables on the same executor. If the underlying cache fails to
 * open, the wrapper still works: reads report null at once, writes and removals do nothing and
 * getKeys is empty.
 */
package app.image;

import android.graphics.Bitmap;

import app.device.task.BackgroundTask;
import app.device.task.TaskExecutor;
import app.device.task.TaskResult;
import app.image.cache.BitmapDiskCache;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * 磁盘缓存器
 */
public class DiskCache {

    /**
     * A miss and an unavailable disk cache look the same to the callback, because both pass null.
     */
    public static interface LoadCallback {
        /**
         * @param key 缓存键值
         * @param cached 缓存结果，如果不存在，则为空
         */
        public void onLoaded(String key, Bitmap cached);
    }

    private class GetTask extends BackgroundTask<Bitmap> {

        LoadCallback callback;
        String key;

        public GetTask(String key, LoadCallback callback) {
            this.key = key;
            this.callback = callback;
        }

        @Override
        protected void runOnBackground(TaskResult<Bitmap> result) {
            // A miss leaves the data null, which the UI step passes on as null.
            Bitmap b = diskCache.get(key);
            result.setData(b);
        }

        @Override
        protected void runOnUIThread(TaskResult<Bitmap> result) {
            callback.onLoaded(key, result.getData());

        }
    }

    /**
     * Write-only task: nothing reports back to the caller when the write completes.
     */
    private class PutTask implements Runnable {
        String key;
        Bitmap bitmap;

        public PutTask(String key, Bitmap bitmap) {
            this.key = key;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            diskCache.put(key, bitmap);
        }
    }

    private TaskExecutor executor;
    private BitmapDiskCache diskCache;

    /**
     * @param maxSize 大小限制
     */
    public DiskCache(TaskExecutor executor, int maxSize, String path) {
        this.executor = executor;
        try {
            diskCache = new BitmapDiskCache(path, maxSize);
        } catch (IOException e) {
            // Every public method checks this null to decide whether to touch the cache.
            diskCache = null;  // 本地磁盘缓存创建失败
            e.printStackTrace();
        }
    }

    public List<String> getKeys() {
        if (diskCache == null) {
            return Collections.emptyList();
        }
        return diskCache.keys();
    }

    /**
     * With a cache the callback runs later through the executor; without one it runs synchronously
     * on the caller's thread before get returns.
     */
    public void get(String key, LoadCallback callback) {
        if (key == null || callback == null) {
            throw new NullPointerException();
        }

        if (diskCache != null) {
            executor.executeTask(new GetTask(key, callback));
        } else {
            callback.onLoaded(key, null);
        }
    }

    /**
     * 添加位图到磁盘缓存
     */
    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            // Nulls are rejected before the cache check, so bad arguments throw even when no disk
            // cache exists.
            throw new NullPointerException();
        }
        
        if (diskCache != null) {
            executor.execute(new PutTask(key, bitmap));
        }
    }

    /**
     * 删除缓存
     */
    public void remove(String key) {
        if (diskCache != null) {
            // Unlike get and put, removal runs on the caller's thread.
            diskCache.remove(key);
        }
    }

}
