/*
 * Turns an AudioConfig into an Intent for AudioAdapterInfoUI that carries its settings as two
 * parallel string lists, one of names and one of values, and logs each pair.
 */
package app.common;

import android.content.Context;
import android.content.Intent;

import app.device.Logger2;
import cn.velmeria.doctor.entity.AudioConfig;

import cn.velmeria.doctor.ui.AudioAdapterInfoUI;

import java.util.ArrayList;

/**
 * 音频功能拓展接口启动intent创建
 */
public class AudioConfigIntents {

    public static Intent createAudioConfigIntent(Context context, AudioConfig audioConfig) {
        Intent intent = new Intent();
        // With a null context no target class is set, and the intent built below is thrown away
        // because the method then returns null.
        if (context != null) {
            intent.setClass(context, AudioAdapterInfoUI.class);
        }
        // keys and values stay index-aligned, with entry i of keys naming entry i of values, so a
        // new setting needs one add to each list in the same order.
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("AlarmInterval");
        // Concatenating with an empty string turns each getter result into text, and a null object
        // value becomes "null".
        values.add(audioConfig.getAlarmInterval() + "");
        keys.add("AlarmType");
        values.add(audioConfig.getAlarmType() + "");
        keys.add("EqualizerValue");
        values.add(audioConfig.getEqualizerValue() + "");
        keys.add("RecordSourceType");
        values.add(audioConfig.getRecordSourceType() + "");
        keys.add("RingStreamType");
        values.add(audioConfig.getRingStreamType() + "");
        keys.add("SamplingRates");
        values.add(audioConfig.getSamplingRates() + "");
        keys.add("StreamType");
        values.add(audioConfig.getStreamType() + "");
        keys.add("Token");
        values.add(audioConfig.getToken() + "");
        for (int i = 0; i < keys.size(); i++) {
            Logger2.log("AudioConfig", keys.get(i) + ": " + values.get(i));
        }
        intent.putExtra(AudioAdapterInfoUI.EXTRA_DATA_LIST_KEYS, keys);
        intent.putExtra(AudioAdapterInfoUI.EXTRA_DATA_LIST_VALUES, values);
        return context != null ? intent : null;
    }
}
