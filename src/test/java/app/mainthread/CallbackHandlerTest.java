/*
 * Checks under Robolectric that when two CallbackHandlers register the same key 7 and the older
 * one then calls unregisterAll, a message sent to key 7 through HandlerRegistry still reaches the
 * newer handler, and only that one.
 */
package app.mainthread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages by key: a screen that closes after another took its key over leaves the key with it. */
@RunWith(RobolectricTestRunner.class)
public class CallbackHandlerTest {

    @Test
    public void aHandlerLeavingAfterAnotherTookItsKeyLeavesTheKeyToTheOther() {
        List<String> got = new ArrayList<>();
        CallbackHandler older = new CallbackHandler(msg -> got.add("older"));
        CallbackHandler newer = new CallbackHandler(msg -> got.add("newer"));
        older.register(7);
        newer.register(7);
        older.unregisterAll();
        assertTrue(HandlerRegistry.send(7));
        // The send only posts the message, so the shadowed main looper is idled to run the
        // callbacks before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("newer"), got);
    }
}
