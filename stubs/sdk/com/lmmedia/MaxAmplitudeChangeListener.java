/*
 * Stand-in for the lmmedia AMR voice library (com.lmmedia), which no Maven registry serves. The
 * members the app calls are written over android.media.
 */
package com.lmmedia;

/**
 * Told by MsgAudioRecord when a recording starts and, during it, the loudness at a fixed interval.
 */
public interface MaxAmplitudeChangeListener {

    /**
     * @param amplitude peak of the last interval, 0 (silence) to 100 (full scale)
     */
    void onMaxAmplitudeChanged(int amplitude);

    void onPrepare();
}
