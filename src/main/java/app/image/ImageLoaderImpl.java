/*
 * Builds ImageLoadTask objects that share one memory cache, disk cache, bitmap loader and
 * downloader. It tracks unfinished tasks per request key and cancels all tasks for a key on the
 * main thread. Decoding and disk cache work run on a two-thread pool and downloads on a
 * three-thread pool. init replaces the temporary disk cache with one under the app cache
 * directory, and tasks created before that keep the cache they were given.
 */
package app.image;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.device.task.TaskExecutor;
import app.image.cache.MemoryCache;
import app.image.download.Downloader;
import app.mainthread.MainThread;

/**
 * 图片加载器实现：内存缓存 -> 磁盘缓存 -> 本地文件 -> 网络下载。
 * 任务的创建、回调和取消都在主线程进行。
 */
class ImageLoaderImpl extends ImageLoader2 {

    /**
     * 20 MiB limit for the on-disk cache.
     */
    private static final int DISK_CACHE_SIZE = 20 * 1024 * 1024;
    private static final String DISK_CACHE_DIR = "image_cache";

    private final TaskExecutor decodeExecutor = new TaskExecutor(2);
    private final TaskExecutor downloadExecutor = new TaskExecutor(3);
    private final MemoryCache memoryCache;
    private final BitmapLoader bitmapLoader;
    private final Downloader downloader;
    private DiskCache diskCache;
    private boolean ready = false;

    /** 键值 -> 尚未结束的加载任务 */
    private final Map<String, List<ImageLoadTask>> tasks = new HashMap<String, List<ImageLoadTask>>();

    ImageLoaderImpl() {
        // 内存缓存占最大堆的 1/8
        memoryCache = new MemoryCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
        bitmapLoader = new BitmapLoader(decodeExecutor);
        downloader = new Downloader(downloadExecutor);
        // init 之前先用 java.io.tmpdir（Android 上即应用的 cache 目录）
        diskCache = new DiskCache(decodeExecutor, DISK_CACHE_SIZE,
                new File(System.getProperty("java.io.tmpdir"), DISK_CACHE_DIR).getAbsolutePath());
    }

    @Override
    public synchronized void init(Context context) {
        // Later calls return at once, so the disk cache is replaced at most once.
        if (ready) {
            return;
        }
        File dir = new File(context.getApplicationContext().getCacheDir(), DISK_CACHE_DIR);
        diskCache = new DiskCache(decodeExecutor, DISK_CACHE_SIZE, dir.getAbsolutePath());
        ready = true;
    }

    @Override
    public synchronized boolean isReady() {
        return ready;
    }

    @Override
    public ImageLoadTask createLoadTask(ImageRequest request, LoadListener listener) {
        // The task receives whichever disk cache is current when it is created.
        ImageLoadTask task = new ImageLoadTask(request, listener, memoryCache, diskCache, bitmapLoader, downloader);
        String key = request.getKey();
        synchronized (tasks) {
            // Pruning on every creation keeps finished tasks from piling up under keys that are
            // never cancelled.
            pruneFinished();
            // A request whose key is null, which happens when its file path is null, is still
            // started but is never tracked, so cancelByKey can't reach it.
            if (key != null) {
                List<ImageLoadTask> list = tasks.get(key);
                if (list == null) {
                    list = new ArrayList<ImageLoadTask>();
                    tasks.put(key, list);
                }
                list.add(task);
            }
        }
        task.start();
        return task;
    }

    @Override
    public void cancelByKey(String key) {
        final List<ImageLoadTask> list;
        synchronized (tasks) {
            // Taking the list out under the lock means tasks created for the same key afterwards
            // start a new list and are not cancelled by this call.
            list = tasks.remove(key);
        }
        if (list == null) {
            return;
        }
        // ImageLoadTask 不是线程安全的，取消放到主线程
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ImageLoadTask task : list) {
                    task.cancel();
                }
            }
        });
    }

    // 去掉已经结束的任务，调用方持有 tasks 锁
    private void pruneFinished() {
        Iterator<Map.Entry<String, List<ImageLoadTask>>> it = tasks.entrySet().iterator();
        while (it.hasNext()) {
            List<ImageLoadTask> list = it.next().getValue();
            Iterator<ImageLoadTask> taskIt = list.iterator();
            while (taskIt.hasNext()) {
                ImageLoadTask.State state = taskIt.next().getState();
                // Tasks in any of the three end states leave the map; all others stay.
                if (state == ImageLoadTask.State.加载完成 || state == ImageLoadTask.State.加载失败
                        || state == ImageLoadTask.State.加载取消) {
                    taskIt.remove();
                }
            }
            // Empty lists are dropped so the map holds only keys with live tasks.
            if (list.isEmpty()) {
                it.remove();
            }
        }
    }
}
