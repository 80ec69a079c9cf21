/*
 * Pulls decoded I420 frames for one stream from the native video library on a dedicated thread,
 * hands each to a VideoRendererGui and asks the GLSurfaceView to redraw. startDisplay allocates
 * the frame buffer and a black frame, stores the view and renderer, and starts the thread;
 * stopDisplay joins the thread, paints the black frame and releases everything, so the two are
 * used in pairs. About once a second the thread also reports network state and frame rate, and it
 * serves image capture requests by converting the last decoded frame. Every event is posted to the
 * caller's events handler, and the view and renderer can be swapped while running under a shared
 * lock.
 */
package com.velmeria.video;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <pre>
 * Encapsulates video display functions of video port lib.
 * Responsible for the
 * 1) get decoded video frame from video port lib continuously, copy them to GLRender object, and drive GLSurfaceView to refresh.
 * 2) etc. video display relative functions.
 * </pre>
 */

public class LMVideoDisplayer extends LMVideoContainer {
    private     Handler                     mMainLooperHandler          = null;                                                 // main looper handler
    /**
     * Receives size, capture, network and render events; every notify method posts to
     * mEventsHandler and does nothing when either field is null.
     */
    private     LMVideoMgr.LMVideoEvents    mVideoEventCallback         = null;                                                 // video event callback, events run on rear event handler
    private     Handler                     mEventsHandler              = null;                                                 // rear event handler, for constructing rear event callback thread

    /**
     * Used in every native call; the display thread rereads it each pass, so
     * resetDisplayVideoStreamSsrc takes effect on the next pass.
     */
    private     long                        mStreamSsrc                 = 0;                                                    // stream ssrc

    /**
     * Set only at the end of a successful startDisplay and cleared at the end of stopDisplay; it
     * blocks a second start or stop and gates resetVideoView and capture requests.
     */
    private     boolean                     mDisplaying                 = false;

    /**
     * Receives each decoded frame and is also the capture source, so a capture converts whatever
     * frame was decoded last.
     */
    private     byte[]                      mRemoteDecodedFrame         = null;                                                 // decode buffers
    private     GLSurfaceView               mVideoView                  = null;                                                 // video view
    private     VideoRendererGui            mRender                     = null;                                                 // VideoRendererGui instance

    /**
     * Guards mVideoView and mRender, which the caller's thread replaces or clears while the
     * display thread draws with them.
     */
    private     Object                      mViewAndRenderLock          = new Object();                                         // video view and render lock for sync

    /**
     * Volatile so the display loop sees the false written by stopDisplayThread on another thread.
     */
    private     volatile boolean            mThreadDisplayRun           = false;                                                // display thread indicator
    private     DisplayThread               mDisplayThread              = null;                                                 // display thread
    private     int                         mRemoteVideoWidth           = 0;                                                    // remote video width
    private     int                         mRemoteVideoHeight          = 0;                                                    // remote video height
    /**
     * False until the first decoded frame, so that frame always triggers a size notification;
     * mRemoteVideoSizeLock keeps the three size fields consistent for resetVideoView.
     */
    private     boolean                     mRemoteVideoSizeSet         = false;                                                // indicate whether remote video size has been set
    private     Object                      mRemoteVideoSizeLock        = new Object();                                         // remote video size lock
    private     byte[]                      mBlackImage                 = null;                                                 // black screen image, used when video displayer stops

    public LMVideoDisplayer(long videoStreamSsrc, LMVideoMgr.LMVideoEvents videoEventCallback, Handler eventsHandler) {

        mStreamSsrc = videoStreamSsrc;
        mMainLooperHandler = new Handler(Looper.getMainLooper());

        mVideoEventCallback = videoEventCallback;
        mEventsHandler = eventsHandler;
    }

