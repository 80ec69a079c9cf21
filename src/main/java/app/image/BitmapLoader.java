/*
 * Decodes the image file named by an ImageRequest on a TaskExecutor and reports the outcome
 * through the UI-thread step of a BackgroundTask. load wraps each request in a LoadTask, starts it
 * and returns the task itself as the Cancelable. The task checks its cancelled flag before
 * decoding, after sampled decoding and before calling the listener, so a cancel that lands at any
 * of those points suppresses the callback. Result codes are 1 for a bitmap, -1 when the file
 * exists but decoding or scaling gives nothing, and -2 when the file is absent.
 */
package app.image;

import android.graphics.Bitmap;

import app.device.task.BackgroundTask;
import app.device.task.TaskExecutor;
import app.device.task.TaskResult;

import java.io.File;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 位图加载器，从文件系统中
 */
public class BitmapLoader {

    public static interface Cancelable {
        public void cancel();
    }

    public static interface ResultListener {
        public void onResult(int code, Bitmap bitmap);
    }

    /**
     * Cancelling only sets a flag and does not interrupt the background work; the work stops at
     * its next check of the flag.
     */
    private class LoadTask extends BackgroundTask<Bitmap> implements Cancelable {

        private Future<TaskResult<Bitmap>> future;
        private ImageRequest request;
        private ResultListener listener;
        
        /**
         * Atomic because cancel runs on the caller's thread while runOnBackground reads the flag
         * on an executor thread.
         */
        public AtomicBoolean cancelled = new AtomicBoolean(false);

        public LoadTask(ImageRequest request, ResultListener listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void cancel() {
            cancelled.set(true);
        }

        @Override
        protected void runOnBackground(TaskResult<Bitmap> result) {
            // If cancel came before the executor reached this task, nothing is decoded and the
            // result keeps its default code and null data.
            if (cancelled.get() == true) {
                return;
            }
            
            File file = new File(request.getFilePath());
            if (file.exists()) {
                Bitmap bitmap;

                // 获取图片设置
                int maxWidth = request.getLoadSize().getWidth();
                int maxHeight = request.getLoadSize().getHeight();

                // The full-size decode runs only when both limits are non-positive, as with
                // ImageLoadSize's default of -1 for each; if just one limit is positive, the
                // sampled path runs.
                if (maxWidth <= 0 && maxHeight <= 0) {
                    // 没有对图片尺寸进行限制
                    bitmap = BitmapUtils.decodeFile(request.getFilePath());
                } else {
                    // Two stages: the sampled decode shrinks by an integer factor while reading
                    // the file, then scaleBitmap produces the exact box for the scale type.
                    bitmap = BitmapUtils.decodeSampled(file.getAbsolutePath(), maxWidth, maxHeight);
                    if (cancelled.get() == true) {
                        return;
                    }
                    if (bitmap != null) {
                        try {
                            // scaleBitmap throws for an unsupported scale type or a failed
                            // allocation; either becomes a null bitmap and so code -1.
                            bitmap = BitmapUtils.scaleBitmap(bitmap, maxWidth, maxHeight, request
                                    .getLoadSize().getScaleType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            bitmap = null;
                        }
                    }
                }
                // 判断是否加载成功
                if (bitmap == null) {
                    result.setCode(-1);  // 图片文件已经存在，但是无法获取有效的位图
                } else {
                    result.setCode(1);
                    result.setData(bitmap);  // 返回图片
                }
            } else {
                result.setCode(-2);  // 图片文件不存在
            }

        }

        @Override
        protected void runOnUIThread(TaskResult<Bitmap> result) {
            // Covers a cancel that arrives after the background step finished but before the UI
            // step ran.
            if(!cancelled.get()){
                listener.onResult(result.getCode(), result.getData());
            }
        }
    }

    private TaskExecutor executor;

    public BitmapLoader(TaskExecutor executor) {
        this.executor = executor;
    }

    /**
     * 加载指定的图像请求项
     */
    public Cancelable load(ImageRequest request, ResultListener listener) {
        // The caller cancels through the task's flag, since the task is what load returns.
        LoadTask task = new LoadTask(request, listener);
        Future<TaskResult<Bitmap>> future = task.execute(executor);
        task.future = future;
        return task;
    }

}
