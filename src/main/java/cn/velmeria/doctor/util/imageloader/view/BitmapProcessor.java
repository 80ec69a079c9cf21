/*
 * Lets AsyncImageView hand over each loaded bitmap together with its load source, and display the
 * Drawable that comes back instead of the bitmap itself.
 */
package cn.velmeria.doctor.util.imageloader.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.image.LoadListener;

/**
 * 图片加载成功后、显示之前对位图做处理（如裁成圆形），返回要显示的 Drawable
 */
public interface BitmapProcessor {

    public Drawable onProcessImage(LoadListener.Source from, Bitmap bitmap);

}
