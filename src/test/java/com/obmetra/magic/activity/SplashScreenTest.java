/*
 * Checks SplashScreen's start-up call. The test waits for the backend's status answer, then
 * advances the main looper's clock 2.5 seconds to pass the screen's delay. A live server shows its
 * message and moves on to MainActivity. A server flagged not live toasts its message and starts
 * nothing.
 */
package com.obmetra.magic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.obmetra.magic.BackendTest;
import com.obmetra.magic.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SplashScreenTest extends BackendTest {

    @Test
    public void liveServerShowsItsMessageAndOpensMainActivityAfterTheDelay() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TextView loading = splash.findViewById(R.id.txtLoading);
        waitFor(() -> loading.getText().toString().equals("Welcome to Magic World"));
        // Nothing has started before the clock moves, so the launch waits on the delay and not
        // just on the answer.
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverThatIsNotLiveToastsItsMessageAndStays() throws Exception {
        // live is backend state that later tests also see, so finally restores it.
        backend.live = false;
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            String message = "Magic World is down for maintenance, please come back later";
            waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
            // The same 2.5 seconds as the live case, so staying put does not come from waiting too
            // little.
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            backend.live = true;
        }
    }
}
