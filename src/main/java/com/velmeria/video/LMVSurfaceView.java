/*
 * A GLSurfaceView that, once a video size and a scaling mode are set, reshapes its box to follow
 * the video's aspect ratio. setVideoSize stores the size and asks for a new layout, and onMeasure
 * then derives the box from the size the parent measured.
 */
package com.velmeria.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Video view that can specify the video display size directly.
 */

public class LMVSurfaceView extends GLSurfaceView {

    public static final int MODE_NONE           = 0;
    public static final int MODE_FIX_HEIGHT     = 1;
    public static final int MODE_FIX_WIDTH      = 2;
    public static final int MODE_CROP           = 3;

    private float       mVideoWidth             = 0;
    private float       mVideoHeight            = 0;
    private int         mMode                   = MODE_NONE;

    public LMVSurfaceView(Context context) {
        super(context);
    }

    public LMVSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // GLSurfaceView has no style constructor, the style is ignored
    public LMVSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Until both video dimensions are known and a mode other than MODE_NONE is chosen, the
        // parent's measurement stands; this also keeps the division below away from a zero width.
        if (mVideoWidth == 0 || mVideoHeight == 0 || mMode == MODE_NONE) {
            return;
        }

        int defaultSizeWidth = getMeasuredWidth();
        int defaultSizeHeight = getMeasuredHeight();

        LMVLog.debug("mode: " + mMode + ", defaultSize: " + defaultSizeWidth + "*" + defaultSizeHeight);
        LMVLog.debug("mode: " + mMode + ", videoSize: " + mVideoWidth + "*" + mVideoHeight);

        // Height over width: a 1280*720 video gives 0.5625.
        float ratio = mVideoHeight / mVideoWidth;
        int width = defaultSizeWidth, height = defaultSizeHeight;
        switch (mMode) {
            case MODE_FIX_HEIGHT:
                // Keeps the measured width and derives the height: a width of 1080 with ratio
                // 0.5625 gives (int) 607.5 = 607.
                height = (int) (width * ratio);
                break;
            case MODE_FIX_WIDTH:
                // Keeps the measured height and derives the width: a height of 1920 with ratio
                // 0.5625 gives (int) 3413.33 = 3413.
                width = (int) (height / ratio);
                break;
            case MODE_CROP:
                // Covers the view on both axes and lets one overflow: for a 1080*1920 view and a
                // 0.5625 video, 0.5625 < 1.78, so the width grows to 3413 while the height stays
                // 1920.
                if (ratio > ((float) defaultSizeHeight / (float) defaultSizeWidth)) {
                    height = (int) (width * ratio);
                } else {
                    width = (int) (height / ratio);
                }
                break;
        }

        LMVLog.debug("mode: " + mMode + ", fixSize: " + width + "*" + height);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Crop mode, or a view without layout params, only overrides this pass's measurement. The
        // other modes write the size into the layout params, and only when it differs, since
        // setLayoutParams requests another layout and an unconditional write would repeat it every
        // pass.
        if (params == null || mMode == MODE_CROP) {
            setMeasuredDimension(width, height);
        } else if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * Takes effect at the next measure pass; nothing here requests one.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public void setVideoSize(float width, float height) {
        mVideoWidth = width;
        mVideoHeight = height;

        requestLayout();
    }
}
