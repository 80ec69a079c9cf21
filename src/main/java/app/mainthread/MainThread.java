/*
 * Static helpers for running work on the Android main thread through one CallbackHandler created
 * in the static initializer. post and postDelayed always queue, while runOnMainThread runs inline
 * when the caller is already on the main thread. Messages reaching that handler go to every
 * listener stored in the MultiMap under msg.what.
 */
package app.mainthread;

import android.os.Looper;
import android.os.Message;

import java.util.List;

public class MainThread {

    /**
     * The dispatcher only reads this map; a what code with no entry reaches no listener.
     */
    private static MultiMap<Integer, CallbackHandler.Listener> listeners;
    private static CallbackHandler.Listener dispatcher;
    private static CallbackHandler mainHandler;

    static {
        listeners = new MultiMap<Integer, CallbackHandler.Listener>();
        dispatcher = new CallbackHandler.Listener() {
            @Override
            public void handleMessage(Message msg) {
                // Listeners run one after another in list order on the main thread.
                List<CallbackHandler.Listener> list = listeners.get(msg.what);
                if (list != null) {
                    for (CallbackHandler.Listener l : list) {
                        l.handleMessage(msg);
                    }
                }
            }
        };
        mainHandler = new CallbackHandler(dispatcher);
    }

    public static boolean isMainThread() {
        // Checks by thread identity against the main looper's thread.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
    
    public static void post(Runnable runnable){
        mainHandler.post(runnable);
    }
    
    public static void postDelayed(Runnable runnable, int millis){
        // The delay is in milliseconds from the moment of the call.
        mainHandler.postDelayed(runnable, millis);
    }

    public static void runOnMainThread(Runnable task) {
        // 判断当前线程是否是主线程，如果是就直接执行，否则就放到主线程中来执行
        if (MainThread.isMainThread()) {
            // Run inline, the task has finished before runOnMainThread returns; posted from
            // another thread, the call returns at once.
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
