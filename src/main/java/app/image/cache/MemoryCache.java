/*
 * Wraps an LruCache measured in bytes, where each bitmap weighs its getByteCount, so the limit
 * bounds pixel memory rather than the number of entries.
 */
package app.image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存缓存，按位图占用的字节数淘汰最久未使用的图片
 */
public class MemoryCache {

    private final LruCache<String, Bitmap> cache;

    /**
     * @param maxBytes 缓存允许占用的最大字节数
     */
    public MemoryCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // LruCache records this size when an entry is added and subtracts the same amount
                // when it is evicted.
                return value.getByteCount();
            }
        };
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
