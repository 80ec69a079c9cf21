/*
 * Abstract entry point for the image loader, exposed as a lazily created process-wide singleton.
 * The first getInstance call builds an ImageLoaderImpl; later calls invoke isReady, ignore its
 * result and return the same instance.
 */
package app.image;

import android.content.Context;

/**
 * 图片加载器，支持本地和网络加载数据
 */
public abstract class ImageLoader2{

    /**
     * Public and non-final, so it can be set from outside; getInstance creates an instance only
     * while it is null.
     */
    public static ImageLoader2 instance;

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoaderImpl();
        } else {
            instance.isReady();
        }
        return instance;
    }

    /**
     * 创建一个加载请求
     */
    public abstract ImageLoadTask createLoadTask(ImageRequest request, LoadListener listener); 

    /**
     * 根据给定的key，取消该key相关联的所有图片加载的任务
     */
    public abstract void cancelByKey(String key);

    /**
     * 初始化图像加载器
     */
    public abstract void init(Context context);

    /**
     * 判断图像加载器是否可以工作
     */
    public abstract boolean isReady();

}
