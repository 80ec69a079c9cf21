/*
 * Static entry point to the native video library: a class initializer loads the native libraries
 * and prepares the native environment, and static native methods cover logging, connection setup,
 * network and buffering queries, pixel format conversion, publishing a captured stream and pulling
 * decoded frames from played streams. Several calls hand back extra results through one-element
 * arrays the caller allocates, as LMVideoDisplayer does with frame width and height.
 */
package com.velmeria.video;

/**
 * Video lib c++ side jni wrapper.
 */

public class VideoPortJni {

    private static final String TAG = "VideoPortJni";

    public static final int kVideoJBufStateVeryGood = 0;
    public static final int kVideoJBufStateOK = 1;
    public static final int kVideoJBufStateNotGood = 2;

    public static final int kSubStreamStateAdaptive = 0;
    public static final int kSubStreamStateOn = 1;
    public static final int kSubStreamStateOff = 2;

    static {

        // load "libc++_shared.so" ahead of jingle_peerconnection_so loading
        try {
            // Each library loads in its own try block and a load failure is swallowed, so the
            // initializer carries on; a library that is absent surfaces only when one of its
            // native methods is first called.
            System.loadLibrary("c++_shared");
        } catch (UnsatisfiedLinkError e) {}

        // Touching LMVideoMgr here makes it initialize before the peerconnection library loads.
        LMVideoMgr.getInstance();

        // configure for peerconnection lib
        try {
            System.loadLibrary("jingle_peerconnection_so");
        } catch (UnsatisfiedLinkError e) {}

        // configuration for video lib
        try {
            // load video port lib
            System.loadLibrary("video_port_jni");
        } catch (UnsatisfiedLinkError e) {}

        // Runs once, after all loads, when this class is first initialized, so it has already run
        // by the time any other method here is called.
        InitEnv();
    }

    //------------------------------------ native method ------------------------------------
    // Environment and logging
    public static native void   InitEnv();
    public static native boolean InitLog(int logLevel, String logPath, int appVer);
    public static native void   LogFatal(String message);
    public static native void   LogError(String message);
    public static native void   LogWarning(String message);
    public static native void   LogInfo(String message);
    public static native void   LogDebug(String message);
    public static native void   LogFine(String message);
    public static native void   LogFinest(String message);

    // Common functions, 1
    public static native boolean Init(String connServerURL, int appID, int subID, long user);
    public static native void   Uninit();
    public static native void   SetUploadBitRate(int rate);

    // Common functions, 2
    public static native int    GetNetState(long streamSsrc);
    /**
     * The boolean array is an out-parameter: LMVideoDisplayer treats the stream as buffering only
     * when this returns true and element 0 is true.
     */
    public static native boolean IsPlayStreamBuffering(long streamSsrc, boolean[] threshold);

    public static native boolean GetPlayStreamStatistic(long streamSsrc, int[] receiveFps, int[] receiveBitrate,
                                                           int[] lostPackets, int[] bufferLength,
                                                           int[] userLevel, boolean[] needAdjust);

    // support for video snapshot
    public static native boolean I420ToARGB(byte[] srcI420Frame, int srcWidth, int srcHeight, int[] dstARGBFrame);
    public static native boolean I420ToARGBBytes(byte[] srcI420Frame, int srcWidth, int srcHeight, byte[] dstARGBFrame);
    public static native void I420FlipHorizontal(byte[] srcI420Frame, int srsWidth, int srcHeight, byte[] dstI420Frame);

    // Publish stream functions suite
    public static native boolean CreateCaptureStream(int width, int height, int frameRate, int bitRate, int maxBitRate);
    public static native void   DestroyCaptureStream();
    public static native void   SendI420Frame(byte[] i420RawFrame, int width, int height, long pts, long ssrc);
    public static native boolean GetCaptureStreamStatistic(int[] sendFps, int[] sendBitrate);
    public static native void   UpdateCaptureStreamMaxBitrate(int bitrate);
    public static native boolean NV21ToI420CropRotate0(byte[] srcNv21, int srcWidth, int srcHeight, byte[] dstI420, 
                                                       int cropX, int cropY, int dstWidth, int dstHeight);
    public static native boolean NV21ToI420CropRotate90(byte[] srcNv21, int srcWidth, int srcHeight, byte[] dstI420, 
                                                        int cropX, int cropY, int dstWidth, int dstHeight);
    public static native boolean NV21ToI420CropRotate180(byte[] srcNv21, int srcWidth, int srcHeight, byte[] dstI420,
                                                         int cropX, int cropY, int dstWidth, int dstHeight);
    public static native boolean NV21ToI420CropRotate270(byte[] srcNv21, int srcWidth, int srcHeight, byte[] dstI420,
                                                         int cropX, int cropY, int dstWidth, int dstHeight);

    // Play stream functions suite
    public static native boolean AddPlayStream(long streamSsrc);
    public static native boolean RemovePlayStream(long streamSsrc);
    /**
     * Writes the next decoded frame into dstI420Frame and its size into width[0] and height[0];
     * the display loop treats false as no frame ready. An I420 frame takes width*height*3/2 bytes,
     * so 640*480 needs 460800.
     */
    public static native boolean GetI420FrameFromStream(long streamSsrc, byte[] dstI420Frame, int[] startPos, int[] width, int[] height);
    public static native void   SetPlayStreamState(long streamSsrc, int streamState);
}
