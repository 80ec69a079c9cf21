/*
 * Turns an AudioConfig into two parallel string lists, one of setting names and one of their
 * values. It logs each pair, then stores both lists as extras on an Intent aimed at
 * AudioAdapterInfoUI. The lists line up by index, so entry i of the keys names entry i of the
 * values, and any reader of the extras must pair them by position.
 */
package cn.velmeria.doctor.util.common;

import android.content.Context;
import android.content.Intent;

import cn.velmeria.doctor.ui.AudioAdapterInfoUI;
import app.device.Logger2;
import cn.velmeria.doctor.entity.AudioConfig;

import java.util.ArrayList;

public class AudioAdapterInfoUtil {

    /**
     * parse audio config to value
     *
     * @param context       context
     * @param audioConfig   audio config to list
     * @return  an Intent for AudioAdapterInfoUI, or null when context is null
     *
     */
    public static Intent parse(Context context, AudioConfig audioConfig) {
        // create an Intent targeting AudioAdapterInfoUI
        Intent intent = new Intent();

        // Without a context the Intent gets no target class, but the lists are still built and
        // logged before null is returned.
        if (context != null) {
            intent.setClass(context, AudioAdapterInfoUI.class);
        }

        ArrayList<String> keysArray = new ArrayList<>();
        ArrayList<String> valuesArray = new ArrayList<>();

        // AlarmInterval
        keysArray.add("AlarmInterval");
        // Appending "" turns each getter result into text; an object getter that returns null
        // becomes the string "null".
        valuesArray.add(audioConfig.getAlarmInterval() + "");

        // AlarmType
        keysArray.add("AlarmType");
        valuesArray.add(audioConfig.getAlarmType() + "");

        // EqualizerValue
        keysArray.add("EqualizerValue");
        valuesArray.add(audioConfig.getEqualizerValue() + "");

        // RecordSourceType
        keysArray.add("RecordSourceType");
        valuesArray.add(audioConfig.getRecordSourceType() + "");

        // RingStreamType
        keysArray.add("RingStreamType");
        valuesArray.add(audioConfig.getRingStreamType() + "");

        // SamplingRates
        keysArray.add("SamplingRates");
        valuesArray.add(audioConfig.getSamplingRates() + "");

        // StreamType
        keysArray.add("StreamType");
        valuesArray.add(audioConfig.getStreamType() + "");

        // Token
        keysArray.add("Token");
        valuesArray.add(audioConfig.getToken() + "");

        for (int i = 0; i < keysArray.size(); i++) {
            // Writes one line per pair, for example "StreamType: 3" for a stream type of 3.
            Logger2.logI("AudioConfig", keysArray.get(i) + ": " + valuesArray.get(i));
        }
        // An ArrayList matches the Serializable overload of putExtra, so both lists are stored as
        // Serializable extras.
        intent.putExtra(AudioAdapterInfoUI.EXTRA_DATA_LIST_KEYS, keysArray);
        intent.putExtra(AudioAdapterInfoUI.EXTRA_DATA_LIST_VALUES, valuesArray);
        // return this intent
        if (context != null) {
            return intent;
        }

        return null;
    }
}
