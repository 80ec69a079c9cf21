package com.velmeria.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Java facade of the video port lib (VideoPortJni), one instance per process.
 * 1) session: the engine's connection to the video server (Init / Uninit).
 * 2) capture: camera preview frames (NV21) are cropped and rotated to I420, sent as the output
 *    stream, and shown on the capture view.
 * 3) display: one LMVideoDisplayer per subscribed stream ssrc.
 * 4) statistics of the output stream and of every play stream.
 *
 * Start results (onVideoSessionStarted, onVideoCaptureStarted, onVideoDisplayStarted) are reported
 * on the caller's thread before the start method returns: 0 ok, 1 the engine refused (for capture:
 * the other camera was opened instead of the wanted one), 2 already started, 3 no camera could be
 * opened, 6 the capture stream could not be created, 9 invalid config. Statistics and video size
 * events arrive on the rear events thread. The JNI layer has no keep-alive report, so
 * onAlivePacketTimeOut is not raised here.
 * </pre>
 */
public class LMVideoMgr {

    public enum UIOrientationType {
        kUIOrientationPortrait
    }

    public static class LMVideoSessionConfig {
        public String   mRemoteIP;                  // video server address
        public int      mRemoteVideoPort;           // video server port
        public int      mP2pLocalVideoPort;         // local port for a direct connection, 0 for none
        public long     mVideoOutputSsrc;           // ssrc of the stream this side sends
    }

    public static class LMVideoCaptureConfig {
        public GLSurfaceView        mVideoView;             // view showing the captured video
        public VideoRendererGui     mRender;                // renderer of mVideoView
        public RelativeLayout       mSurfaceViewContainer;  // layout holding mVideoView
        public int                  mVideoResolutionType;   // index into RESOLUTIONS
        public boolean              mUsingFrontCamera;
        public UIOrientationType    mUIOrientation;
        public int                  mRTPCodecType;          // RTP payload type of the sent stream
        public int                  mMaxBitRate;            // kbps
        public int                  mMinBitrate;            // kbps
        public int                  mFps;
    }

    public static class LMVideoDisplayConfig {
        public GLSurfaceView        mVideoView;
        public VideoRendererGui     mRender;
        public long                 mPlayStreamSsrc;
    }

    public interface LMVideoEvents {
        void onVideoSessionStarted(int result);

        void onVideoSessionStopped();

        void onVideoCaptureStarted(int result);

        void onVideoCaptureStopped();

        /**
         * Size of the frames shown on the capture view, after rotation.
         */
        void onCapturePlaybackVideoSizeReset(GLSurfaceView videoView, int width, int height);

        /**
         * lostRate is the share of frames the engine did not send, measured against the configured
         * fps (0 when all went out); sendBitrate is in kbps.
         */
        void onCaptureStreamStatisticGot(float lostRate, int sendBitrate);

        void onVideoDisplayStarted(long ssrc, int result);

        void onVideoDisplayStopped(long ssrc);

        void onDisplayVideoSizeReset(GLSurfaceView videoView, long ssrc, int width, int height);

        void onDisplayingImageCaptured(long ssrc, Bitmap image);

        /**
         * lostRate is the stream's packet loss on this side and userLostRate the loss its sender
         * reports, both from the engine's percent values (5 becomes 0.05).
         */
        void onPlayStreamStatisticGot(long ssrc, float lostRate, int receiveFps, float userLostRate,
                                      int receiveBitrate, int bufferLength, boolean needAdjust);

        void onVideoNetworkState(long ssrc, int state);

        void onVideoRenderStatistic(long ssrc, int fps, boolean buffering);

        void onAlivePacketTimeOut();
    }

    // mVideoResolutionType -> capture size, landscape as the camera delivers it
    private static final int[][] RESOLUTIONS = {{320, 240}, {480, 360}, {640, 480}, {1280, 720}};

    private static LMVideoMgr sInstance = null;

    private Handler                     mEventsHandler              = null;         // rear events thread
    private LMVideoEvents               mEvents                     = null;

    private LMVideoSessionConfig        mSessionConfig              = null;
    private boolean                     mSessionStarted             = false;

