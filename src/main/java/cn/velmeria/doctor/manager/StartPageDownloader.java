/*
 * Background thread that fetches a start-page picture by file name into the picture directory from
 * SdManager. It downloads only when the server's token differs from the one stored in preferences,
 * or when the file is missing. It requests a URL built from the server base, the stored token and
 * the file name, then checks the HTTP status and the "code" and "token" headers. On success it
 * streams the body into temp.jpg and copies that over the target file. All errors are printed and
 * swallowed, so the caller gets no result; start() runs it off the calling thread.
 */
package cn.velmeria.doctor.manager;

import app.common.FileUtils;
import app.device.Logger2;
import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.app.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description:启动页下载工具类
 */
public class StartPageDownloader extends Thread {

    private static final String TAG = StartPageDownloader.class.getSimpleName();

    private String mFileName;

    public StartPageDownloader(String fileName) {
        this.mFileName = fileName;
    }

    @Override
    public void run() {
        try {
            // "0" is sent when no token has been stored yet, so a first run never matches an empty
            // server token.
            String token = PreferenceUtils.getString("token_app_start_picture", "0");
            // With token "abc" and file name "s.jpg" the URL is dfsUrl + "3002/abc/s.jpg/1".
            String url = ServerConfig.dfsUrl + "3002/" + token + "/" + mFileName + "/1";//拼装地址
            Logger2.debug(TAG, TAG + "->url:" + url);

            String basePath = SdManager.getInstance().getPicturePath();
            String savePath = basePath + mFileName;
            // The temp file shares one fixed name inside the picture directory, whatever picture
            // is being fetched.
            String tempPath = basePath + "temp.jpg";

            File saveFile = new File(savePath);
            File tempFile = new File(tempPath);

            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;

            boolean isNeedDownload = false;
            try {
                URL imgUrl = new URL(url);
                conn = (HttpURLConnection) imgUrl.openConnection();
                // Connecting and each read wait up to 5,000 ms before failing with an IOException.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setDoInput(true);
                conn.setDoOutput(false);
                conn.setRequestMethod("GET");

                int result = conn.getResponseCode();
                String retCode = getHeader(conn, "code", "");//retCode = 0 ：成功。
                Logger2.debug(TAG, TAG +"->result:" + retCode);
                // Both HTTP 200 and a "code" header of "0" are required; a missing header defaults
                // to "", so without it nothing is downloaded and the stored token is kept.
                if (result == 200 && retCode.equals("0"))
                {
                    String token_server = getHeader(conn, "token", "");//服务器返回的token值
                    Logger2.debug(TAG, TAG + "->serverToken:" + token_server);

                    // The early return skips the download when tokens match and the file exists;
                    // the finally block still runs and disconnects.
                    if (token_server.equals(token) && saveFile.exists())
                    {//token一样
                        Logger2.debug(TAG, TAG + "->服务器和本地token相等");
                        return;
                    }

                    // The new token is stored before the body is read, and isNeedDownload marks
                    // that the target file may now be replaced.
                    PreferenceUtils.putString("token_app_start_picture", token_server);
                    isNeedDownload = true;

                    fos = new FileOutputStream(tempFile, false);
                    is = conn.getInputStream();

                    byte[] buff = new byte[1024];
                    int len;
                    while ((len = is.read(buff)) != -1) {
                        fos.write(buff, 0, len);
                    }
                    fos.flush();
                    // The body goes to the temp file first and is then copied over the target,
                    // after which the temp file is removed.
                    FileUtils.copyFile(tempPath, savePath);
                    tempFile.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (fos != null) {
                    fos.flush();
                }
                // The target is deleted only if the download had started, so a failure before that
                // point keeps the existing picture.
                if (isNeedDownload) {//判断是否需要删除
                    saveFile.delete();
                }

                if (tempFile.exists()) {
                    tempFile.delete();
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (fos != null) {
                    // Close failures here are not caught by the inner catch and end up in the
                    // outer catch, which only prints them.
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns dv when the response has no header with this key.
     */
    private String getHeader(HttpURLConnection conn, String key, String dv) {
        String value = conn.getHeaderField(key);
        if (value == null) {
            return dv;
        } else {
            return value;
        }
    }
}
