/*
 * Checks that the event bus delivers a posted code and its arguments to a listener method
 * annotated with that code. One method may carry several codes. A code with no listener is
 * dropped, and nothing arrives once the listener is unregistered. Delivery is checked only after
 * the main looper is idled, so handlers posted there have run.
 */
package com.obveren.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Event dispatch. This test sits outside com.obveren.core.eventbus, so its anonymous listeners are,
 * like the app's (CheckstandFlow, PayBox), non-public classes of another package.
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void postReachesAnonymousListenersUntilUnregistered() {
        final List<String> seen = new ArrayList<>();
        Object payListener = new Object() {
            // One method is registered for both codes 3 and 4; the posted arguments are passed
            // positionally, so "P1", 100 becomes "P1:100".
            @Action({3, 4})
            public void onPaymentEvent(String payId, int resultCode) {
                seen.add(payId + ":" + resultCode);
            }

            @Action(2003)
            public void onRefresh() {
                seen.add("refresh");
            }
        };
        EventBus.getInstance().register(payListener);
        // post returns the bus, so calls chain. Code 7 has no annotated method here, so its
        // argument is dropped without error.
        EventBus.getInstance().post(4, "P1", 100).post(2003).post(7, "other");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[P1:100, refresh]", seen.toString());

        EventBus.getInstance().unregister(payListener);
        EventBus.getInstance().post(3, "P2", 100);
        shadowOf(Looper.getMainLooper()).idle();
        // Still 2 entries, meaning the post of code 3 after unregistering reached nothing.
        assertEquals(2, seen.size());
    }
}
