/*
 * download queues a DownloadTask on the given pool and returns it as the cancel handle. The task
 * reports an existing target without fetching. Otherwise it GETs into a temp file in the target
 * folder, posts throttled progress and then one finish status to the main thread. It renames the
 * temp file onto the target only after a complete read. Cancelling sets a volatile flag that stops
 * the read loop and suppresses callbacks not yet delivered.
 */
package app.image.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.device.task.TaskExecutor;
import app.mainthread.MainThread;

/**
 * 文件下载器：HTTP GET 把地址下载到指定的本地文件。先写临时文件，完整后再改名，
 * 所以目标文件存在即表示下载完成。
 */
public class Downloader {

    /**
     * 下载任务句柄；取消后不再回调
     */
    public static interface DownloadHandle {
        public void cancel();
    }

    /**
     * Connect and read timeouts, in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 20000;

    private TaskExecutor executor;

    public Downloader(TaskExecutor executor) {
        this.executor = executor;
    }

    /**
     * 目标文件不存在时才需要下载
     */
    public boolean needsDownload(String filePath) {
        // Any file at the path counts, including one not written by this class.
        return !new File(filePath).exists();
    }

    /**
     * @param filePath 保存到的本地文件
     * @param url 下载地址
     * @param listener 进度与结果回调（主线程）
     */
    public DownloadHandle download(String filePath, String url, DownloadListener2 listener) {
        DownloadTask task = new DownloadTask(filePath, url, listener);
        executor.execute(task);
        return task;
    }

    private static class DownloadTask implements Runnable, DownloadHandle {

        private final String filePath;
        private final String url;
        private final DownloadListener2 listener;
        private volatile boolean cancelled = false;

        DownloadTask(String filePath, String url, DownloadListener2 listener) {
            this.filePath = filePath;
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // A task cancelled before it starts returns with no callback at all.
            if (cancelled) {
                return;
            }
            File target = new File(filePath);
            if (target.exists()) {
                // FILE_EXISTS rather than SUCCESSFUL tells the listener that no network request
                // was made.
                postFinished(DownloadListener2.Status.FILE_EXISTS);
                return;
            }
            // Starts as FAILED and only the full-read-and-rename path changes it, so non-200
            // responses and exceptions end as FAILED.
            DownloadListener2.Status status = DownloadListener2.Status.FAILED;
            HttpURLConnection conn = null;
            InputStream in = null;
            OutputStream out = null;
            File tmp = null;
            try {
                File parent = target.getAbsoluteFile().getParentFile();
                // Creates the target's folder before the temp file is created inside it.
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // getContentLength returns -1 when the length is unknown, and then no progress
                    // is posted.
                    int total = conn.getContentLength();
                    // createTempFile adds a unique part to the name, so two concurrent downloads
                    // of the same target don't write to the same temp file.
                    tmp = File.createTempFile(target.getName(), ".tmp", parent);
                    in = conn.getInputStream();
                    out = new FileOutputStream(tmp);
                    byte[] buffer = new byte[8192];
                    int current = 0;
                    int lastPercent = -1;
                    int n;
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        // 按百分比节流进度回调
                        if (total > 0 && current * 100L / total != lastPercent) {
                            // The long multiply avoids int overflow past about 21 MB. A 10 MB file
                            // read in 8192-byte chunks takes about 1221 reads but posts only about
                            // 100 progress updates, one per percent.
                            lastPercent = (int) (current * 100L / total);
                            postProgress(current, total);
                        }
                    }
                    // Closed before the rename so all bytes are written, then nulled so the
                    // finally block does not close it again.
                    out.close();
                    out = null;
                    // Accepts an unknown length or an exact byte match; a cancelled or short read
                    // leaves the status as FAILED.
                    if (!cancelled && (total < 0 || current == total) && tmp.renameTo(target)) {
                        status = DownloadListener2.Status.SUCCESSFUL;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(in);
                closeQuietly(out);
                if (conn != null) {
                    conn.disconnect();
                }
                // After a successful rename the temp file no longer exists, so only leftovers are
                // deleted here.
                if (tmp != null && tmp.exists()) {
                    tmp.delete();
                }
            }
            // Each run that passes the first cancel check posts exactly one finish status, either
            // here or as FILE_EXISTS above.
            postFinished(status);
        }

        private void postProgress(final int current, final int total) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because cancel may happen after the post
                    // was queued.
                    if (!cancelled) {
                        listener.onProgress(filePath, current, total);
                    }
                }
            });
        }

        private void postFinished(final DownloadListener2.Status status) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        listener.onFinished(filePath, status);
                    }
                }
            });
        }

        private static void closeQuietly(java.io.Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
