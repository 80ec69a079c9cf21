/*
 * Runs an Android video call: it opens a camera, crops and rotates each NV21 preview frame into an
 * I420 buffer, VP8-encodes it and sends it through a native RTP object, while a background thread
 * pulls frames from that object's jitter buffer, decodes them and passes them to a GL renderer.
 * The start methods set the mode flags localCapture and remoteDisplay, open the camera, allocate
 * buffers, add views to the caller's layouts and then call startChannels; stopVideo reverses this
 * through stopChannels and camera release. The started flag gates every entry point, so a second
 * start returns 2 until stopVideo runs. localIsFirstLayout records which parent layout holds each
 * view, and pause, resume, swap and stop all read it to remove and re-add views in the right
 * place. At start, the camera preview begins only when LocalSfvCallback sees the local surface
 * created.
 */
package com.example.video.collection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.example.video.collection.VideoChat.CameraAvailableTypes;
import com.example.video.collection.VideoChat.UIOrientationType;
import com.velmeria.video.VideoRendererGui;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoCaptureAndDisplay
{
	private Context context = null;
	private VideoEventCallback eventCallback = null;
	private RelativeLayout remoteLayout = null;
	private RelativeLayout localLayout = null;
	private SurfaceView localSurfaceView = null;
	SurfaceHolder localHolder = null;
    GLSurfaceView remoteGlView;
    VideoRendererGui remoteRenderer;
	private boolean cameraStarted = false;
	boolean started = false;
	boolean localCapture = false;
	private boolean remoteDisplay = false;
	private int encodeWidth;
	private int encodeHeight;
	int videoWidth;
	int videoHeight;
	/**
	 * Target bitrate in kbps; the default is replaced by whichever start method captures video,
	 * and it is reused when the encoder is rebuilt after a camera toggle or rotation.
	 */
	private int bitRate = 280;
	/**
	 * Frames per second used for encoder setup, camera fps-range choice and the per-frame rate
	 * limiter; the start methods force it into 15..30, substituting 24 otherwise.
	 */
	int frameRate = 15;
    /**
     * Camera preview size actually chosen by openCamera, which may be larger than videoWidth x
     * videoHeight; the excess is cropped away around the centre before encoding.
     */
    int previewWidth = 0;
    int previewHeight = 0;
    /**
     * Preview size as the UI sees it: openCamera swaps width and height for portrait orientations,
     * so a 640x480 preview becomes 480x640; this is what onPreviewUISizeReset and getPreviewUISize
     * report.
     */
    int uiPreviewWidth = 0;
    int uiPreviewHeight = 0;
    /**
     * Camera fps range in thousandths of a frame per second, filled by openCamera and handed to
     * setPreviewFpsRange.
     */
    private int[] fpsRange = new int[2];
    private Camera camera = null;
    boolean usingFrontCamera = false;
    /**
     * Four callback buffers, each previewWidth*previewHeight*3/2 bytes, the NV21 frame size; for
     * 640x480 that is 460800 bytes apiece. They are reallocated on every openCamera and queued by
     * startPreview.
     */
    private byte[] previewBuffer1 = null;
    private byte[] previewBuffer2 = null;
    private byte[] previewBuffer3 = null;
    private byte[] previewBuffer4 = null;
    /**
     * Number of frames encoded since startChannels; the preview callback compares it with elapsed
     * time to drop frames that arrive ahead of frameRate.
     */
    int frameIndex = 0;
    /**
     * Wall-clock time of the first encoded frame; later RTP timestamps are measured from it.
     */
    long baseTimeMillis = 0;
    private long lastTimestamp = 0;
    LibyuvJni libyuv = null;
    WebrtcVp8RtpJni vp8Rtp = null;
    /**
     * Zero means no preview frame has arrived yet; the first callback stores the current time here
     * and the rate limiter measures from it.
     */
    long previewStartTime = 0;
    /**
     * encodeBuffer holds one cropped, rotated I420 frame (videoWidth*videoHeight*3/2 bytes);
     * encodedBuffer is a fixed 400 KiB output for one compressed frame.
     */
    byte[] encodeBuffer = null;
    byte[] encodedBuffer = null;
    /**
     * Loop condition of the display thread; volatile because stopDisplayThread clears it from
     * another thread and then joins.
     */
    volatile boolean displaying = false;
    private Thread displayThread = null;
    /**
     * Snapshot request set by captureVideoDisplay and consumed by the display thread; read and
     * written only while frameLock is held.
     */
    boolean captureRequested = false;
    /**
     * receiveBuffer takes one compressed frame from the jitter buffer (400 KiB); receivedLength is
     * a one-element out parameter for its byte count.
     */
    byte[] receiveBuffer = null;
    int[] receivedLength = new int[1];
    int payloadType = 0;
    /**
     * Decoded I420 output, sized for at most 1024x768 pixels; the renderer and the snapshot
     * conversion both read from it.
     */
    byte[] decodedBuffer = null;
    /**
     * Non-null while a snapshot is being converted and delivered; the display thread refuses a new
     * snapshot until the delivering thread sets it back to null.
     */
    int[] argbPixels = null;
    int captureWidth = 0;
    int captureHeight = 0;
    int[] decodedWidth = new int[1];
    int[] decodedHeight = new int[1];
	/**
	 * Size of the last decoded remote frame, written by the display thread; zero until the first
	 * frame decodes, which makes snapshot requests fail.
	 */
	int remoteWidth = 0;
	int remoteHeight = 0;
	/**
	 * True when the local view sits in localLayout and the remote view in remoteLayout; false
	 * after swapLocalViewAndRemoteView exchanges them.
	 */
	private boolean localIsFirstLayout = true;
    UIOrientationType uiOrientation = UIOrientationType.kUIOrientationPortrait;
    /**
     * When true, preview frames are handed back to the camera without being encoded or sent.
     */
    boolean sendSuspended = false;
    Lock frameLock = new ReentrantLock();

    /**
     * Only stores the context and callback; nothing is opened until a start method runs.
     */
    public VideoCaptureAndDisplay(Context context, VideoEventCallback eventCallback)
    {
    	this.context = context;
        this.eventCallback = eventCallback;
    }

    /**
     * Starts capture and sending without remote display. Returns 0 on success, 2 if a session is
     * already started, 3 if the camera could not be opened with a large enough preview size, 6 if
     * buffer allocation failed. A framerate of 10 or 40 becomes 24; 15 and 30 are kept.
     */
    public int startVideoCaptureOnly(RelativeLayout localLayout, boolean useFrontCamera, int wantedWidth, int wantedHeight,
                                        int wantedBitrateKbps, int wantedFramerate, String dstAddress, int dstPort, int payloadType, int payloadSpecific,
                                        boolean isConference, UIOrientationType orientation)
    {
        int result = 0;
        do {
            if (started) {
                result = 2;
                break;
            } else {
                this.payloadType = payloadType;
                localCapture = true;
                remoteDisplay = false;
                videoWidth = wantedWidth;
                videoHeight = wantedHeight;
                // Needs videoWidth and videoHeight already set, because the encoder size is
                // derived from them here; openCamera also reads uiOrientation for the UI preview
                // size.
                updateOrientation(orientation);
                bitRate = wantedBitrateKbps;
                if (wantedFramerate < 15 || wantedFramerate > 30) {
                    wantedFramerate = 24;
                }
                frameRate = wantedFramerate;
            }
            this.localLayout = localLayout;
            // alloc video buffers when cam start success, release them on stop
            if (!openCamera(videoWidth, videoHeight, useFrontCamera)) {
                result = 3;
                break;
            } else {
                // alloc yuv encoding buffers
                try {
                    // For 640x480 this is 460800 bytes, one I420 frame.
                    encodeBuffer = new byte[videoWidth * videoHeight * 3 / 2];
                    encodedBuffer = new byte[400 * 1024];
                } catch (Error e) {
                    Mylog.info("Encoding buffers malloc failed!");
                    releaseCamera();
                    result = 6;
                    break;
                }
            }

            localIsFirstLayout = true;
            // The preview is not started here; it begins when the surface is created and
            // LocalSfvCallback sees started and cameraStarted both true.
            localSurfaceView = new SurfaceView(context);
            localHolder = localSurfaceView.getHolder();
            localHolder.addCallback(new LocalSfvCallback(this));
            LayoutParams sfvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.localLayout.addView(localSurfaceView, sfvParams);
            Mylog.info("local surface view created!");

            // vp8 rtp jni
            sendSuspended = false;
            // Source port 0 because this mode receives nothing; initVp8Rtp uses it only for
            // conference sessions.
            startChannels(wantedBitrateKbps, wantedFramerate, dstAddress, dstPort, 0,
                                            payloadType, payloadSpecific, isConference);
            cameraStarted = true;
            started = true;
            if (null != eventCallback){
                // The size callback runs on a new thread, so the caller of this method is not
                // blocked by listener code.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        eventCallback.onPreviewUISizeReset(uiPreviewWidth, uiPreviewHeight);
                    }
                }).start();
            }
            result = 0;
        } while (false);
        return result;
    }

    /**
     * Starts receiving and displaying only; no camera is opened, so cameraStarted stays false.
     * Returns 0, 2 if already started, or 6 if the receive or decode buffers could not be
     * allocated.
     */
    public int startVideoDisplayOnly(RelativeLayout remoteLayout, String dstAddress, int dstPort, int localPort,
                                    int payloadType, boolean isConference)
    {
        int result = 0;
        do {
            if (started) {
                result = 2;
                break;
            } else {
               try {
                    receiveBuffer = new byte[400 * 1024];
                    decodedBuffer = new byte[1024 * 768 * 3 / 2];
                } catch (Error e) {
                    Mylog.info("Decoding buffers malloc failed!");
                    result = 6;
                    break;
                }
                this.payloadType = payloadType;
                localCapture = false;
                remoteDisplay = true;
            }
            this.remoteLayout = remoteLayout;

            // remote gl view
            localIsFirstLayout = true;
            remoteGlView = new GLSurfaceView(context);
            remoteRenderer = new VideoRendererGui(remoteGlView, context);
            LayoutParams glParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.remoteLayout.addView(remoteGlView, glParams);
            // Bitrate and framerate are 0 because startChannels initialises the encoder only when
            // localCapture is true.
            startChannels(0, 0, dstAddress, dstPort, localPort,
                    payloadType, 0, isConference);
            started = true;
            result = 0;
        } while (false);
        return result;
    }

	/**
	 * Starts both capture and display with the same return codes as the capture-only path: 0, 2, 3
	 * or 6.
	 */
	public int startVideo(RelativeLayout localLayout, RelativeLayout remoteLayout, boolean useFrontCamera, int wantedWidth,
                        int wantedHeight, int bitrate, int maxFramerate, String dstAddress, int dstPort, int localPort,
                        int payloadType, int payloadSpecific, boolean isConference, UIOrientationType orientation)
	{
		int result = 0;
		do
		{
            if (started)
            {
				result = 2;
				break;
			} else {
                this.payloadType = payloadType;
                localCapture = true;
                remoteDisplay = true;
                videoWidth = wantedWidth;
                videoHeight = wantedHeight;
                updateOrientation(orientation);
                bitRate = bitrate;
                if (maxFramerate < 15 || maxFramerate > 30)
                {
                    maxFramerate = 24;
                }
                frameRate = maxFramerate;
            }
            this.localLayout = localLayout;
            this.remoteLayout = remoteLayout;
            // Reset to 0 so the later break paths are the only ones that report failure.
            result = 0;

			// alloc video buffers when cam start success, release them on stop
			if (!openCamera(videoWidth, videoHeight, useFrontCamera) )
			{
				result = 3;
				break;
			} else {
                // alloc yuv encoding and decoding buffers
                try {
                    encodeBuffer = new byte[videoWidth * videoHeight * 3 / 2];
                    encodedBuffer = new byte[400 * 1024];
                    // Decode buffers are allocated in the same try block, so failure of any of the
                    // four releases the camera and returns 6.
                    receiveBuffer = new byte[400 * 1024];
                    decodedBuffer = new byte[1024 * 768 * 3 / 2];
                } catch (Error e) {
                    Mylog.info("Encoding or decoding buffers malloc failed!");
                    releaseCamera();
                    result = 6;
                    break;
                }
            }

            // local surface view
			localIsFirstLayout = true;
			localSurfaceView = new SurfaceView(context);
			localHolder = localSurfaceView.getHolder();
			localHolder.addCallback(new LocalSfvCallback(this));
            LayoutParams sfvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // remote surface view
            remoteGlView = new GLSurfaceView(context);
            remoteRenderer = new VideoRendererGui(remoteGlView, context);
            LayoutParams glParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // put sfv before glview
            localSurfaceView.setZOrderMediaOverlay(true);
           	this.remoteLayout.addView(remoteGlView, glParams);
			this.localLayout.addView(localSurfaceView, sfvParams);
			Mylog.info("local surface view created!");

            // vp8 rtp jni
            sendSuspended = false;
            // Channels start before started is set, so the display thread is already running when
            // this method returns.
            startChannels(bitrate, maxFramerate, dstAddress, dstPort, localPort,
                    payloadType, payloadSpecific, isConference);

            cameraStarted = true;
            started = true;
            if (null != eventCallback) {
                new Thread(new Runnable() {
                    public void run() {
                        eventCallback.onPreviewUISizeReset(uiPreviewWidth, uiPreviewHeight);
                    }
                }).start();
            }
		} while (false);
		return result;
	}

    /**
     * started is cleared first so surface callbacks stop restarting the preview. stopChannels runs
     * while cameraStarted is still true, because it only stops the preview and encoder when that
     * flag is set; the camera is released afterwards and the flag cleared last.
     */
    public void stopVideo()
    {
    	if (started) {
            // vp8 and libyuv
            started = false;
            stopChannels();

            // close camera, release capture buf
            if (localCapture && cameraStarted) {
                releaseCamera();
            }
            encodeBuffer = null;
            encodedBuffer = null;
            receiveBuffer = null;
            decodedBuffer = null;
            cameraStarted = false;

            // remove layout viewes
            if (localIsFirstLayout) {
                if (localCapture) {
                    localLayout.removeView(localSurfaceView);
                }
                if (remoteDisplay) {
                    remoteLayout.removeView(remoteGlView);
                }
            } else {
                if (localCapture) {
                    remoteLayout.removeView(localSurfaceView);
                }
                if (remoteDisplay) {
                    localLayout.removeView(remoteGlView);
                }
            }
    	}
    }

    /**
     * Only the display thread and the views are torn down; the camera, encoder and RTP object keep
     * running. Removing the local SurfaceView destroys its surface, and LocalSfvCallback then
     * restarts the preview with no display.
     */
    public void onActivityPause()
    {
        Mylog.info("onActivityPause...");
        if (started) {
            // stop display thread
        	if (remoteDisplay) {
        		stopDisplayThread();
        	}
            // remove view from group and stop local capturing
            if (localIsFirstLayout) {
                if (localCapture) {
                    localLayout.removeView(localSurfaceView);
                }
                if (remoteDisplay) {
                    remoteLayout.removeView(remoteGlView);
                }
            } else {
                if (localCapture) {
                    remoteLayout.removeView(localSurfaceView);
                }
                if (remoteDisplay) {
                    localLayout.removeView(remoteGlView);
                }
            }
        }
    }

    /**
     * Fresh views are created because the old ones were removed in onActivityPause. Each branch
     * rebuilds the layout that localIsFirstLayout describes, sets the overlay flag on the view
     * that belongs on top, and then restarts the display thread.
     */
    public void onActivityResume()
    {
        Mylog.info("onActivityResume...");
        if (started) {
            // restore removed views and restart capturing&&display
            RelativeLayout.LayoutParams localSfvParams = null;
            RelativeLayout.LayoutParams remoteGlParams = null;
            if (!localIsFirstLayout) {
                if (localCapture) {
                    localSurfaceView = new SurfaceView(context);
                    localHolder = localSurfaceView.getHolder();
                    localHolder.addCallback(new LocalSfvCallback(this));
                    localSfvParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                if (remoteDisplay) {
                    remoteGlView = new GLSurfaceView(context);
                    remoteRenderer = new VideoRendererGui(remoteGlView, context);
                    remoteGlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                // put glview before sfv
                if (localCapture && remoteDisplay) {
                    // In the swapped layout the remote GL view goes on top of the local preview.
                    remoteGlView.setZOrderMediaOverlay(true);
                    Mylog.info("Remote view set front!");
                }
                if (localCapture) {
                    remoteLayout.addView(localSurfaceView, localSfvParams);
                }
                if (remoteDisplay) {
                    localLayout.addView(remoteGlView, remoteGlParams);
                }
            } else {
                if (localCapture) {
                    localSurfaceView = new SurfaceView(context);
                    localHolder = localSurfaceView.getHolder();
                    localHolder.addCallback(new LocalSfvCallback(this));
                    localSfvParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                if (remoteDisplay) {
                    remoteGlView = new GLSurfaceView(context);
                    remoteRenderer = new VideoRendererGui(remoteGlView, context);
                    remoteGlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                if (localCapture && remoteDisplay) {
                    localSurfaceView.setZOrderMediaOverlay(true);
                    Mylog.info("Local view set front!");
                }
                if (remoteDisplay) {
                    remoteLayout.addView(remoteGlView, remoteGlParams);
                }
                if (localCapture) {
                    localLayout.addView(localSurfaceView, localSfvParams);
                }
            }
            // The display thread is restarted after the new remoteRenderer exists, because the
            // thread draws through that field.
            if (remoteDisplay) {
                // restart dislay thread
                startDisplayThread();
            }
        }
    }

    /**
     * Only acts when both capture and display are active. It exchanges which layout holds each
     * view, rebuilding both views and the display thread, then flips localIsFirstLayout.
     */
    public void swapLocalViewAndRemoteView()
    {
        if (started && localCapture && remoteDisplay) {
            if (localIsFirstLayout) {
                // remove views from orginal layout
                localLayout.removeView(localSurfaceView);
                // The display thread is joined before the GL view is removed and replaced, since
                // the thread calls remoteRenderer and remoteGlView on every decoded frame.
                stopDisplayThread();
                remoteLayout.removeView(remoteGlView);

                // add views to new layout
                localSurfaceView = new SurfaceView(context);
                localHolder = localSurfaceView.getHolder();
                localHolder.addCallback(new LocalSfvCallback(this));
                LayoutParams sfvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                remoteGlView = new GLSurfaceView(context);
                remoteRenderer = new VideoRendererGui(remoteGlView, context);
                LayoutParams glParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                remoteGlView.setZOrderMediaOverlay(true);
                // Local preview now goes into remoteLayout and the remote view into localLayout,
                // with the remote view marked as the top overlay.
                remoteLayout.addView(localSurfaceView, sfvParams);
                localLayout.addView(remoteGlView, glParams);

                // recreate display thread
                startDisplayThread();

                localIsFirstLayout = false;
            } else {
                // remove views from orginal layout
                stopDisplayThread();
                localLayout.removeView(remoteGlView);
                remoteLayout.removeView(localSurfaceView);

                // add views to new layout
                localSurfaceView = new SurfaceView(context);
                localHolder = localSurfaceView.getHolder();
                localHolder.addCallback(new LocalSfvCallback(this));
                LayoutParams sfvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                remoteGlView = new GLSurfaceView(context);
                remoteRenderer = new VideoRendererGui(remoteGlView, context);
                LayoutParams glParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                localSurfaceView.setZOrderMediaOverlay(true);
                remoteLayout.addView(remoteGlView, glParams);
                localLayout.addView(localSurfaceView, sfvParams);

                // recreate display thread
                startDisplayThread();

                localIsFirstLayout = true;
            }
        }
    }

    /**
     * Switches between front and back camera while capturing. The encoder is rebuilt because the
     * new camera may need a different preview size. If the other camera cannot be opened,
     * cameraStarted stays false, nothing is captured and getCapturingCamera reports kCameraNone.
     */
    public void toggleCamera()
    {
        if (started && localCapture) {
            stopPreview();
            releaseCamera();
            uninitEncoder();
            cameraStarted = false;
            if (openCamera(videoWidth, videoHeight, !usingFrontCamera)) {
                initEncoder(bitRate, frameRate);
                startPreview(localHolder);
                cameraStarted = true;
            }
        }
    }

    /**
     * Reports kCameraNone unless a session is started, capturing, and its camera is open.
     */
    public CameraAvailableTypes getCapturingCamera()
    {
        return started && localCapture && cameraStarted ? (usingFrontCamera ? CameraAvailableTypes.kCameraFront : CameraAvailableTypes.kCameraBack) :
                    CameraAvailableTypes.kCameraNone;
    }

    public boolean isVideoDisplaying()
    {
        return displaying;
    }

    /**
     * Same teardown and rebuild as toggleCamera with the same camera. updateOrientation runs
     * before openCamera and initEncoder so the UI preview size, encoder dimensions and rotation
     * all use the new orientation.
     */
    public void restartVideoCaptureAfterUIRotate(UIOrientationType orientation)
    {
        if (started && localCapture) {
            stopPreview();
            releaseCamera();
            uninitEncoder();
            updateOrientation(orientation);
            cameraStarted = false;
            if (openCamera(videoWidth, videoHeight, usingFrontCamera)) {
              initEncoder(bitRate, frameRate);
              startPreview(localHolder);
              cameraStarted = true;
            }
        }
    }

    /**
     * Takes effect on the next preview frame; frameIndex is not advanced while suspended.
     */
    public void suspendVideoSendOut(boolean suspend)
    {
        sendSuspended = suspend;
    }

    /**
     * Each array must have at least one element; the values are zero before any camera has been
     * opened.
     */
    public void getPreviewUISize(int[] w, int[] h)
    {
        w[0] = uiPreviewWidth;
        h[0] = uiPreviewHeight;
    }
    //---------------------------video inner functions---------------------------
    private static int findFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                return i;
        }
        return -1;
    }
    
    private static int findBackCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                return i;
        }
        return -1;
    }
    
    /**
     * Reports which facings exist without opening any camera.
     */
    public static CameraAvailableTypes enumAvailableCameraTypes()
    {
        boolean hasBackCam = findBackCameraId() >= 0;
    	boolean hasFrontCam = findFrontCameraId() >= 0;
    	return hasBackCam && hasFrontCam ? CameraAvailableTypes.kCameraBackAndFront : 
    		(hasBackCam ? CameraAvailableTypes.kCameraBack : (hasFrontCam ? CameraAvailableTypes.kCameraFront : CameraAvailableTypes.kCameraNone));
    }

    /**
     * Portrait orientations swap the requested size for the encoder, so a 640x480 request encodes
     * as 480x640. Landscape keeps 640x480, and any other value is treated as portrait.
     */
    private void updateOrientation(UIOrientationType orientation) {
        uiOrientation = orientation;
        switch (uiOrientation) {
            case kUIOrientationPortrait:
            case kUIOrientationReversePortrait:
                encodeWidth = videoHeight;
                encodeHeight = videoWidth;
                break;
            case kUIOrientationLandscape:
            case kUIOrientationReverseLandscape:
                encodeWidth = videoWidth;
                encodeHeight = videoHeight;
                break;
            default:
                encodeWidth = videoHeight;
                encodeHeight = videoWidth;
        }
    }

    /**
     * Opens the requested facing and configures it. On success camera, previewWidth/Height,
     * uiPreview sizes, the four preview buffers and fpsRange are set and true is returned. On any
     * failure after open, the camera is released and set to null before returning false.
     */
    private boolean openCamera(int wantedWidth, int wantedHeight, boolean isFrontCamera)
    {
        // The preview size must be at least wanted in both dimensions; among those, the one whose
        // pixel count is nearest wins. For a 640x480 request (307200), 352x288 is skipped, and
        // 720x480 (distance 38400) beats 1280x720 (distance 614400).
        int wantedPixelNum = wantedWidth * wantedHeight;
        int minDistPixelNum = Integer.MAX_VALUE;
        Camera.Size previewSize;
        boolean ret = true;

        do {
            if (isFrontCamera) {
                int cameraIndex = findFrontCameraId();
                if (cameraIndex < 0) {
                    ret = false;
                    break;
                } else {
                    try {
                        camera = Camera.open(cameraIndex);
                    } catch (RuntimeException e) {
                        ret = false;
                        Mylog.info("Front camera open failed!");
                        break;
                    }
                    usingFrontCamera = true;
                    Mylog.info("Front camera(" + cameraIndex + ") opened!");
                }
            } else {
                int cameraIndex = findBackCameraId();
                if (cameraIndex < 0) {
                    ret = false;
                    break;
                } else {
                    try {
                        camera = Camera.open(cameraIndex);
                    } catch (RuntimeException e) {
                        ret = false;
                        Mylog.info("Back camera open failed!");
                        break;
                    }
                    usingFrontCamera = false;
                    Mylog.info("Back camera(" + cameraIndex + ") opened!");
                }
            }
            Camera.Parameters cameraParameters;
            try {
                cameraParameters = camera.getParameters();
            } catch (RuntimeException e) {
                camera.release();
                camera = null;
                ret = false;
                Mylog.info("Camera getParameters failed!");
                break;
            }

            // set preview size
            List<Camera.Size> previewSizes = cameraParameters.getSupportedPreviewSizes();
            previewSize = null;
            for (int i = 0; i < previewSizes.size(); ++i) {
                Camera.Size sz = previewSizes.get(i);
                Mylog.info("Supported previewSize width = " + sz.width + " height = " + sz.height);
                int pixelNum = sz.width * sz.height;
                int distPixelNum = pixelNum > wantedPixelNum ? pixelNum - wantedPixelNum : wantedPixelNum - pixelNum;
                if ((distPixelNum < minDistPixelNum) && sz.width >= wantedWidth && sz.height >= wantedHeight) {
                    previewSize = sz;
                    minDistPixelNum = distPixelNum;
                }
            }
            // No supported size covers the request in both dimensions, so the camera is closed and
            // the open fails.
            if (null == previewSize) {
                camera.release();
                camera = null;
                ret = false;
                break;
            }
            Mylog.info("Chosen preview size: width = " + previewSize.width + ", height = " + previewSize.height);
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            // Portrait orientations report the preview transposed to the UI, e.g. a 640x480
            // preview becomes 480x640.
            if (usingFrontCamera) {
                switch (uiOrientation) {
                    case kUIOrientationPortrait:
                    case kUIOrientationReversePortrait:
                        uiPreviewWidth = previewHeight;
                        uiPreviewHeight = previewWidth;
                        break;
                    case kUIOrientationLandscape:
                    case kUIOrientationReverseLandscape:
                        uiPreviewWidth = previewWidth;
                        uiPreviewHeight = previewHeight;
                        break;
                    default:
                        uiPreviewWidth = previewHeight;
                        uiPreviewHeight = previewWidth;
                }
            } else {
                switch (uiOrientation) {
                    case kUIOrientationPortrait:
                    case kUIOrientationReversePortrait:
                        uiPreviewWidth = previewHeight;
                        uiPreviewHeight = previewWidth;
                        break;
                    case kUIOrientationLandscape:
                    case kUIOrientationReverseLandscape:
                        uiPreviewWidth = previewWidth;
                        uiPreviewHeight = previewHeight;
                        break;
                    default:
                        uiPreviewWidth = previewHeight;
                        uiPreviewHeight = previewWidth;
                }
            }
            // alloc preview yuv buffers
            try {
                if (previewBuffer1 != null){
                    previewBuffer1 = null;
                }
                previewBuffer1 = new byte[previewWidth * previewHeight * 3 / 2];
                if (previewBuffer2 != null){
                    previewBuffer2 = null;
                }
                previewBuffer2 = new byte[previewWidth * previewHeight * 3 / 2];
                if (previewBuffer3 != null){
                    previewBuffer3 = null;
                }
                previewBuffer3 = new byte[previewWidth * previewHeight * 3 / 2];
                if (previewBuffer4 != null){
                    previewBuffer4 = null;
                }
                previewBuffer4 = new byte[previewWidth * previewHeight * 3 / 2];
            } catch (Error e) {
                Mylog.info("Preview buffers malloc failed!");
                if (previewBuffer1 != null){
                    previewBuffer1 = null;
                }
                if (previewBuffer2 != null){
                    previewBuffer2 = null;
                }
                if (previewBuffer3 != null){
                    previewBuffer3 = null;
                }
                if (previewBuffer4 != null){
                    previewBuffer4 = null;
                }
                camera.release();
                camera = null;
                ret = false;
                break;
            }

            // set framerate
            List<int[]> fpsRanges = cameraParameters.getSupportedPreviewFpsRange();
            int targetFrameRate = frameRate * 1000;
            int[] choosedFpsRange = null;
            Mylog.info("supportedPreviewFpsRanges num = " + fpsRanges.size());
            choosedFpsRange = new int[] { fpsRanges.get(0)[0], fpsRanges.get(0)[1] };
            for (int i = 0; i < fpsRanges.size(); ++i) {
                int[] range = fpsRanges.get(i);
                Mylog.info("Supported fps range: " + range[0] + " to " + range[1]);
                if (range[0] < targetFrameRate) {
                    continue;
                }else {
                    choosedFpsRange = range;
                }
            }
            if (null != choosedFpsRange) {
                Mylog.info("chosen fps:  " + choosedFpsRange[0] + " to " + choosedFpsRange[1]);
                fpsRange[0] = choosedFpsRange[0];
                fpsRange[1] = choosedFpsRange[1];
            }
            cameraParameters.setPreviewSize(previewWidth, previewHeight);
            // NV21 is requested because the preview callback converts frames with the NV21-to-I420
            // routines.
            cameraParameters.setPreviewFormat(ImageFormat.NV21);
            cameraParameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
            // Continuous video focus is set only when the camera lists it; otherwise the default
            // focus mode stays.
            List<String> focusModes = cameraParameters.getSupportedFocusModes();
            for (int i = 0; i < focusModes.size(); ++i) {
                if (focusModes.get(i).equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    Mylog.info("---camera focusmode set:" + cameraParameters.getFocusMode());
                    break;
                }
            }
            // Preview size, format, fps range and focus take effect only here; a rejection undoes
            // the buffers and the camera.
            try {
                camera.setParameters(cameraParameters);
                ret = true;
            } catch (RuntimeException e) {
                if (previewBuffer1 != null){
                    previewBuffer1 = null;
                }
                if (previewBuffer2 != null){
                    previewBuffer2 = null;
                }
                if (previewBuffer3 != null){
                    previewBuffer3 = null;
                }
                if (previewBuffer4 != null){
                    previewBuffer4 = null;
                }
                camera.release();
                camera = null;
                ret = false;
                break;
            }
       } while (false);
       return ret;
    }

    private void releaseCamera()
    {
        if (null != camera) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Uses encodeWidth and encodeHeight, the post-rotation size from updateOrientation, not the
     * requested videoWidth and videoHeight.
     */
    private void initEncoder(int bitRate, int frameRate) {
        Mylog.info("set vpx encoder width = " + encodeWidth + ", height = " + encodeHeight);
        vp8Rtp.InitEncoder(encodeWidth, encodeHeight, bitRate, frameRate);
    }

    private void uninitEncoder() {
        vp8Rtp.UninitEncoder();
    }

    private void initDecoder() {
        vp8Rtp.InitDecoder();
    }

    private void uninitDecoder() {
        vp8Rtp.UninitDecoder();
    }

    private void initLibyuv() {
        libyuv = new LibyuvJni(context);
    }

    private void releaseLibyuv() {
        libyuv = null;
    }

    /**
     * Conference sessions use Init2, which also takes a local port; otherwise Init1 is called with
     * only the destination. Both ports are narrowed to short for the native call.
     */
    private void initVp8Rtp(String dstAddress, int dstPort, int srcPort, int payloadType,
        int payloadSpecific, boolean isConference) {
        vp8Rtp = new WebrtcVp8RtpJni(context);
        if (isConference) {
            vp8Rtp.Init2(dstAddress, (short)dstPort, (short)srcPort,
                    payloadType, payloadSpecific);
        } else {
            vp8Rtp.Init1(dstAddress, (short)dstPort, payloadType, payloadSpecific);
        }
    }

    private void releaseVp8Rtp() {
        vp8Rtp.Uninit();
        vp8Rtp = null;
    }

    /**
     * libyuv and vp8Rtp are created first because the encoder, decoder and display thread all use
     * them.
     */
    private void startChannels(int bitRate, int frameRate, String dstAddress, int dstPort, int srcPort,
                          int payloadType, int payloadSpecific, boolean isConference)
    {
        initLibyuv();
        initVp8Rtp(dstAddress, dstPort, srcPort, payloadType, payloadSpecific, isConference);
        if (localCapture) {
            // Resetting these makes the rate limiter and RTP timestamps start over from the next
            // preview frame.
            previewStartTime = 0;
            frameIndex = 0;
            initEncoder(bitRate, frameRate);
        }
        if (remoteDisplay) {
            initDecoder();
            startDisplayThread();
        }
    }

    /**
     * The preview stops before the encoder is torn down so no callback encodes into it. The
     * display thread is joined before the decoder and RTP object are released, since it calls into
     * vp8Rtp on each pass.
     */
    private void stopChannels()
    {
        if (localCapture && cameraStarted) {
            stopPreview();
            uninitEncoder();
        }
        if (remoteDisplay) {
            stopDisplayThread();
            uninitDecoder();
        }
        releaseVp8Rtp();
        releaseLibyuv();
    }

    /**
     * Each pass of the loop may report jitter-buffer state and send keep-alives, then serve any
     * snapshot request, then take one frame from the jitter buffer, decode it and render it, or
     * sleep 10 ms when none is ready.
     */
    private Thread createDisplayThread() {
        return new Thread(new Runnable()
        {
        	// Set when a frame the code treats as a non-key frame arrives while keyFrameFlags asks
        	// for a key frame; later non-key frames are then dropped until a key frame decodes.
        	private boolean awaitingKeyFrame = false;
        	int[] encodedTimestamps = new int[1];
        	int[] encodedFlags = new int[1];
        	boolean[] keyFrameFlags = new boolean[1];
        	long lastTickMillis = 0;
			// Starts at creation time, so the first report fires on the first pass after that time
			// has passed.
			long nextKeepAliveMillis = System.currentTimeMillis();

			public void run()
            {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
                // Reset so the first decoded frame always counts as a size change and triggers
                // onRemoteVideoSizeReset.
                remoteWidth = 0;
                remoteHeight = 0;
                while (displaying)
                {
                    // push jbuf state
                    lastTickMillis = System.currentTimeMillis();
                    // About once per second. The deadline moves by exactly 1000 ms from the
                    // previous one, so after a long stall several reports fire on consecutive
                    // passes until it catches up.
                    if (lastTickMillis > nextKeepAliveMillis) {
                        int jBufState = vp8Rtp.GetJBufState();
                        if (null != eventCallback) {
                            eventCallback.onVideoChatNetworkState(jBufState);
                        }
                        //  send keep alive packets
                        if (!localCapture) {
                            // Keep-alives are sent only in display-only mode, passing 127 minus
                            // the payload type; when capturing, the outgoing video is already
                            // flowing.
                            vp8Rtp.SendKeepAlivePacket(127 - payloadType);
                        }
                        nextKeepAliveMillis += 1000;
                    }
                    
                	// check capture request
                	frameLock.lock();
                	if (captureRequested) {
                		captureRequested = false;
                		frameLock.unlock();

                        // A snapshot needs at least one decoded frame; before that remoteWidth is
                        // 0 and the request is answered with null.
                        if (remoteWidth > 0 && remoteHeight > 0) {
                            if (null == argbPixels) {
                                try {
                                    // For a 640x480 remote frame this is 307200 ints, one ARGB
                                    // value per pixel.
                                    argbPixels = new int[remoteWidth * remoteHeight];
                                } catch (Error e) {
                                    argbPixels = null;
                                    Mylog.info("ARGB8888 array maolloc failed!");
                                    new Thread(new Runnable()
                                    {
                                        public void run()
                                        {
                                                eventCallback.onVideoDisplayCapturedImage(null);
                                        }
                                    }).start();
                                    // Skips the frame fetch for this pass; the loop continues with
                                    // the next pass.
                                    continue;
                                }
                                // Converted on this thread before the next decode overwrites
                                // decodedBuffer, so the snapshot matches the last rendered frame.
                                libyuv.I420ToARGB(decodedBuffer, remoteWidth, remoteHeight, argbPixels);
                                // Saved separately so the bitmap thread uses the size at capture
                                // time even if remoteWidth changes meanwhile.
                                captureWidth = remoteWidth;
                                captureHeight = remoteHeight;
                                // Bitmap creation and delivery run off the display thread;
                                // clearing argbPixels afterwards allows the next snapshot.
                                new Thread(new Runnable()
                           		{
                            		public void run()
                            		{
                            			Bitmap bitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888);
                            			bitmap.setPixels(argbPixels, 0/* offset */, captureWidth/* stride */, 0, 0, captureWidth, captureHeight);
                                        eventCallback.onVideoDisplayCapturedImage(bitmap);
                                        argbPixels = null;
                            		}
                            	}).start();
                            } else {
                                // previous capture still pending
                                new Thread(new Runnable()
                                {
                                    public void run()
                                    {
                                        eventCallback.onVideoDisplayCapturedImage(null);
                                    }
                                }).start();
                                continue;
                            }
                        } else {
                             // capture failed callback
                            new Thread(new Runnable()
                            {
                                public void run()
                                {
                                    eventCallback.onVideoDisplayCapturedImage(null);
                                }
                            }).start();
                        }
                    } else {
                        frameLock.unlock();
                    }
                    
                    // get decodable frame from jitter buffer
                    if (vp8Rtp.GetEncodedFrame(receiveBuffer, receiveBuffer.length, receivedLength, encodedTimestamps,
							encodedFlags, keyFrameFlags))
					{
						// The code treats a clear low bit in the first payload byte as a key
						// frame.
						boolean isKey = (receiveBuffer[0] & 0x01) == 0;
						// Example: a key frame is expected but a non-key frame arrives, so the
						// flag is set and this and later non-key frames are skipped; the next key
						// frame clears the flag and decoding resumes.
						if (keyFrameFlags[0] && !isKey)
						{
							awaitingKeyFrame = true;
						}
						if (awaitingKeyFrame && isKey)
						{
							awaitingKeyFrame = false;
						}
						if (awaitingKeyFrame && !isKey)
						{
							continue;
						}
						
						// Decode returns 0 on success; a zero decoded length means no picture was
						// produced and nothing is drawn.
						int[] decodedlength = new int[1];
						if (0 == vp8Rtp.Decode(receiveBuffer, receivedLength[0], keyFrameFlags[0], isKey, decodedBuffer,
								decodedlength, decodedWidth, decodedHeight)) 
						{
							if (decodedlength[0] > 0) {
                                // Listeners hear about a size change only when it differs from the
                                // previous frame, so a steady stream fires the callback once.
                                if (decodedWidth[0] != remoteWidth || decodedHeight[0] != remoteHeight) {
                                    remoteWidth = decodedWidth[0];
                                    remoteHeight = decodedHeight[0];
                                    if (null != eventCallback) {
                                        eventCallback.onRemoteVideoSizeReset(remoteWidth, remoteHeight);
                                    }
                                }
                                // The renderer receives the YUV data and requestRender asks the GL
                                // view to draw it.
                                remoteRenderer.putYuvData(decodedBuffer, decodedWidth[0], decodedHeight[0]);
                                remoteGlView.requestRender();
                            }
						}
                    } else { // sleep 10ms for next
						SystemClock.sleep(10);
					}
                } // while display
            }
        });
    }

    /**
     * Does nothing if a thread exists or displaying is already set. A stale snapshot request and
     * any pending argbPixels are discarded before the new thread starts.
     */
    private void startDisplayThread()
    {
        if (null == displayThread && !displaying) {
			frameLock.lock();
			captureRequested = false;
			frameLock.unlock();
			argbPixels = null;
			displaying = true;
            displayThread = createDisplayThread();
            displayThread.start();
        }
    }

    /**
     * Blocks the caller until the loop sees displaying is false and exits, which happens after the
     * current pass finishes, such as a decode or a 10 ms sleep.
     */
    private void stopDisplayThread()
    {
        if (null != displayThread && displaying) {
            displaying = false;
            try {
            	displayThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            displayThread = null;
        }
    }

    /**
     * The result arrives later through onVideoDisplayCapturedImage, with a Bitmap or null, on a
     * thread started by the display loop; nothing happens unless that loop is running.
     */
    public void captureVideoDisplay()
    {
    	frameLock.lock();
    	captureRequested = true;
    	frameLock.unlock();
    }

    //-------------------------------camera preview--------------------------------------
    private void startPreview(SurfaceHolder localHolder) {
        // An exception from setPreviewDisplay is ignored, and the preview is still started.
        try {
            camera.setPreviewDisplay(localHolder);
        } catch (Exception e) {
                // eat it
        }
        // The camera delivers frames only into queued buffers, so every callback path must hand
        // its buffer back with addCallbackBuffer or frames stop after four.
        camera.addCallbackBuffer(previewBuffer1);
        camera.addCallbackBuffer(previewBuffer2);
        camera.addCallbackBuffer(previewBuffer3);
        camera.addCallbackBuffer(previewBuffer4);
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback()
        {
            public void onPreviewFrame(byte[] data, Camera camera)
            {
                // A frame is dropped when elapsed*frameRate < frameIndex*1000, i.e. it arrives
                // ahead of schedule. At frameRate 15 with 30 frames encoded, frames are dropped
                // until 2000 ms have passed.
                if (previewStartTime == 0) {
                    previewStartTime = System.currentTimeMillis();
                } else if ((System.currentTimeMillis() - previewStartTime) * frameRate < frameIndex * 1000) {
                    // frame rate control
                    camera.addCallbackBuffer(data);
                    return;
                }
                long currentTime = System.currentTimeMillis();
                long encodeTimestamp = 0;
                int rtpTimestamp = 0;
                // RTP timestamps use 90 ticks per millisecond; a frame 500 ms after the first gets
                // 45000. The first frame gets 0, and encodeTimestamp/90 hands the encoder the
                // elapsed milliseconds.
                if (frameIndex == 0) {
                    baseTimeMillis = currentTime;
                } else {
                    encodeTimestamp = 90 * (currentTime - baseTimeMillis);
                    rtpTimestamp = (int)encodeTimestamp;
                }
                if (sendSuspended) {
                    camera.addCallbackBuffer(data);
                } else {
                    try {
                        // Crop and rotation depend on facing and orientation; front and back
                        // cameras use opposite rotations for the two portrait cases. The crop is
                        // centred: a 720x480 preview with a 640x480 request starts at x 40, y 0.
                        if (usingFrontCamera) {
                            switch (uiOrientation) {
                                case kUIOrientationPortrait:
                                    libyuv.NV21ToI420CropRotate270(data, previewWidth, previewHeight, encodeBuffer,
                                            (previewWidth - videoWidth) / 2, (previewHeight - videoHeight) / 2,
                                            videoWidth, videoHeight);
                                    break;
                                case kUIOrientationLandscape:
                                    libyuv.NV21ToI420CropRotate0(data, previewWidth, previewHeight, encodeBuffer,
                                            (previewWidth - videoWidth) / 2, (previewHeight - videoHeight) / 2,
                                            videoWidth, videoHeight);
                                    break;
                                case kUIOrientationReversePortrait:
                                    libyuv.NV21ToI420CropRotate90(data, previewWidth, previewHeight, encodeBuffer,
                                            (previewWidth - videoWidth) / 2, (previewHeight - videoHeight) / 2,
                                            videoWidth, videoHeight);
                                    break;
                                case kUIOrientationReverseLandscape:
                                    libyuv.NV21ToI420CropRotate180(data, previewWidth, previewHeight, encodeBuffer,
                                            (previewWidth - videoWidth) / 2, (previewHeight - videoHeight) / 2,
                                            videoWidth, videoHeight);
                                    break;
                            }
                        } else {
                            switch (uiOrientation) {
                                case kUIOrientationPortrait:
                                    libyuv.NV21ToI420CropRotate90(data, previewWidth, previewHeight, encodeBuffer,
                                            (previewWidth - videoWidth) / 2, (previewHeight - videoHeight) / 2,
                                            videoWidth, videoHeight);
                                    break;
                                case kUIOrientationLandscape:
                                    libyuv.NV21ToI420CropRotate0(data, previewWidth, previewHeight, encodeBuffer,
                                            (previewWidth - videoWidth) / 2, (previewHeight - videoHeight) / 2,
                                            videoWidth, videoHeight);
                                    break;
                                case kUIOrientationReversePortrait:
                                    libyuv.NV21ToI420CropRotate270(data, previewWidth, previewHeight, encodeBuffer,
                                            (previewWidth - videoWidth) / 2, (previewHeight - videoHeight) / 2,
                                            videoWidth, videoHeight);
                                    break;
                                case kUIOrientationReverseLandscape:
                                    libyuv.NV21ToI420CropRotate180(data, previewWidth, previewHeight, encodeBuffer,
                                            (previewWidth - videoWidth) / 2, (previewHeight - videoHeight) / 2,
                                            videoWidth, videoHeight);
                                    break;
                            }
                        }
                        int[] enLen = new int[1];
                        // The encoder may produce no output for a frame; only a positive length is
                        // sent.
                        vp8Rtp.Encode(encodeBuffer, encodeTimestamp / 90, rtpTimestamp, encodedBuffer, enLen);
                        if (enLen[0] > 0) {
                            vp8Rtp.SendEncodedFrame(encodedBuffer, enLen[0], rtpTimestamp);
                        }

                        frameIndex++;
                    } catch (Exception e) {
                        Log.v("System.out", e.toString());
                    }
                    camera.addCallbackBuffer(data);
                }
            }
        });
        // Display rotation in degrees for the on-screen preview; it matches the orientation cases
        // above, with portrait as the fallback.
        if (usingFrontCamera) {
            switch (uiOrientation) {
                case kUIOrientationPortrait:
                    camera.setDisplayOrientation(90);
                    break;
                case kUIOrientationLandscape:
                    camera.setDisplayOrientation(0);
                    break;
                case kUIOrientationReversePortrait:
                    camera.setDisplayOrientation(270);
                    break;
                case kUIOrientationReverseLandscape:
                    camera.setDisplayOrientation(180);
                    break;
                default:
                    camera.setDisplayOrientation(90);
            }
        } else {
            switch (uiOrientation) {
                case kUIOrientationPortrait:
                    camera.setDisplayOrientation(90);
                    break;
                case kUIOrientationLandscape:
                    camera.setDisplayOrientation(0);
                    break;
                case kUIOrientationReversePortrait:
                    camera.setDisplayOrientation(270);
                    break;
                case kUIOrientationReverseLandscape:
                    camera.setDisplayOrientation(180);
                    break;
                default:
                    camera.setDisplayOrientation(90);
            }
        }
        camera.startPreview();
    }
    /**
     * Clearing the preview callback before stopping means no further frames reach the encoder;
     * does nothing when no camera is open.
     */
    final void stopPreview()
    {
        if (null != camera) {
        	camera.setPreviewCallback(null);
        	camera.stopPreview();
        }
    }
    /**
     * Watches the local preview surface so the camera preview follows its lifecycle; it holds the
     * owning instance explicitly and updates its localHolder.
     */
    private class LocalSfvCallback implements SurfaceHolder.Callback
    {
    	final VideoCaptureAndDisplay owner;

    	LocalSfvCallback(VideoCaptureAndDisplay videoChatView)
		{
    		owner = videoChatView;
		}

    	@Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            Mylog.info("Local surfaceChanged, width = " + width + " height = " + height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            Mylog.info("Local surfaceCreated");
        	// The holder is stored so toggleCamera and restartVideoCaptureAfterUIRotate start the
        	// preview on the current surface.
        	owner.localHolder = holder;
        	// Only restarts when a session is running with an open camera; at start-up this is the
        	// point where the preview first begins.
        	if (owner.started && owner.cameraStarted)
        	{
        		Mylog.info("Local surfaceCreated restart video capture!");
                owner.stopPreview();
                owner.startPreview(owner.localHolder);
        	}
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            Mylog.info("Local surfaceDestroyed");
        	// The preview is restarted with no display surface so the camera stays running after
        	// the view is removed, for example on pause or swap.
        	owner.localHolder = null;
        	if (owner.started && owner.cameraStarted)
        	{
                owner.stopPreview();
                owner.startPreview(null);
        	}
        }
    }
}
