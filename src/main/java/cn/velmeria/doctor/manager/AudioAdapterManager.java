/*
 * Builds the local audio settings from fixed Android constants and the device's reported output
 * sample rate, and caches them in one AudioAdapter. It also switches AudioManager between
 * communication and normal modes. getAudioAdapter builds the cache on first use. clearModeConfig
 * drops the cache and resets the mode, so the next getAudioAdapter builds it again.
 */
package cn.velmeria.doctor.manager;

import android.content.Context;
import android.media.AudioManager;

import app.device.Logger2;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.entity.AudioAdapter;
import cn.velmeria.doctor.entity.AudioConfig;

/**
 * 本机的音频适配参数（通话音频流、录音源、采样率）和通话时的音频模式。
 */
public class AudioAdapterManager extends BaseManager {

    private static final String TAG = "AudioAdapterManager";

    private final AudioManager audioManager;
    private AudioAdapter audioAdapter;

    public AudioAdapterManager(AppApplication app) {
        super(app);
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 读取本机的音频参数；已有参数时只在 force 为 true 时重新读取。
     */
    public void refreshData(boolean force) {
        if (audioAdapter != null && !force) {
            return;
        }
        AudioConfig config = new AudioConfig();
        config.setStreamType(AudioManager.STREAM_VOICE_CALL);
        config.setRingStreamType(AudioManager.STREAM_RING);
        config.setRecordSourceType(android.media.MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        // The device may report no value; the code then gets null and sets samplingRates to null
        // and sampleRate to 0.
        String rate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        config.setSamplingRates(rate);
        config.setSampleRate(rate == null ? 0 : Integer.parseInt(rate));
        AudioAdapter adapter = new AudioAdapter();
        adapter.setAudioConfig(config);
        // The cache is replaced only after the new adapter is complete.
        audioAdapter = adapter;
        Logger2.info(TAG, TAG + "->refreshData()->" + adapter);
    }

    public AudioAdapter getAudioAdapter() {
        // With force false, the adapter is built only when none is cached, so repeated calls
        // return the same object.
        refreshData(false);
        return audioAdapter;
    }

    /** 清除已读取的参数和通话音频模式 */
    public void clearModeConfig() {
        audioAdapter = null;
        setMode("reset");
    }

    /**
     * afterVoice 进入通话模式；speakerOn / speakerOff 打开或关闭扬声器；reset 恢复普通模式。
     */
    public void setMode(String mode) {
        // Comparing the literal against mode means null or any unknown string changes nothing.
        if ("afterVoice".equals(mode)) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else if ("speakerOn".equals(mode)) {
            audioManager.setSpeakerphoneOn(true);
        } else if ("speakerOff".equals(mode)) {
            audioManager.setSpeakerphoneOn(false);
        } else if ("reset".equals(mode)) {
            // reset turns the speaker off and then leaves communication mode, undoing both
            // speakerOn and afterVoice.
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }
}
