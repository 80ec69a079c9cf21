/*
 * Callback for an ImageLoadTask: onStart and onProgress arrive only during a download, then the
 * task ends with one onLoaded carrying its Source or one onError, unless it is cancelled first.
 */
package app.image;

import android.graphics.Bitmap;

/**
 * 加载图片
 */
public interface LoadListener extends ProgressListener {

    /**
     * Base for listeners that need only the outcome: start and progress are no-ops, and onLoaded
     * and onError stay abstract.
     */
    public abstract static class EmptyLoadListener implements LoadListener {

        @Override
        public void onProgress(int currentSize, int totalSize) {

        }

        @Override
        public void onStart() {

        }

    }

    /**
     * The stage that produced the bitmap; NETWORK means the file was downloaded and then read from
     * disk.
     */
    public static enum Source {
        MEMORY_CACHE, DISK_CACHE, FILE, NETWORK
    }

    // 错误回调
    public void onError(String message);

    // 成功回调
    public void onLoaded(Source source, Bitmap bitmap);

    /**
     * 开始网络加载时回调
     */
    public void onStart();

}
