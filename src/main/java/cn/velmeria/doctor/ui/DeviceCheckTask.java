/*
 * Checks the device for a working network, camera and microphone, then reports the results on
 * screen. The network state is read once, when the task is built. The background step opens and
 * releases the camera and records a short audio sample into the temp path. The three flags live on
 * the task itself. After the background step, the UI step posts a ShowResultRunnable that reads
 * them two seconds later.
 */
package cn.velmeria.doctor.ui;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioRecord;

import app.device.Logger2;
import app.device.task.BackgroundTask;
import app.device.task.TaskResult;

import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.receiver.NetStateReceiver;

import com.lmmedia.MaxAmplitudeChangeListener;
import com.lmmedia.MsgAudioRecord;

class DeviceCheckTask extends BackgroundTask<Void> {

    /**
     * Kept so the task can query the package manager and network state, and so ShowResultRunnable
     * can reach showResult.
     */
    final EnvironmentTestUI activity;

    boolean networkOk;
    /**
     * Camera and microphone start as passing; the checks in runOnBackground clear them on failure.
     */
    boolean cameraOk = true;
   boolean micOk = true;
    String recordFileName = "";

    DeviceCheckTask(EnvironmentTestUI activity) {
        this.activity = activity;
        networkOk = NetStateReceiver.isNetworkAvailable(activity);
    }

    @Override
    protected void runOnBackground(TaskResult<Void> result) {
        // A device without the camera feature fails the camera check without trying to open one.
        if (activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            Camera camera = null;
            try {
                camera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
                cameraOk = false;
            } finally {
                if (null != camera) {
                    // Released at once so the camera is not held once the check is done.
                    camera.release();
                }
            }
        } else {
            cameraOk = false;
        }

        final MsgAudioRecord msgAudioRecord = new MsgAudioRecord(0);
        try {
            Logger2.log("EnvironmentTestUI", "->startTest->进入try");
            MaxAmplitudeChangeListener maxAmplitudeChangeListener = new MaxAmplitudeChangeListener() {

                @Override
                public void onMaxAmplitudeChanged(int amplitude) {
                }

                @Override
                public void onPrepare() {
                }
            };

            msgAudioRecord.setListener(maxAmplitudeChangeListener, 80);
            recordFileName = String.valueOf(System.currentTimeMillis());
            int startResult = msgAudioRecord.start(SdManager.getInstance()
                    .getTempPath(), recordFileName);
            // The microphone counts as working only if start returned 0 and the recorder reports
            // that it is actually recording.
            if (0 == startResult && msgAudioRecord.aRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                try {
                    // Waits 400 ms after starting before reading 320 bytes from the recorder.
                    Thread.sleep(400);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int bufLengh = 320;
                byte[] b = new byte[bufLengh];
                msgAudioRecord.aRecord.read(b, 0, b.length);
                msgAudioRecord.aRecord.stop();
                msgAudioRecord.cancle();
                msgAudioRecord.release();
                int value = 0;
                for (int i = 0; i < b.length; i++) {
                    // Sums the signed sample bytes; a buffer of all zeros, for example, sums to 0
                    // and marks the microphone as failed.
                    value += b[i];
                    Logger2.log("EnvironmentTestUI", "->b[i]:" + b[i]);
                }
                Logger2.log("EnvironmentTestUI", "->value:" + value);
                // 采样全为零视为麦克风无输入
                if (value == 0) {
                    micOk = false;
                } else {
                    micOk = true;
                }
            } else {
                micOk = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("EnvironmentTestUI", "->startTest->捕获异常" + e);
            micOk = false;
        } finally {
            Logger2.log("EnvironmentTestUI", "->startTest->finally");
            // Covers the paths that leave the recorder running, such as an exception thrown after
            // start, so it is still cancelled and released.
            if (msgAudioRecord.isRecording()) {
                msgAudioRecord.cancle();
                msgAudioRecord.release();
            }
        }
    }

    @Override
    protected void runOnUIThread(TaskResult<Void> result) {
        Logger2.log("EnvironmentTestUI", "->runOnUIThread->开始");
        // Delays the result display by 2000 ms on the activity's handler rather than showing it at
        // once.
        activity.getHandler().postDelayed(new ShowResultRunnable(this), 2000);
    }

}