    /**
     * The arguments are final copies, so the posted callback reports the view and size as they
     * were when the event happened, even if fields change before the handler runs.
     */
    private void notifyDisplayVideoSizeReset(final long videoStreamSsrc, final GLSurfaceView videoView, final int width, final int height) {

        if (mVideoEventCallback != null && mEventsHandler != null) {

            mEventsHandler.post(new Runnable() {

                @Override
                public void run() {
                    LMVLog.debug("Video stream(ssrc=" + videoStreamSsrc + ") size reset to: " + " width = " + width + ", height = " + height);
                    mVideoEventCallback.onDisplayVideoSizeReset(videoView, videoStreamSsrc, width, height);
                }
            });
        }
    }

    /**
     * A null imageData reports a failed capture; otherwise the ARGB ints are copied with a stride
     * of width into a new Bitmap on the events handler thread, off the display thread.
     */
    private void notifyDisplayingImageCaptured(final long videoStreamSsrc, final int[] imageData, final int width, final int height) {

        if (mVideoEventCallback != null && mEventsHandler != null) {

            mEventsHandler.post(new Runnable() {

                @Override
                public void run() {

                    if (mVideoEventCallback != null) {

                        if (imageData == null) {
                            mVideoEventCallback.onDisplayingImageCaptured(videoStreamSsrc, null);
                        } else {

                            // construct a bitmap
                            Bitmap captureImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            captureImage.setPixels(imageData, 0, width, 0, 0, width, height);
                            mVideoEventCallback.onDisplayingImageCaptured(videoStreamSsrc, captureImage);
                        }
                    }
                }
            });
        }
    }

    private void notifyNetState(final long videoStreamSsrc, final int state) {

        if (mVideoEventCallback != null && mEventsHandler != null) {

            mEventsHandler.post(new Runnable() {

                @Override
                public void run() {
                    mVideoEventCallback.onVideoNetworkState(videoStreamSsrc, state);
                }
            });
        }
    }

    private void notifyRenderStat(final long videoStreamSsrc, final int fps, final boolean buffering) {

        if (mVideoEventCallback != null && mEventsHandler != null) {

            mEventsHandler.post(new Runnable() {

                @Override
                public void run() {
                    mVideoEventCallback.onVideoRenderStatistic(videoStreamSsrc, fps, buffering);
                }
            });
        }
    }

    private void startDisplayThread() {

        // Does nothing if a thread already exists; the run flag is set before start so the new
        // loop does not exit at once.
        if (mDisplayThread == null) {

            mThreadDisplayRun = true;
            mDisplayThread = new DisplayThread();
            mDisplayThread.start();
        }
    }

