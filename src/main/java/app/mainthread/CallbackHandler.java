/*
 * A Handler on the main looper that passes each message to a replaceable Listener and remembers
 * which integer keys it has put into HandlerRegistry. register adds a key to the local set and to
 * the registry once; unregisterAll removes only the registry entries that still point at this
 * handler, then clears the set.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;

public class CallbackHandler extends Handler {

    public static interface Listener {
        public void handleMessage(Message msg);
    }

    private Listener listener;
    private Set<Integer> keys = new HashSet<Integer>();

    public CallbackHandler(Listener listener) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
        // created the handler.
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public void register(int key) {
        // A key already in the set is not registered again, so if another handler took the key in
        // the meantime, calling register here does not take it back.
        if (keys.add(key)) {
            HandlerRegistry.register(key, this);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void unregisterAll() {
        for (Integer key : keys) {
            HandlerRegistry.unregister(key, this);
        }
        keys.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        // With no listener set, the message is dropped.
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }
}
