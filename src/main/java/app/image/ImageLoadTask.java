/*
 * Runs one image request through a chain of sources: the memory cache, then the disk cache, then
 * the local file, downloading it first when allowed and needed. start checks memory synchronously,
 * and each later step is started from the callback of the one before. Every async callback returns
 * at once when state is 加载取消, and state also tells cancel which handle to cancel. A file missing
 * locally starts at most one download; the file is then read again with fromNetwork set, so a
 * second failure ends in onError instead of looping.
 */
package app.image;

import android.graphics.Bitmap;

import app.image.cache.MemoryCache;
import app.image.download.DownloadListener2;
import app.image.download.Downloader;

/**
 * 表示一项图片加载任务，加载成功或者加载失败
 */
public class ImageLoadTask {

    /**
     * These are the values stored in state; 加载完成, 加载取消 and 加载失败 are final, and cancel ignores
     * them.
     */
    public static enum State {
        加载完成, 加载磁盘缓存中, 加载磁盘中, 加载网络中, 未开始, 加载取消, 加载失败
    };

    private State state = State.未开始;
    private ImageRequest request;
    private LoadListener callback;
    
    private MemoryCache memoryCache;
    private DiskCache diskCache;
    private BitmapLoader bitmapLoader;
    private Downloader downloader;
    
    /**
     * Set only while a disk or network phase runs; the phase's own callback and cancel both clear
     * it.
     */
    private BitmapLoader.Cancelable diskLoadHandle; // 从磁盘加载的请求
    private Downloader.DownloadHandle networkHandle; // 下载任务句柄，用于取消

    public ImageLoadTask(ImageRequest request, LoadListener callback, MemoryCache memoryCache, DiskCache diskCache,
            BitmapLoader bitmapLoader, Downloader downloader) {
        this.request = request;
        this.callback = callback;
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.bitmapLoader = bitmapLoader;
        this.downloader = downloader;
    }

    // 从本地文件加载
    private void loadFromFile(final boolean fromNetwork) {
        state = State.加载磁盘中;
        diskLoadHandle = bitmapLoader.load(request, new BitmapLoader.ResultListener() {

            @Override
            public void onResult(int code, Bitmap bitmap) {
                if (state == State.加载取消) {
                    return;
                }
                diskLoadHandle = null;
                if (code == 1) {
                    // 保存到缓存中
                    String key = request.getKey();
                    if (request.isDiskCacheEnabled()) {
                        diskCache.put(key, bitmap);
                    }
                    if (request.isMemoryCacheEnabled()) {
                        memoryCache.put(key, bitmap);
                    }
                    if (fromNetwork) {
                        // 加载网络资源，所以来源是网络
                        callback.onLoaded(LoadListener.Source.NETWORK, bitmap);
                    } else {
                        // 加载本地文件来源于文件
                        callback.onLoaded(LoadListener.Source.FILE, bitmap);
                    }
                    state = State.加载完成;
                } else {
                    // Only code -2 (file absent) on a first attempt leads to a download; code -1
                    // (undecodable), or any failure after a download, ends in onError.
                    if (code == -2 && request.isNetworkAllowed() && !fromNetwork) {
                        // 文件不存在，源载明允许从网络加载，发起网络调用
                        loadFromNetwork();
                    } else {
                        callback.onError("本地图片文件加载失败！");
                        state = State.加载失败;
                    }
                }
            }
        });
    }

    // 网络请求
    private void loadFromNetwork() {
        state = State.加载网络中;
        DownloadListener2 listener2 = new DownloadListener2() {

            @Override
            public void onFinished(String filename, DownloadListener2.Status status) {
                if (state == State.加载取消) {
                    return;
                }
                networkHandle = null;
                // FILE_EXISTS is treated like success because the target file is present either
                // way, so it is read as if it had just been downloaded.
                if (status == DownloadListener2.Status.SUCCESSFUL || status == DownloadListener2.Status.FILE_EXISTS) {
                    // 下载成功
                    loadFromFile(true);
                } else {
                    callback.onError("网络图片加载失败");
                    state = State.加载失败;
                }
            }

            @Override
            public void onProgress(String filename, int currentSize, int totalSize) {
                if (state == State.加载取消) {
                    return;
                }
                callback.onProgress(currentSize, totalSize);
            }
        };
        // 把网络图片下载到指定本地文件
        String targetPath = request.getFilePath();
        String url = request.getUrl();
        // The handle is stored before onStart runs, so a cancel made from onStart can reach the
        // download.
        networkHandle = downloader.download(targetPath, url, listener2);
        callback.onStart();
    }

    // 判断是否要构建网络请求，否则从本地文件加载
    private void loadFallback() {
        if (request.isNetworkAllowed()) {
            String targetPath = request.getFilePath();
            if (downloader.needsDownload(targetPath)) {
                // 从网络加载
                loadFromNetwork();
                return;
            }
            
        }
        loadFromFile(false);
    }

    /**
     * 取消当前请求，让当前请求进入加载取消的状态，该状态结束回调
     */
    public void cancel() {
        // Cancelling a task that has finished, failed or was already cancelled does nothing.
        if (state == State.加载取消 || state == State.加载完成 || state == State.加载失败) {
            // 不需要调度
            return;
        }
        // During 加载磁盘缓存中 there is no handle to cancel; only the state change below stops the
        // disk-cache callback from going on.
        if (state == State.加载磁盘中) {
            diskLoadHandle.cancel();
            diskLoadHandle = null;
        } else if (state == State.加载网络中) {
            networkHandle.cancel();
            networkHandle = null;
        }
        // Set after the handles are cancelled, so any callback still pending returns early even if
        // the handle's own cancel came too late.
        state = State.加载取消;
    }

    public State getState() {
        return state;
    }

    /**
     * 开始加载图片
     */
    void start() {
        // start is one-shot: a second call throws, and so does a call after cancel, because state
        // is no longer 未开始.
        if (state != State.未开始) {
            throw new IllegalStateException("该方法只能调用一次");
        }

        if (request.isMemoryCacheEnabled()) {
            // 使用内存缓存，和内存缓存通信
            Bitmap bitmap = memoryCache.get(request.getKey());
            // A memory hit calls onLoaded synchronously inside start, before start returns.
            if (bitmap != null) {
                // 缓存命中
                callback.onLoaded(LoadListener.Source.MEMORY_CACHE, bitmap);
                state = State.加载完成;
                return;
            }
        }
        
        if (request.isDiskCacheEnabled()) {
            // 使用磁盘缓存，和磁盘缓存通信
            state = State.加载磁盘缓存中;
            diskCache.get(request.getKey(), new DiskCache.LoadCallback() {
                
                @Override
                public void onLoaded(String key, Bitmap cached) {
                    if(state == State.加载取消){
                        return;
                    }
                    
                    if(cached!=null){
                        // 缓存命中
                        if(request.isMemoryCacheEnabled()){
                            // 添加到内存缓存
                            memoryCache.put(request.getKey(), cached);
                        }
                        callback.onLoaded(LoadListener.Source.DISK_CACHE, cached);
                        state = State.加载完成;
                    }else{
                        // 缓存未命中，降级到文件系统加载
                        loadFallback();
                    }
                }
            });
        } else {
            loadFallback();
        }
    }
}
