/*
 * Holds two nested settings objects, a device audio configuration and a set of processing
 * parameters, behind plain getters and setters, and prints both through toString.
 */
package cn.velmeria.doctor.entity;

/**
 * 音频适配信息：机型音频配置和诊室 PCC 参数，由 AudioAdapterManager 提供
 * <p>
 * Both parts start as empty objects, so getAudioConfig() and getAudioParams() never return
 * null unless null is set.
 */
public class AudioAdapter {

    /**
     * A setter replaces the reference, so callers still holding the old object keep seeing the old
     * values.
     */
    private AudioConfig audioConfig = new AudioConfig();
    private AudioParams audioParams = new AudioParams();

    public AudioConfig getAudioConfig() {
        return audioConfig;
    }

    public void setAudioConfig(AudioConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    public AudioParams getAudioParams() {
        return audioParams;
    }

    public void setAudioParams(AudioParams audioParams) {
        this.audioParams = audioParams;
    }

    @Override
    public String toString() {
        return "AudioAdapter{" +
                "audioConfig=" + audioConfig +
                ", audioParams=" + audioParams +
                '}';
    }

    /**
     * 诊室音频处理参数，ConsultRoomUI 传给 setPccParam
     */
    public static class AudioParams {

        /**
         * Both strings start empty rather than null, so reading them before any set never yields
         * null.
         */
        private String pccType = "";    //PCC 类型
        private String noiseType = "";  //降噪类型
        /**
         * The two ints stay at 0 until they are set, and the setters check no range.
         */
        private int mute;               //静音检测
        private int gain;               //增益

        public String getPccType() {
            return pccType;
        }

        public void setPccType(String pccType) {
            this.pccType = pccType;
        }

        public String getNoiseType() {
            return noiseType;
        }

        public void setNoiseType(String noiseType) {
            this.noiseType = noiseType;
        }

        public int getMute() {
            return mute;
        }

        public void setMute(int mute) {
            this.mute = mute;
        }

        public int getGain() {
            return gain;
        }

        public void setGain(int gain) {
            this.gain = gain;
        }

        /**
         * Wraps the two strings in single quotes, so an empty value still shows up in logs.
         */
        @Override
        public String toString() {
            return "AudioParams{" +
                    "pccType='" + pccType + '\'' +
                    ", noiseType='" + noiseType + '\'' +
                    ", mute=" + mute +
                    ", gain=" + gain +
                    '}';
        }
    }
}
