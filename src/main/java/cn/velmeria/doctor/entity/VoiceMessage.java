/*
 * Ties an audio file path to its playing flag and LinearLayout view.
 */
package cn.velmeria.doctor.entity;

import android.widget.LinearLayout;

/**
 * 语音消息
 */
public class VoiceMessage {
    public String filePath;
    public boolean isPlaying;            //是否正在播放
    public LinearLayout view;
}
