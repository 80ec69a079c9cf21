/*
 * Static holder for one Volley request queue and image loader, both created by init, which must
 * run before any other call. addRequest registers BaseReq instances with AuthenticationManager,
 * applies the tag, lets a FastJsonReq listener show its loading dialog, then queues the request.
 */
package cn.velmeria.doctor.volley;

import android.app.ActivityManager;
import android.content.Context;

import cn.velmeria.doctor.manager.AuthenticationManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyManager {

    private VolleyManager() {
    }

    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);

        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // One eighth of the app's memory class in bytes; for example, a 64 MB class gives
        // 64*1024*1024/8 = 8388608.
        int cacheSize = memoryClass * 1024 * 1024 / 8;

        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    public static ImageLoader getImageLoader() {
        if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }

    /**
     * Follows the same steps as addRequest minus the AuthenticationManager registration, and uses
     * the queue directly, so it throws NullPointerException before init.
     */
    public static void addFailedRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }

        if (request instanceof FastJsonReq) {
            ResponseListener<?> listener = ((FastJsonReq<?>) request).getResponseListener();
            if (listener != null) {
                listener.showLoadingDialog();
            }
        }

        mRequestQueue.add(request);
    }

    public static void addRequest(Request<?> request) {
        addRequest(request, null);
    }

    public static void addRequest(Request<?> request, Object tag) {
        if (request instanceof BaseReq) {
            AuthenticationManager.getInstance().addRequest((BaseReq<?>) request, tag);
        }

        if (tag != null) {
            request.setTag(tag);
        }

        if (request instanceof FastJsonReq) {
            ResponseListener<?> listener = ((FastJsonReq<?>) request).getResponseListener();
            if (listener != null) {
                listener.showLoadingDialog();
            }
        }

        // Like addFailedRequest, this needs init to have run; a null queue throws
        // NullPointerException here.
        mRequestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        // Does nothing for a null tag or before init, since RequestQueue.cancelAll rejects a null
        // tag.
        if (tag != null && mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
