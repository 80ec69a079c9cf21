/*
 * Stand-in for the lmmedia AMR voice library (com.lmmedia), which no Maven registry serves. The
 * members the app calls are written over android.media.MediaPlayer, which plays AMR files.
 */
package com.lmmedia;

import android.media.MediaPlayer;

/**
 * Plays one AMR file at a time and reports start, stop (end of file or stop()) and error.
 */
public class PPAmrPlayer {

    public interface OnStateListener {

        void onStart(String path);

        void onStop(String path);

        void onError(String path);
    }

    private MediaPlayer mediaPlayer;
    private String path;
    private String playingPath;
    private boolean playing;
    private OnStateListener listener;

    public void setOnStateListener(OnStateListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        releasePlayer();
        final String playPath = path;
        playingPath = path;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish(playPath, false);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish(playPath, true);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(playPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            finish(playPath, true);
            return;
        }
        playing = true;
        if (listener != null) {
            listener.onStart(playPath);
        }
    }

    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        finish(playingPath, false);
    }

    private void finish(String playPath, boolean error) {
        releasePlayer();
        playing = false;
        if (listener != null) {
            if (error) {
                listener.onError(playPath);
            } else {
                listener.onStop(playPath);
            }
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
