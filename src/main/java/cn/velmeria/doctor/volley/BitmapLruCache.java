/*
 * Keeps Volley's decoded bitmaps in memory keyed by request URL, evicting the least recently used
 * entries once their summed byte counts exceed the limit given to the constructor.
 */
package cn.velmeria.doctor.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存缓存，按位图字节数计算大小
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * @param maxBytes 缓存允许占用的最大字节数
     */
    public BitmapLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Size is counted in bytes, so maxBytes is a byte budget: a 100x100 ARGB_8888 bitmap
        // counts 40000.
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
