/*
 * An ImageView that loads its picture through the ImageLoader2 singleton, keyed by a local path
 * with an optional download URL. Each loadImage call cancels the previous task and creates a new
 * listener, which it stores as currentListener. Callbacks from any other listener are ignored, so
 * a late result from an earlier request never overwrites a newer one. Options such as caching,
 * placeholders and a BitmapProcessor apply only to loads started after they are set.
 */
package cn.velmeria.doctor.util.imageloader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image.ImageLoadSize;
import app.image.ImageLoadTask;
import app.image.ImageLoader2;
import app.image.ImageRequest;
import app.image.LoadListener;

/**
 * 异步加载图片的 ImageView：内存缓存 -> 磁盘缓存 -> 本地文件 -> 下载到本地文件后再解码。
 * 加载中显示 loading 图，失败显示 failed 图。
 */
public class AsyncImageView extends ImageView {

    private boolean memoryCacheEnable = true;
    private boolean diskCacheEnable = true;
    private Drawable loadingDrawable;
    private Drawable failedDrawable;
    /**
     * Optional. When set, onProcessImage receives every loaded bitmap and its returned Drawable is
     * displayed instead of the bitmap.
     */
    private BitmapProcessor processer;
    /**
     * true：重新加载时保留当前显示的图片，直到新图片加载完成（不闪 loading 图）
     */
    private boolean isChangeReloadMechanism = false;

    /**
     * The task currently in flight, kept so that the next loadImage can cancel it.
     */
    private ImageLoadTask task;
    /**
     * Used as an identity token. Only callbacks from this exact listener instance may change the
     * displayed image.
     */
    private LoadListener currentListener;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMemoryCacheEnable(boolean enable) {
        this.memoryCacheEnable = enable;
    }

    public void setDiskCacheEnable(boolean enable) {
        this.diskCacheEnable = enable;
    }

    public void setImageLoadingDrawable(Drawable drawable) {
        this.loadingDrawable = drawable;
    }

    public void setImageLoadFailedDrawable(Drawable drawable) {
        this.failedDrawable = drawable;
    }

    public void setImageProcesser(BitmapProcessor processer) {
        this.processer = processer;
    }

    public void setIsChangeReloadMechanism(boolean isChangeReloadMechanism) {
        this.isChangeReloadMechanism = isChangeReloadMechanism;
    }

    /**
     * 加载图片，取消本视图上一次未完成的加载
     *
     * @param localPath 本地文件路径（也是缓存键值），网络图片下载到这里
     * @param url 服务器地址，为空时只读本地文件
     */
    public void loadImage(String localPath, String url) {
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Cleared before the early return below, so an earlier listener that still fires after
        // cancel is ignored even when no new load starts.
        currentListener = null;
        // With no local path there is nothing to load or cache under, so the failed drawable is
        // shown at once.
        if (TextUtils.isEmpty(localPath)) {
            setImageDrawable(failedDrawable);
            return;
        }
        // With the keep-image option off, or when nothing is displayed yet, the loading drawable
        // replaces the current image.
        if (!isChangeReloadMechanism || getDrawable() == null) {
            setImageDrawable(loadingDrawable);
        }

        ImageLoader2 loader = ImageLoader2.getInstance();
        // Initialises the shared loader on first use, with this view's context.
        if (!loader.isReady()) {
            loader.init(getContext());
        }
        ImageRequest request = new ImageRequest.Builder(localPath, url)
                .setCacheInMemory(memoryCacheEnable)
                .setCacheOnDisk(diskCacheEnable)
                .setLoadSize(getLoadSize())
                .build();
        LoadListener listener = new LoadListener.EmptyLoadListener() {

            @Override
            public void onLoaded(LoadListener.Source source, Bitmap bitmap) {
                // Results from a listener that a newer loadImage call has replaced are ignored.
                if (currentListener != this) {
                    return;
                }
                if (processer != null) {
                    setImageDrawable(processer.onProcessImage(source, bitmap));
                } else {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(String message) {
                if (currentListener != this) {
                    return;
                }
                setImageDrawable(failedDrawable);
            }
        };
        // Assigned before createLoadTask, so that an onLoaded fired synchronously on a memory hit
        // passes the currentListener check.
        currentListener = listener;
        // 内存缓存命中时 onLoaded 在 createLoadTask 返回前已经回调；取消已结束的任务什么也不做
        task = loader.createLoadTask(request, listener);
    }

    // 解码尺寸：视图尺寸，未布局时用 LayoutParams，再没有就用屏幕尺寸
    private ImageLoadSize getLoadSize() {
        int width = getWidth();
        int height = getHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        // Non-positive sizes such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) fall back to the
        // screen size. For example, a view not yet laid out with params of 200 × WRAP_CONTENT on a
        // 1080 × 1920 screen gets width 200 and height 1920.
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        if (height <= 0) {
            height = getResources().getDisplayMetrics().heightPixels;
        }
        // 取长边作为正方形边界，减少 centerCrop 显示时的放大；ImageView.ScaleType 同名，这里写全名
        int size = Math.max(width, height);
        // In that example the bound is a 1920 × 1920 square, which the image is scaled to fit
        // inside.
        return new ImageLoadSize(size, size, app.image.ScaleType.CENTER_INSIDE);
    }
}
