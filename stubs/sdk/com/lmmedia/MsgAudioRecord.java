/*
 * Stand-in for the lmmedia AMR voice library (com.lmmedia), which no Maven registry serves. The
 * callers read the public AudioRecord field aRecord (recording state, raw samples), so recording
 * runs over android.media.AudioRecord, and the samples are encoded to an AMR-NB file (8 kHz mono,
 * "#!AMR\n" header) with the platform's MediaCodec encoder.
 */
package com.lmmedia;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone into an AMR file. start returns 0 when recording runs; a worker thread
 * reads the samples, encodes them and reports the peak level every interval.
 */
public class MsgAudioRecord {

    private static final int AMR_SAMPLE_RATE = 8000;
    private static final int AMR_BIT_RATE = 12200;
    private static final long TIMEOUT_US = 10000;

    public AudioRecord aRecord;

    private final int sampleRate;
    private MaxAmplitudeChangeListener listener;
    private int interval;
    private volatile boolean recording;
    private Thread worker;
    private MediaCodec encoder;
    private FileOutputStream out;
    private File file;
    private long encodedSamples;

    /**
     * @param sampleRate capture rate of the microphone; 0 means 8000 Hz
     */
    public MsgAudioRecord(int sampleRate) {
        this.sampleRate = sampleRate > 0 ? sampleRate : AMR_SAMPLE_RATE;
    }

    /**
     * @param interval milliseconds between two onMaxAmplitudeChanged calls
     */
    public void setListener(MaxAmplitudeChangeListener listener, int interval) {
        this.listener = listener;
        this.interval = interval;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Starts recording into dir/name.
     *
     * @return 0 when recording runs, a negative code when the microphone, the encoder or the file
     * could not be opened
     */
    public synchronized int start(String dir, String name) {
        if (recording) {
            return -1;
        }
        release();
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minBuffer <= 0) {
            return -2;
        }
        aRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, sampleRate * 2 / 5));
        if (aRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            release();
            return -3;
        }
        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB,
                    AMR_SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, AMR_BIT_RATE);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            new File(dir).mkdirs();
            file = new File(dir, name);
            out = new FileOutputStream(file);
            out.write("#!AMR\n".getBytes("US-ASCII"));
        } catch (IOException | RuntimeException e) {
            release();
            return -4;
        }
        aRecord.startRecording();
        if (aRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            release();
            return -5;
        }
        encodedSamples = 0;
        recording = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "MsgAudioRecord");
        worker.start();
        if (listener != null) {
            listener.onPrepare();
        }
        return 0;
    }

    /**
     * Ends the recording and keeps the file.
     */
    public synchronized void stop() {
        finish();
    }

    /**
     * Ends the recording and deletes the file.
     */
    public synchronized void cancle() {
        finish();
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Frees the microphone and the encoder; ends a recording still running and keeps its file.
     */
    public synchronized void release() {
        finish();
    }

    /**
     * Waits for the worker, then frees the microphone and the encoder and closes the file. aRecord
     * stays set (released) so that callers may still read its state.
     */
    private void finish() {
        recording = false;
        if (worker != null) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            worker = null;
        }
        if (aRecord != null) {
            aRecord.release();
        }
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        closeFile();
    }

    /**
     * Worker loop: 20 ms of samples per read, until stop or until the AudioRecord stops.
     */
    private void record() {
        short[] pcm = new short[sampleRate / 50];
        int peak = 0;
        long lastReport = SystemClock.uptimeMillis();
        try {
            while (recording) {
                int count = aRecord.read(pcm, 0, pcm.length);
                if (count <= 0) {
                    if (aRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        break;
                    }
                    continue;
                }
                for (int i = 0; i < count; i++) {
                    peak = Math.max(peak, Math.abs((int) pcm[i]));
                }
                encode(pcm, count, false);
                long now = SystemClock.uptimeMillis();
                if (listener != null && now - lastReport >= interval) {
                    listener.onMaxAmplitudeChanged(peak * 100 / 32768);
                    peak = 0;
                    lastReport = now;
                }
            }
            encode(pcm, 0, true);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            recording = false;
        }
    }

    /**
     * Feeds samples, taken down to 8 kHz, to the encoder and writes out what it returns. The last
     * call sends end of stream and waits for the encoder to empty.
     */
    private void encode(short[] pcm, int count, boolean end) throws IOException {
        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            ByteBuffer input = encoder.getInputBuffer(index);
            input.clear();
            input.order(ByteOrder.LITTLE_ENDIAN);
            int samples = (int) ((long) count * AMR_SAMPLE_RATE / sampleRate);
            samples = Math.min(samples, input.remaining() / 2);
            for (int i = 0; i < samples; i++) {
                input.putShort(pcm[(int) ((long) i * sampleRate / AMR_SAMPLE_RATE)]);
            }
            long timeUs = encodedSamples * 1000000L / AMR_SAMPLE_RATE;
            encodedSamples += samples;
            encoder.queueInputBuffer(index, 0, samples * 2, timeUs,
                    end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int outIndex = encoder.dequeueOutputBuffer(info, end ? TIMEOUT_US : 0);
            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
            if (outIndex < 0) {
                continue;
            }
            if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                ByteBuffer output = encoder.getOutputBuffer(outIndex);
                byte[] frame = new byte[info.size];
                output.position(info.offset);
                output.get(frame);
                out.write(frame);
            }
            encoder.releaseOutputBuffer(outIndex, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    private void closeFile() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            out = null;
        }
    }
}
