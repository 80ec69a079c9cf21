/*
 * start schedules a runnable on a main-looper Handler and records it per id, and cancel removes
 * and unschedules it. Both methods are synchronized on the helper. The runnable takes the same
 * lock to drop its own entry, then calls the listener outside the lock.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 id 计时的请求超时：start 后 ms 毫秒内未 cancel 则在主线程回调 onTimeout。
 */
public class TimeoutHelper<T> {

    public interface TimeoutListener<T> {
        void onTimeout(TimeoutHelper<T> helper, T id);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<T, Runnable> pending = new HashMap<>();
    private TimeoutListener<T> listener;

    public void setListener(TimeoutListener<T> listener) {
        this.listener = listener;
    }

    public synchronized void start(final T id, int ms) {
        // Restarting an id first drops its old timer, so only the latest start can fire.
        cancel(id);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (TimeoutHelper.this) {
                    // The entry is removed only if it is still this runnable, so a newer timer for
                    // the same id stays registered.
                    if (pending.get(id) == this) {
                        pending.remove(id);
                    }
                }
                // The listener is read when the timer fires, so a later setListener applies to
                // timers already running, and a null listener drops the callback.
                if (listener != null) {
                    listener.onTimeout(TimeoutHelper.this, id);
                }
            }
        };
        pending.put(id, r);
        handler.postDelayed(r, ms);
    }

    public synchronized void cancel(T id) {
        Runnable r = pending.remove(id);
        if (r != null) {
            handler.removeCallbacks(r);
        }
    }
}
