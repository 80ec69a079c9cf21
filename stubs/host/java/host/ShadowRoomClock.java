// 替身：系统时钟的 SystemClock.sleep。Robolectric 的暂停时钟把 sleep 当作把假时钟往前拨，所以
// 后台线程里按 sleep 计时的循环（诊室计时器、视频引擎的线程）会空转不停；这里在主线程以外像
// 系统那样真等这么久（其余一切仍是 Robolectric 的暂停时钟）。
package host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(SystemClock.class)
public class ShadowRoomClock extends ShadowPausedSystemClock {

    /** 主线程上照旧拨假时钟；其他线程真等，被打断也等满，之后保留打断标记（同系统的 sleep） */
    @Implementation
    protected static void sleep(long ms) {
        if (Looper.getMainLooper() != null && Looper.getMainLooper().isCurrentThread()) {
            // Unlike Android's SystemClock.sleep, the main thread does not block here;
            // Robolectric's paused clock just moves ahead by ms.
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        long end = System.nanoTime() + ms * 1000000L;
        boolean interrupted = false;
        for (long left = ms; left > 0; left = (end - System.nanoTime()) / 1000000L) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