    private LMVideoCaptureConfig        mCaptureConfig              = null;
    private boolean                     mCapturing                  = false;
    private boolean                     mCapturePaused              = false;        // camera released by pause()
    private boolean                     mUsingFrontCamera           = true;
    private Camera                      mCamera                     = null;
    private SurfaceTexture              mPreviewTexture             = null;
    private int                         mCameraRotation             = 0;            // degrees to turn a frame upright
    private int                         mPreviewWidth               = 0;
    private int                         mPreviewHeight              = 0;
    private int                         mOutputWidth                = 0;            // sent and shown frame size
    private int                         mOutputHeight               = 0;
    private byte[]                      mI420Frame                  = null;
    private byte[]                      mMirrorFrame                = null;         // front camera view is mirrored
    private long                        mLastFrameTime              = 0;
    private boolean                     mPlaybackSizeNotified       = false;

    private final Map<Long, LMVideoDisplayer> mDisplayers = new HashMap<Long, LMVideoDisplayer>();

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            onCaptureFrame(data);
            // The buffer goes back to the camera for the next frame.
            camera.addCallbackBuffer(data);
        }
    };

    public static synchronized LMVideoMgr getInstance() {
        if (sInstance == null) {
            sInstance = new LMVideoMgr();
        }
        return sInstance;
    }

    /**
     * Sets up the engine log: level, log file path (null for none) and app version.
     */
    public void initLog(int logLevel, int appVer, String logPath) {
        VideoPortJni.InitLog(logLevel, logPath, appVer);
    }

    /**
     * Starts the rear events thread once. The engine itself needs no context.
     */
    public void init(Context context) {
        if (mEventsHandler == null) {
            HandlerThread thread = new HandlerThread("LMVideoEvents");
            thread.start();
            mEventsHandler = new Handler(thread.getLooper());
        }
    }

    //------------------------------------ session ------------------------------------
    /**
     * Connects the engine to the video server: Init("ip:port", 0, p2p local port, output ssrc).
     * The events object receives every later event until the next session.
     */
    public void startVideoSession(LMVideoSessionConfig config, LMVideoEvents events) {
        mEvents = events;
        int result;
        if (mSessionStarted) {
            result = 2;
        } else if (config == null) {
            result = 9;
        } else if (VideoPortJni.Init(config.mRemoteIP + ":" + config.mRemoteVideoPort, 0,
                config.mP2pLocalVideoPort, config.mVideoOutputSsrc)) {
            mSessionConfig = config;
            mSessionStarted = true;
            result = 0;
        } else {
            result = 1;
        }
        LMVLog.info("Video session start result: " + result);
        if (mEvents != null) {
            mEvents.onVideoSessionStarted(result);
        }
    }

    /**
     * Stops capture and every display, then disconnects the engine.
     */
    public void stopVideoSession() {
        stopVideoCapture();
        for (Long ssrc : new ArrayList<Long>(mDisplayers.keySet())) {
            stopVideoDisplay(ssrc);
        }
        if (mSessionStarted) {
            VideoPortJni.Uninit();
            mSessionStarted = false;
            mSessionConfig = null;
            if (mEvents != null) {
                mEvents.onVideoSessionStopped();
            }
        }
    }

    //------------------------------------ capture ------------------------------------
    public void startVideoCapture(LMVideoCaptureConfig config) {
        int result = startCapture(config);
        LMVLog.info("Video capture start result: " + result);
        if (mEvents != null) {
            mEvents.onVideoCaptureStarted(result);
        }
    }

    private int startCapture(LMVideoCaptureConfig config) {
        if (mCapturing) {
            return 2;
        }
        if (config == null || config.mVideoView == null || config.mRender == null) {
            return 9;
        }
        mCaptureConfig = config;
        mUsingFrontCamera = config.mUsingFrontCamera;
        int result = openCamera();
        if (result == 3) {
            return result;
        }
        if (!VideoPortJni.CreateCaptureStream(mOutputWidth, mOutputHeight, config.mFps,
                config.mMinBitrate, config.mMaxBitRate)) {
            releaseCamera();
            return 6;
        }
        mCapturing = true;
        mCapturePaused = false;
        return result;
    }

    public void stopVideoCapture() {
        if (!mCapturing) {
            return;
        }
        releaseCamera();
        VideoPortJni.DestroyCaptureStream();
        mCapturing = false;
        mCapturePaused = false;
        if (mEvents != null) {
            mEvents.onVideoCaptureStopped();
        }
    }

    /**
     * Switches between front and back camera while capturing; the result is reported through
     * onVideoCaptureStarted like a new start.
     */
    public void toggleCamera() {
        if (!mCapturing) {
            return;
        }
        if (mCapturePaused) {
            // The other camera is opened by resume().
            mUsingFrontCamera = !mUsingFrontCamera;
            return;
        }
        releaseCamera();
        mUsingFrontCamera = !mUsingFrontCamera;
        int oldWidth = mOutputWidth;
        int oldHeight = mOutputHeight;
        int result = openCamera();
        if (result == 3) {
            // Neither camera opens any more, so capture ends.
            VideoPortJni.DestroyCaptureStream();
            mCapturing = false;
        } else if (mOutputWidth != oldWidth || mOutputHeight != oldHeight) {
            // The other camera turns frames differently; the stream takes the new size.
            VideoPortJni.DestroyCaptureStream();
            VideoPortJni.CreateCaptureStream(mOutputWidth, mOutputHeight, mCaptureConfig.mFps,
                    mCaptureConfig.mMinBitrate, mCaptureConfig.mMaxBitRate);
        }
        if (mEvents != null) {
            mEvents.onVideoCaptureStarted(result);
        }
    }

    /**
     * Releases the camera while the screen is in the background. Displays keep their streams.
     */
    public void pause() {
        if (mCapturing && !mCapturePaused) {
            releaseCamera();
            mCapturePaused = true;
        }
        for (LMVideoDisplayer displayer : mDisplayers.values()) {
            displayer.pause();
        }
    }

    /**
     * Opens the camera again after pause(); the result is reported through onVideoCaptureStarted.
     */
    public void resume() {
        if (mCapturing && mCapturePaused) {
            mCapturePaused = false;
            int oldWidth = mOutputWidth;
            int oldHeight = mOutputHeight;
            int result = openCamera();
            if (result != 3 && (mOutputWidth != oldWidth || mOutputHeight != oldHeight)) {
                // The other camera turns frames differently; the stream takes the new size.
                VideoPortJni.DestroyCaptureStream();
                VideoPortJni.CreateCaptureStream(mOutputWidth, mOutputHeight, mCaptureConfig.mFps,
                        mCaptureConfig.mMinBitrate, mCaptureConfig.mMaxBitRate);
            }
            if (mEvents != null) {
                mEvents.onVideoCaptureStarted(result);
            }
        }
        for (LMVideoDisplayer displayer : mDisplayers.values()) {
            displayer.resume();
        }
    }

    /**
     * Opens the wanted camera, or the other one if the wanted one fails (result 1), and starts its
     * preview. Returns 0, 1, or 3 when no camera opens.
     */
    private int openCamera() {
        int result = 0;
        int cameraId = findCamera(mUsingFrontCamera);
        if (!tryOpenCamera(cameraId)) {
            cameraId = findCamera(!mUsingFrontCamera);
            if (!tryOpenCamera(cameraId)) {
                return 3;
            }
            mUsingFrontCamera = !mUsingFrontCamera;
            result = 1;
        }

        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            mCameraRotation = info.orientation;

            int type = Math.max(0, Math.min(mCaptureConfig.mVideoResolutionType, RESOLUTIONS.length - 1));
            int wantedWidth = RESOLUTIONS[type][0];
            int wantedHeight = RESOLUTIONS[type][1];
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes(), wantedWidth, wantedHeight);
            mPreviewWidth = size != null ? size.width : wantedWidth;
            mPreviewHeight = size != null ? size.height : wantedHeight;
            params.setPreviewSize(mPreviewWidth, mPreviewHeight);
            params.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(params);

            // The wanted size is cut from the middle of the preview (the whole preview if it is
            // smaller), then turned upright: 640x480 with rotation 90 or 270 is sent as 480x640.
            int cropWidth = Math.min(wantedWidth, mPreviewWidth) & ~1;
            int cropHeight = Math.min(wantedHeight, mPreviewHeight) & ~1;
            boolean turned = mCameraRotation == 90 || mCameraRotation == 270;
            mOutputWidth = turned ? cropHeight : cropWidth;
            mOutputHeight = turned ? cropWidth : cropHeight;
            mI420Frame = new byte[mOutputWidth * mOutputHeight * 3 / 2];
            mMirrorFrame = new byte[mI420Frame.length];

            mPreviewTexture = new SurfaceTexture(0);
            mCamera.setPreviewTexture(mPreviewTexture);
            int bufferSize = mPreviewWidth * mPreviewHeight * 3 / 2;
            mCamera.addCallbackBuffer(new byte[bufferSize]);
            mCamera.addCallbackBuffer(new byte[bufferSize]);
            mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            LMVLog.error("Camera preview start failed: " + e);
            releaseCamera();
            return 3;
        }
        LMVLog.debug("Camera opened, front: " + mUsingFrontCamera + ", preview " + mPreviewWidth + "*"
                + mPreviewHeight + ", output " + mOutputWidth + "*" + mOutputHeight);
        return result;
    }

    private int findCamera(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private boolean tryOpenCamera(int cameraId) {
        if (cameraId < 0) {
            return false;
        }
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            LMVLog.error("Camera " + cameraId + " open failed: " + e);
            mCamera = null;
        }
        return mCamera != null;
    }

    /**
     * The wanted size if offered, else the smallest size covering it, else the largest size.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size covering = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            if (size.width == width && size.height == height) {
                return size;
            }
            if (size.width >= width && size.height >= height
                    && (covering == null || size.width * size.height < covering.width * covering.height)) {
                covering = size;
            }
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
        }
        return covering != null ? covering : largest;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mPreviewTexture != null) {
            mPreviewTexture.release();
            mPreviewTexture = null;
        }
        mPlaybackSizeNotified = false;
    }

    /**
     * One preview frame: kept at most mFps per second, turned upright into I420, sent while the
     * session runs, and shown on the capture view (mirrored for the front camera).
     */
    private void onCaptureFrame(byte[] nv21) {
        if (!mCapturing || mCapturePaused) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (mCaptureConfig.mFps > 0 && now - mLastFrameTime < 1000 / mCaptureConfig.mFps) {
            return;
        }
        mLastFrameTime = now;

        // dstWidth x dstHeight is the upright output; the crop is the matching area of the
        // preview, centred.
        boolean turned = mCameraRotation == 90 || mCameraRotation == 270;
        int cropWidth = turned ? mOutputHeight : mOutputWidth;
        int cropHeight = turned ? mOutputWidth : mOutputHeight;
        int cropX = ((mPreviewWidth - cropWidth) / 2) & ~1;
        int cropY = ((mPreviewHeight - cropHeight) / 2) & ~1;
        boolean converted;
        switch (mCameraRotation) {
            case 90:
                converted = VideoPortJni.NV21ToI420CropRotate90(nv21, mPreviewWidth, mPreviewHeight, mI420Frame,
                        cropX, cropY, mOutputWidth, mOutputHeight);
                break;
            case 180:
                converted = VideoPortJni.NV21ToI420CropRotate180(nv21, mPreviewWidth, mPreviewHeight, mI420Frame,
                        cropX, cropY, mOutputWidth, mOutputHeight);
                break;
            case 270:
                converted = VideoPortJni.NV21ToI420CropRotate270(nv21, mPreviewWidth, mPreviewHeight, mI420Frame,
                        cropX, cropY, mOutputWidth, mOutputHeight);
                break;
            default:
                converted = VideoPortJni.NV21ToI420CropRotate0(nv21, mPreviewWidth, mPreviewHeight, mI420Frame,
                        cropX, cropY, mOutputWidth, mOutputHeight);
                break;
        }
        if (!converted) {
            return;
        }

        if (mSessionStarted) {
            VideoPortJni.SendI420Frame(mI420Frame, mOutputWidth, mOutputHeight, now, mSessionConfig.mVideoOutputSsrc);
        }

        byte[] shown = mI420Frame;
        if (mUsingFrontCamera) {
            VideoPortJni.I420FlipHorizontal(mI420Frame, mOutputWidth, mOutputHeight, mMirrorFrame);
            shown = mMirrorFrame;
        }
        mCaptureConfig.mRender.putYuvData(shown, mOutputWidth, mOutputHeight);
        mCaptureConfig.mVideoView.requestRender();

        if (!mPlaybackSizeNotified) {
            mPlaybackSizeNotified = true;
            final GLSurfaceView view = mCaptureConfig.mVideoView;
            final int width = mOutputWidth;
            final int height = mOutputHeight;
            postEvent(new Runnable() {
                @Override
                public void run() {
                    mEvents.onCapturePlaybackVideoSizeReset(view, width, height);
                }
            });
        }
    }

    //------------------------------------ display ------------------------------------
    /**
     * Shows the stream of mPlayStreamSsrc on the config's view. A stream already shown moves to the
     * new view and renderer.
     */
    public void startVideoDisplay(LMVideoDisplayConfig config) {
        long ssrc = config.mPlayStreamSsrc;
        int result;
        LMVideoDisplayer displayer = mDisplayers.get(ssrc);
        if (displayer != null) {
            result = displayer.resetVideoView(config.mVideoView, config.mRender) ? 0 : 9;
        } else if (!VideoPortJni.AddPlayStream(ssrc)) {
            result = 1;
        } else {
            displayer = new LMVideoDisplayer(ssrc, mEvents, mEventsHandler);
            result = displayer.startDisplay(config.mVideoView, config.mRender);
            if (result == 0) {
                mDisplayers.put(ssrc, displayer);
            } else {
                VideoPortJni.RemovePlayStream(ssrc);
            }
        }
        LMVLog.info("Video display start result: " + result + ", ssrc = " + ssrc);
        if (mEvents != null) {
            mEvents.onVideoDisplayStarted(ssrc, result);
        }
    }

    public void stopVideoDisplay(long ssrc) {
        LMVideoDisplayer displayer = mDisplayers.remove(ssrc);
        if (displayer == null) {
            return;
        }
        displayer.stopDisplay();
        VideoPortJni.RemovePlayStream(ssrc);
        if (mEvents != null) {
            mEvents.onVideoDisplayStopped(ssrc);
        }
    }

    /**
     * State of a play stream in the engine, as VideoPortJni.kSubStreamState* (0 adaptive, 1 on,
     * 2 off).
     */
    public void setPlayStreamState(long ssrc, int state) {
        VideoPortJni.SetPlayStreamState(ssrc, state);
    }

    //------------------------------------ statistics ------------------------------------
    /**
     * Reports the output stream through onCaptureStreamStatisticGot; nothing while not capturing.
     */
    public void getCaptureStreamStatistic() {
        if (!mCapturing) {
            return;
        }
        int[] sendFps = new int[1];
        final int[] sendBitrate = new int[1];
        if (!VideoPortJni.GetCaptureStreamStatistic(sendFps, sendBitrate)) {
            return;
        }
        int fps = mCaptureConfig.mFps;
        final float lostRate = fps > 0 && sendFps[0] < fps ? (fps - sendFps[0]) / (float) fps : 0f;
        postEvent(new Runnable() {
            @Override
            public void run() {
                mEvents.onCaptureStreamStatisticGot(lostRate, sendBitrate[0]);
            }
        });
    }

    /**
     * Reports one play stream through onPlayStreamStatisticGot, when the engine knows it.
     */
    public void getPlayStreamStatistic(final long ssrc) {
        final int[] receiveFps = new int[1];
        final int[] receiveBitrate = new int[1];
        int[] lostPackets = new int[1];
        final int[] bufferLength = new int[1];
        int[] userLevel = new int[1];
        final boolean[] needAdjust = new boolean[1];
        if (!VideoPortJni.GetPlayStreamStatistic(ssrc, receiveFps, receiveBitrate, lostPackets, bufferLength,
                userLevel, needAdjust)) {
            return;
        }
        final float lostRate = lostPackets[0] / 100f;
        final float userLostRate = userLevel[0] / 100f;
        postEvent(new Runnable() {
            @Override
            public void run() {
                mEvents.onPlayStreamStatisticGot(ssrc, lostRate, receiveFps[0], userLostRate, receiveBitrate[0],
                        bufferLength[0], needAdjust[0]);
            }
        });
    }

    /**
     * Runs an event on the rear events thread; dropped when there is no events object.
     */
    private void postEvent(Runnable event) {
        if (mEvents == null) {
            return;
        }
        if (mEventsHandler != null) {
            mEventsHandler.post(event);
        } else {
            event.run();
        }
    }
}
