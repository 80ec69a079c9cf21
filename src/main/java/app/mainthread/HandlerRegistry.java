/*
 * A static table from message what codes to Handlers, so code can send by number without holding
 * the handler. Each key holds one handler and the latest register wins; send, sendWithData and
 * dispatch look the handler up by what and return false when none is registered.
 */
package app.mainthread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

public class HandlerRegistry {

    private static SparseArray<Handler> handlers = new SparseArray<Handler>();

    public static void register(Integer key, Handler handler) {
        // Silently replaces any handler already stored for the key.
        handlers.put(key, handler);
    }

    /**
     * Removes the key only while this handler holds it, so a handler that registered the key
     * later keeps it.
     */
    public static void unregister(Integer key, Handler handler) {
        // Compares by identity, so only the exact instance that holds the key can remove it.
        if (handlers.get(key) == handler) {
            handlers.remove(key);
        }
    }

    public static boolean send(int msgWhat) {
        Handler h = handlers.get(msgWhat);
        if (h == null) {
            return false;
        }

        Message msg = new Message();
        // The same integer serves as the lookup key and as the what code the handler sees.
        msg.what = msgWhat;

        h.sendMessage(msg);
        return true;
    }

    public static boolean sendWithData(int msgWhat, Bundle bundle) {
        Handler h = handlers.get(msgWhat);
        if (h == null) {
            return false;
        }

        Message msg = new Message();
        msg.what = msgWhat;
        // A null bundle leaves the message without data instead of setting it.
        if (bundle != null) {
            msg.setData(bundle);
        }

        h.sendMessage(msg);
        return true;
    }

    /**
     * The given Message is queued as it is, and msg.what picks the target; Android rejects a
     * Message that is already queued.
     */
    public static boolean dispatch(Message msg) {
        Handler h = handlers.get(msg.what);
        if (h == null) {
            return false;
        } else {
            h.sendMessage(msg);
            return true;
        }
    }
}
