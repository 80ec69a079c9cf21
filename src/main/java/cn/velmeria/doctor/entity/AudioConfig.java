/*
 * Holds one device's audio parameters as plain getter and setter pairs with no checks or derived
 * values. AudioAdapterManager.refreshData fills one with the voice-call stream, the ring stream,
 * the voice-communication record source and the output sample rate, then wraps it in an
 * AudioAdapter. toString prints every field for logging.
 */
package cn.velmeria.doctor.entity;

/**
 * 音频适配配置（按机型由服务器下发）
 * <p>
 * Filled through the setters (fastjson or AudioAdapterManager). Unset numbers stay 0, which
 * for recordSourceType is MediaRecorder.AudioSource.DEFAULT and for streamType
 * AudioManager.STREAM_VOICE_CALL; a sampleRate of 0 means the recorder's default rate.
 */
public class AudioConfig {

    /**
     * refreshData never sets this, so a config built there keeps a null token.
     */
    private String token;           //配置标识
    private int streamType;         //通话音频流类型
    private int ringStreamType;     //铃声音频流类型
    private int recordSourceType;   //录音源类型
    /**
     * Holds the raw text of AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE as refreshData read it, and
     * null when the device reports nothing.
     */
    private String samplingRates;   //支持的采样率列表
    /**
     * Derived from the same text as samplingRates: "48000" gives 48000, and a null property gives
     * 0.
     */
    private int sampleRate;         //录音采样率
    /**
     * This field and the two alarm fields below are not set by refreshData, so they stay null or 0
     * unless fastjson supplies them.
     */
    private String equalizerValue;  //均衡器参数
    private int alarmType;          //提示音类型
    private int alarmInterval;      //提示音间隔

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getRingStreamType() {
        return ringStreamType;
    }

    public void setRingStreamType(int ringStreamType) {
        this.ringStreamType = ringStreamType;
    }

    public int getRecordSourceType() {
        return recordSourceType;
    }

    public void setRecordSourceType(int recordSourceType) {
        this.recordSourceType = recordSourceType;
    }

    public String getSamplingRates() {
        return samplingRates;
    }

    public void setSamplingRates(String samplingRates) {
        this.samplingRates = samplingRates;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getEqualizerValue() {
        return equalizerValue;
    }

    public void setEqualizerValue(String equalizerValue) {
        this.equalizerValue = equalizerValue;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getAlarmInterval() {
        return alarmInterval;
    }

    public void setAlarmInterval(int alarmInterval) {
        this.alarmInterval = alarmInterval;
    }

    @Override
    public String toString() {
        // String fields are quoted and a null one prints as null, so an unset token shows as
        // token='null'.
        return "AudioConfig{" +
                "token='" + token + '\'' +
                ", streamType=" + streamType +
                ", ringStreamType=" + ringStreamType +
                ", recordSourceType=" + recordSourceType +
                ", samplingRates='" + samplingRates + '\'' +
                ", sampleRate=" + sampleRate +
                ", equalizerValue='" + equalizerValue + '\'' +
                ", alarmType=" + alarmType +
                ", alarmInterval=" + alarmInterval +
                '}';
    }
}
