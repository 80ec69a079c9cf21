/*
 * Immutable request built through the nested Builder, which defaults both caches to on and the
 * load size to a fresh ImageLoadSize. The file path serves both as the key and as the place a
 * download is saved. A non-empty URL permits the network step.
 */
package app.image;

import android.text.TextUtils;

/**
 * 图片加载请求：本地文件路径 + 服务器地址，创建后不可修改
 */
public class ImageRequest {

    private final String filePath;
    private final String url;
    private final boolean memoryCacheEnabled;
    private final boolean diskCacheEnabled;
    private final ImageLoadSize loadSize;

    private ImageRequest(Builder builder) {
        this.filePath = builder.filePath;
        this.url = builder.url;
        this.memoryCacheEnabled = builder.memoryCacheEnabled;
        this.diskCacheEnabled = builder.diskCacheEnabled;
        this.loadSize = builder.loadSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 缓存键值：本地文件路径（ImageLoader2.cancelByKey 也按路径取消）
     */
    public String getKey() {
        // Two requests for the same path with different URLs share a key, so cancelling that key
        // cancels both.
        return filePath;
    }

    public ImageLoadSize getLoadSize() {
        return loadSize;
    }

    public boolean isMemoryCacheEnabled() {
        return memoryCacheEnabled;
    }

    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    /**
     * 地址为空时只从本地文件加载
     */
    public boolean isNetworkAllowed() {
        // TextUtils.isEmpty treats both null and "" as empty.
        return !TextUtils.isEmpty(url);
    }

    public static class Builder {

        private String filePath;
        private String url;
        private boolean memoryCacheEnabled = true;
        private boolean diskCacheEnabled = true;
        /**
         * Each builder gets its own default size object, so builders don't share one.
         */
        private ImageLoadSize loadSize = new ImageLoadSize();

        /**
         * @param filePath 本地文件路径，网络图片也下载到这里
         * @param url 服务器地址，可以为空
         */
        public Builder(String filePath, String url) {
            this.filePath = filePath;
            this.url = url;
        }

        public Builder setCacheInMemory(boolean enabled) {
            this.memoryCacheEnabled = enabled;
            return this;
        }

        public Builder setCacheOnDisk(boolean enabled) {
            this.diskCacheEnabled = enabled;
            return this;
        }

        public Builder setLoadSize(ImageLoadSize loadSize) {
            // The given size is stored as passed, including null.
            this.loadSize = loadSize;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
