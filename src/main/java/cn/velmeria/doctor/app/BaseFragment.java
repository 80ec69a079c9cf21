/*
 * Base fragment with shared logging and toast helpers, plus a CallbackHandler that is created in
 * onCreate with the fragment as its listener and unregistered in onDestroy. startActivity also
 * plays the slide-in animation on the host activity.
 */
package cn.velmeria.doctor.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import app.mainthread.CallbackHandler;
import app.device.Logger2;

import cn.velmeria.doctor.util.anim.ActivityAnimUtils;

/**
 * 自定义基类Fragment，将常用方法放到基类中。
 *
 */

public class BaseFragment extends Fragment implements CallbackHandler.Listener {

    private Toast toast;
    /**
     * Null until onCreate runs, so onDestroy relies on onCreate having run first.
     */
    private CallbackHandler handler;

    public void logInfo(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public void logError(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    public void showToast(int resId) {
        showToast(getResources().getString(resId));
    }

    public void showToast(CharSequence msg) {
        cancelToast();
        // Uses the host activity's application context, so the fragment must be attached when this
        // is called.
        toast = Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new CallbackHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters every message type, so no further messages reach handleMessage after
        // destruction.
        handler.unregisterAll();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        ActivityAnimUtils.playSlideInAnim(getActivity());
    }

    /**
     * Empty default; subclasses override it to handle registered messages.
     */
    @Override
    public void handleMessage(Message msg) {

    }
}