    private void stopDisplayThread() {

        if (mDisplayThread != null) {

            mThreadDisplayRun = false;
            try {
                // Blocks the caller until the loop finishes its current pass, which may include a
                // native frame fetch or a 10 ms sleep; the reference is cleared even if the join
                // is interrupted.
                mDisplayThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDisplayThread = null;

            LMVLog.debug("Display thread stopped!");
        }
    }

    public long getStreamSsrc() {
        return mStreamSsrc;
    }

    public void requestDisplayingImageCapture() {

        // Only sets a flag read on the display thread's next pass; the result arrives later
        // through onDisplayingImageCaptured.
        if (mDisplaying && mDisplayThread != null) {
            mDisplayThread.requestImageCapture();
        }
    }

    /**
     * Reset the ssrc of the displayed video stream.
     */
    public void resetDisplayVideoStreamSsrc(long videoStreamSsrc) {
        mStreamSsrc = videoStreamSsrc;
    }

    /**
     * Reset video display video view and render.
     */
    public boolean resetVideoView(GLSurfaceView newVideoView, VideoRendererGui newRenderer) {

        // Accepted only while displaying, and both replacements must be non-null because the
        // display thread dereferences them for every frame.
        if (!mDisplaying || newVideoView == null || newRenderer == null) {

            LMVLog.warning("Reset video display video view failed, invalid parameters or state!");
            return false;
        }

        synchronized (mViewAndRenderLock) {

            mVideoView = newVideoView;
            mRender = newRenderer;
        }

        synchronized (mRemoteVideoSizeLock) {

            // The new view has not been told any size yet, so the last known frame size is sent
            // again bound to it; before the first frame nothing is sent and the first frame
            // reports it.
            if (mRemoteVideoSizeSet) {

                // notify remote video size information
                notifyDisplayVideoSizeReset(mStreamSsrc, mVideoView, mRemoteVideoWidth, mRemoteVideoHeight);
            }
        }

        return true;
    }

    /**
     * Start video display.
     */
    public int startDisplay(GLSurfaceView videoView, VideoRendererGui renderer) {

        // Returns 9 for a null view or renderer, 2 when already displaying, 6 when a buffer cannot
        // be allocated and 0 on success.
        if (videoView == null || renderer == null) {
            return 9;
        }

        if (mDisplaying) {
            return 2;
        }

        // 1.decoding buffer malloc
        try {
            // Catching Error covers OutOfMemoryError; this one buffer is reused for every frame of
            // the display session.
            mRemoteDecodedFrame = new byte[3110400];
        } catch (Error e) {
            LMVLog.error("Decoding buffers malloc failed!");
            return 6;
        }

        // 2.black image buffers malloc
        try {
            mBlackImage = new byte[640*480 + 320*240*2];    // 640*480*1.5
        } catch (Error e) {
            LMVLog.error("Display black image buffers malloc failed!");
            mRemoteDecodedFrame = null;

            return 6;
        }

        // Builds a 640*480 I420 frame: the 307200-byte Y plane gets 0 and both 76800-byte chroma
        // planes get the neutral 0x80, which displays as black.
        Arrays.fill(mBlackImage, 0, 640*480, (byte)0x00);
        Arrays.fill(mBlackImage, 640*480, 640*480 + 320*240, (byte)0x80);
        Arrays.fill(mBlackImage, 640*480 + 320*240, 640*480 + 320*240*2, (byte)0x80);

        synchronized (mViewAndRenderLock) {

            // 3.set holding view and render
            mVideoView = videoView;
            mRender = renderer;
        }

        // 4.start display thread
        startDisplayThread();

        // Set only once the thread runs, so a failed allocation above leaves the displayer stopped
        // and able to start again.
        mDisplaying = true;

        LMVLog.debug("LMVideoDisplayer started!");
        return 0;
    }

    /**
     * Stop video display. Will free decoding buffers.
     */
    public void stopDisplay() {

        if (!mDisplaying) {
            return;
        }

        // 1.stop display thread
        stopDisplayThread();

        // The thread is already joined, so this black frame is the last one handed to the renderer
        // and no decoded frame can overwrite it.
        synchronized (mViewAndRenderLock) {

            mRender.putYuvData(mBlackImage, 640, 480);
            mVideoView.requestRender();
        }

        LMVLog.debug("VideoDisplay fill videoview with black color at the end!");

        synchronized (mViewAndRenderLock) {

            // 2.clear holding renderer
            mRender = null;
            mVideoView = null;
        }

        // 3.free decoding buffers
        mRemoteDecodedFrame = null;
        mBlackImage = null;

        mDisplaying = false;

        LMVLog.debug("LMVideoDisplayer stopped!");
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    //----------------------------------------------------------------- display thread ----------------------------------------------- //
    private class DisplayThread extends Thread {

        long        curTime                     = 0;
        /**
         * The first report fires as soon as the clock passes the thread's creation time, then
         * about every 1000 ms.
         */
        long        nextGetNetState             = System.currentTimeMillis();

        /**
         * One-element arrays that GetI420FrameFromStream fills with the decoded frame size.
         */
        int[]       mDecodedWidth               = new int[1];                                                                   // decoded frame width
        int[]       mDecodedHeight              = new int[1];                                                                   // decoded frame height

        /**
         * The capture flag is written on the caller's thread and read on this one, so both sides
         * go through this lock.
         */
        private     Lock                        mLockerForImageCapture      = new ReentrantLock(); // lock for protecting display image capture request flag
        private     boolean                     mVideoDisplayImageCapture   = false;                                                // video display image capture request tokens

        void requestImageCapture() {

            mLockerForImageCapture.lock();
            mVideoDisplayImageCapture = true;
            mLockerForImageCapture.unlock();
        }

        @Override
        public void run() {

            // Raises this thread to Android's urgent display priority to keep frame delay low.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            int t = android.os.Process.getThreadPriority(android.os.Process.myTid());
            LMVLog.debug("Display thread priority: " + t);

            int fps = 0;
            long streamSsrc;

            while (mThreadDisplayRun) {

                curTime = System.currentTimeMillis();

                // Read once per pass so every call in the pass uses the same stream even if the
                // ssrc is reset meanwhile.
                streamSsrc = mStreamSsrc;

                if(curTime > nextGetNetState) {

                    int ret = VideoPortJni.GetNetState(streamSsrc);
                    notifyNetState(streamSsrc, ret);

                    boolean[] buffering = {false};
                    boolean bufferingGot = VideoPortJni.IsPlayStreamBuffering(streamSsrc, buffering);
                    // Buffering is reported only when the query succeeded and said so.
                    notifyRenderStat(streamSsrc, fps, bufferingGot && buffering[0]);

                    // Advancing from the previous deadline rather than from curTime keeps reports
                    // on a one-second grid; fps, reset here, counts frames shown since the last
                    // report, so 25 frames between reports reports 25.
                    nextGetNetState = nextGetNetState + 1000;
                    fps = 0;
                }

                // capture process
                boolean requestImageCapture = false;
                mLockerForImageCapture.lock();
                // Read and cleared in one locked step, so each request is served once and several
                // requests before this pass collapse into one capture.
                if (mVideoDisplayImageCapture) {

                    requestImageCapture = true;
                    mVideoDisplayImageCapture = false;
                }
                mLockerForImageCapture.unlock();

                if (requestImageCapture) {

                    // Before any frame size is known, the capture is answered with a null image.
                    if (mRemoteVideoWidth <= 0 || mRemoteVideoHeight <= 0) {

                        notifyDisplayingImageCaptured(streamSsrc, null, 0, 0);
                    } else {

                        int[] argbImage = null;
                        try {
                            // One int per pixel, so a 640*480 frame needs 307200 ints; on
                            // allocation failure the requester gets null and the pass restarts
                            // without fetching a frame.
                            argbImage = new int[mRemoteVideoWidth * mRemoteVideoHeight];
                        } catch (Error e) {
                            LMVLog.error("ArgbImageBuffer malloc failed!");
                            notifyDisplayingImageCaptured(streamSsrc, null, 0, 0);
                            continue;
                        }

                        VideoPortJni.I420ToARGB(mRemoteDecodedFrame, mRemoteVideoWidth, mRemoteVideoHeight, argbImage);
                        notifyDisplayingImageCaptured(streamSsrc, argbImage, mRemoteVideoWidth, mRemoteVideoHeight);
                    }
                }

                int[] startPos = new int[1];

                if (VideoPortJni.GetI420FrameFromStream(streamSsrc, mRemoteDecodedFrame, startPos, mDecodedWidth, mDecodedHeight)) {

                    // update remote video size information
                    if (!mRemoteVideoSizeSet || mDecodedWidth[0] != mRemoteVideoWidth || mDecodedHeight[0] != mRemoteVideoHeight) {

                        synchronized (mRemoteVideoSizeLock) {

                            mRemoteVideoWidth = mDecodedWidth[0];
                            mRemoteVideoHeight = mDecodedHeight[0];
                            mRemoteVideoSizeSet = true;
                        }

                        synchronized (mViewAndRenderLock) {

                            notifyDisplayVideoSizeReset(streamSsrc, mVideoView, mRemoteVideoWidth, mRemoteVideoHeight);
                        }
                    }

                    synchronized (mViewAndRenderLock) {

                        // Held under the lock so a concurrent resetVideoView or stopDisplay cannot
                        // swap or clear the pair between these two calls.
                        mRender.putYuvData(mRemoteDecodedFrame, mRemoteVideoWidth, mRemoteVideoHeight);
                        mVideoView.requestRender();
                    }

                    fps++;
                } else {

                    // No frame was ready; sleeping 10 ms keeps the loop from spinning on the
                    // native call.
                    SystemClock.sleep(10);
                }
            }
        }
    }
}
