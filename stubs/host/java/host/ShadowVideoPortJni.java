// 替身：原生视频引擎 libvideo_port_jni（com.velmeria.video.VideoPortJni）。登记这个影子类让
// Robolectric 改写该类：System.loadLibrary 成为空操作；引擎像一台能用的设备那样应答：连上视频
// 服务器、按要求的尺寸建发送流、格式转换按给的尺寸做（不真转，没有画面）、加减播放流。远端没有
// 视频服务器，所以取不到解码帧，也没有统计；这里没接管的 native 方法返回 0/false/null。
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashSet;
import java.util.Set;

@Implements(className = "com.velmeria.video.VideoPortJni")
public class ShadowVideoPortJni {

    /** 加上的播放流 ssrc */
    static final Set<Long> playStreams = new HashSet<>();

    @Implementation
    protected static boolean Init(String connServerURL, int appID, int subID, long user) {
        return connServerURL != null;
    }

    @Implementation
    protected static boolean CreateCaptureStream(int width, int height, int frameRate, int bitRate, int maxBitRate) {
        return width > 0 && height > 0;
    }

    @Implementation
    protected static boolean NV21ToI420CropRotate0(byte[] srcNv21, int srcWidth, int srcHeight, byte[] dstI420,
                                                    int cropX, int cropY, int dstWidth, int dstHeight) {
        return fits(srcNv21, srcWidth, srcHeight, dstI420, cropX + dstWidth, cropY + dstHeight, dstWidth, dstHeight);
    }

    @Implementation
    protected static boolean NV21ToI420CropRotate90(byte[] srcNv21, int srcWidth, int srcHeight, byte[] dstI420,
                                                     int cropX, int cropY, int dstWidth, int dstHeight) {
        return fits(srcNv21, srcWidth, srcHeight, dstI420, cropX + dstHeight, cropY + dstWidth, dstWidth, dstHeight);
    }

    @Implementation
    protected static boolean NV21ToI420CropRotate180(byte[] srcNv21, int srcWidth, int srcHeight, byte[] dstI420,
                                                      int cropX, int cropY, int dstWidth, int dstHeight) {
        return fits(srcNv21, srcWidth, srcHeight, dstI420, cropX + dstWidth, cropY + dstHeight, dstWidth, dstHeight);
    }

    @Implementation
    protected static boolean NV21ToI420CropRotate270(byte[] srcNv21, int srcWidth, int srcHeight, byte[] dstI420,
                                                      int cropX, int cropY, int dstWidth, int dstHeight) {
        return fits(srcNv21, srcWidth, srcHeight, dstI420, cropX + dstHeight, cropY + dstWidth, dstWidth, dstHeight);
    }

    /** 源帧装得下 srcWidth×srcHeight 且裁剪区（右下角 cropRight, cropBottom）在源内，目标装得下 dstWidth×dstHeight */
    private static boolean fits(byte[] src, int srcWidth, int srcHeight, byte[] dst, int cropRight, int cropBottom,
                                int dstWidth, int dstHeight) {
        return src != null && src.length >= srcWidth * srcHeight * 3 / 2 && cropRight <= srcWidth && cropBottom <= srcHeight
                && dst != null && dst.length >= dstWidth * dstHeight * 3 / 2;
    }

    @Implementation
    protected static boolean AddPlayStream(long streamSsrc) {
        return playStreams.add(streamSsrc);
    }

    @Implementation
    protected static boolean RemovePlayStream(long streamSsrc) {
        return playStreams.remove(streamSsrc);
    }
}
