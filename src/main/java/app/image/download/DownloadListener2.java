package app.image.download;

/**
 * 文件下载监听，回调都在主线程
 */
public interface DownloadListener2 {

    /**
     * 下载结果
     */
    public static enum Status {
        SUCCESSFUL, FILE_EXISTS, FAILED
    }

    /**
     * @param filename 目标文件路径
     * @param currentSize 已下载字节数
     * @param totalSize 总字节数
     */
    public void onProgress(String filename, int currentSize, int totalSize);

    /**
     * @param filename 目标文件路径
     * @param status 下载结果
     */
    public void onFinished(String filename, Status status);

}
