/*
 * Downloads one amr voice message on its own thread and then plays it. Once start() is called, it
 * requests the file from the file service and streams the body into a .tmp file next to the
 * target. It then renames the .tmp file to the target path. Only after that succeeds is the path
 * handed to the given player on the main thread. Any failure logs and ends without playing, and an
 * exception also removes the partial file.
 */
package cn.velmeria.doctor.manager;

import app.device.Logger2;
import app.mainthread.MainThread;

import cn.velmeria.doctor.app.ServerConfig;

import com.lmmedia.PPAmrPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description:医生语音留言（amr）下载：下载到该预约的语音目录，完成后交给播放器播放
 */
public class VoiceDownloader extends Thread {

    private static final String TAG = VoiceDownloader.class.getSimpleName();

    private final String mRemoteName;
    private final int mAppointmentId;
    private final PPAmrPlayer mPlayer;

    public VoiceDownloader(String remoteName, int appointmentId, PPAmrPlayer player) {
        this.mRemoteName = remoteName;
        this.mAppointmentId = appointmentId;
        this.mPlayer = player;
    }

    @Override
    public void run() {
        // 与医生的图片留言同一个文件服务：3010/0/<文件名>/<预约号>
        String url = ServerConfig.service3010Url + "0/" + mRemoteName + "/" + mAppointmentId;
        final String savePath = SdManager.getInstance().getOrderVoicePath(mRemoteName, mAppointmentId);
        // For example, remote name a.amr with appointment 42 gives service3010Url followed by
        // "0/a.amr/42".
        Logger2.debug(TAG, TAG + "->url:" + url + ", savePath:" + savePath);

        File saveFile = new File(savePath);
        File tempFile = new File(savePath + ".tmp");
        // SdManager 只建到 order/，预约号/语音 这两级目录由调用方建
        saveFile.getParentFile().mkdirs();

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting waits at most 5 s and each read at most 10 s; a timeout throws into the
            // catch below, which deletes the partial file.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            // A non-200 reply returns before any file is written; the finally still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger2.error(TAG, TAG + "->下载失败，响应码：" + conn.getResponseCode());
                return;
            }
            InputStream is = conn.getInputStream();
            // With append false, a .tmp file left by an earlier failed run is overwritten.
            FileOutputStream fos = new FileOutputStream(tempFile, false);
            try {
                byte[] buff = new byte[4096];
                int len;
                while ((len = is.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                }
                fos.flush();
            } finally {
                fos.close();
                is.close();
            }
            // 下载完整后才改成正式文件名，半截的文件不会被当成已下载
            if (!tempFile.renameTo(saveFile)) {
                Logger2.error(TAG, TAG + "->保存失败：" + savePath);
                return;
            }
        } catch (Exception e) {
            Logger2.error(TAG, TAG + "->下载失败", e);
            tempFile.delete();
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Reached only after a successful rename.
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mPlayer.setDataSource(savePath);
                mPlayer.start();
            }
        });
    }
}
