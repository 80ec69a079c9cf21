/*
 * Delivers a finished DeviceCheckTask's network, camera and microphone flags to its activity's
 * showResult when run.
 */
package cn.velmeria.doctor.ui;

class ShowResultRunnable implements Runnable {

    final DeviceCheckTask task;

    ShowResultRunnable(DeviceCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.showResult(task.networkOk, task.cameraOk, task.micOk);
    }

}
