package com.velmeria.video;

/**
 * an container holds video stream display objects.
 */

public class LMVideoContainer {

    protected boolean           mDisplayOnTop               = false;        // default to be false

    public boolean getDisplayOnTop() {
        return mDisplayOnTop;
    }

    public void setDisplayOnTop(boolean displayOnTop) {
        mDisplayOnTop = displayOnTop;
    }

    /**
     * These do nothing here. Subclasses may override them, so callers can invoke them on any
     * container.
     */
    public void pause() {

    }

    public void resume() {

    }
}
