package app.image;

/**
 * 进度监听
 */
public interface ProgressListener {

    /**
     * 进度回调
     * 
     * @param currentSize 当前进度
     * @param totalSize 总大小
     */
    public void onProgress(int currentSize, int totalSize);

}
