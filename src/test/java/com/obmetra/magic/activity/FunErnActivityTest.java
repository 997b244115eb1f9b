/*
 * Tests the ad-for-a-point screen by firing its InterstitialAd listener by hand and rewriting the
 * SharedPreferences files it reads: "ads", "limit" and "Andro". watchAd opens the screen, waits
 * for the greeting and a loaded ad, taps the button and fires onAdOpened. closeAfterWait then
 * backdates the stored "lTemp" so that onAdClosed counts the wait as over. Each test first logs a
 * new member in. Results are read from the backend's balance, the custom toast and the next
 * started activity.
 */
package com.obmetra.magic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.obmetra.magic.BackendTest;
import com.obmetra.magic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class FunErnActivityTest extends BackendTest {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static long now() {
        // In seconds, matching the stored "lTemp" and "time" values, which these tests shift by
        // seconds, e.g. 15 or 2 × 86400.
        return System.currentTimeMillis() / 1000;
    }

    private static String customToast() {
        // The screen shows a custom toast view, so its text is read from the R.id.texttoast child
        // rather than through getTextOfLatestToast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast)).getText().toString();
    }

    private static String next(Fun_Ern_Activity earn) {
        return shadowOf(earn).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the screen, waits for its notices and the ad, taps the button and plays the ad's opening. */
    private static Fun_Ern_Activity watchAd() throws Exception {
        Fun_Ern_Activity earn = Robolectric.buildActivity(Fun_Ern_Activity.class).setup().get();
        TextView notice = earn.findViewById(R.id.earnnotice);
        // The private field is read so the test can drive the ad's listener callbacks directly.
        InterstitialAd ad = ReflectionHelpers.getField(earn, "interstitialAd");
        waitFor(() -> notice.getText().toString().equals("Hello Asha, watch an ad to earn a point") && ad.isLoaded());
        earn.findViewById(R.id.ads).performClick();
        ad.getAdListener().onAdOpened();
        return earn;
    }

    /** Closes the ad after the 15-second wait, which the stored time says has passed. */
    private static void closeAfterWait(Fun_Ern_Activity earn) {
        // Writing now - 1 puts the stored time one second in the past, which the screen treats as
        // the 15 seconds having run out.
        prefs("ads").edit().putLong("lTemp", now() - 1).commit();
        ((InterstitialAd) ReflectionHelpers.getField(earn, "interstitialAd")).getAdListener().onAdClosed();
    }

    @Test
    public void adWatchedLongEnoughAddsAPointThenCooldownSendsBack() throws Exception {
        String apiKey = logIn(newMobile(), "");
        Fun_Ern_Activity earn = watchAd();
        assertEquals("Watch Ad", ((TextView) earn.findViewById(R.id.ads)).getText().toString());
        closeAfterWait(earn);

        assertEquals(MainActivity.class.getName(), next(earn));
        int points = backend.startBalance + 1;
        // The balance must rise by exactly one; points is a local so the lambda can capture it.
        waitFor(() -> backend.member(apiKey).balance == points);
        waitFor(() -> customToast().equals("Point added, your balance is " + points));

        // Opened again straight after a point, the screen shows the come-back toast and sends the
        // user back to MainActivity.
        Fun_Ern_Activity again = Robolectric.buildActivity(Fun_Ern_Activity.class).setup().get();
        assertTrue(customToast().startsWith("More Earn Please Come Back After "));
        assertEquals(MainActivity.class.getName(), next(again));
    }

    @Test
    public void adClosedBeforeTheCountdownEndsAddsNothingAndWhenItEndsAddsAPoint() throws Exception {
        String apiKey = logIn(newMobile(), "");
        Fun_Ern_Activity earn = watchAd();
        AdListener viewer = ((InterstitialAd) ReflectionHelpers.getField(earn, "interstitialAd")).getAdListener();
        // Closing while the stored time is still ahead is refused: a toast, no navigation and no
        // change to the balance.
        viewer.onAdLeftApplication();
        viewer.onAdClosed();

        assertEquals("Sorry! Point Not Added Point Because You can't Run 15 Sec ADds", customToast());
        assertNull(shadowOf(earn).getNextStartedActivity());
        assertEquals(backend.startBalance, backend.member(apiKey).balance);

        // The countdown's 15 seconds have passed.
        prefs("ads").edit().putLong("lTemp", prefs("ads").getLong("lTemp", 0) - 15).commit();
        // After the stored time is moved back 15 seconds, the same listener closes again and earns
        // the point, so an early close does not block a later one.
        viewer.onAdClosed();
        assertEquals(MainActivity.class.getName(), next(earn));
        waitFor(() -> backend.member(apiKey).balance == backend.startBalance + 1);
    }

    @Test
    public void dailyLimitCountsTodaysEarningsAndPushesTheNextADayAhead() throws Exception {
        logIn(newMobile(), "");
        // Example: todayEarn 50 with a "time" two days old; the screen starts a new count, so one
        // watch leaves todayEarn at 1, not 51.
        prefs("limit").edit().putLong("todayEarn", 50).putLong("time", now() - 2 * 86400).commit();
        closeAfterWait(watchAd());
        assertEquals(1, prefs("limit").getLong("todayEarn", 0));

        // Cleared before each further watch so the screen opens the ad again instead of stopping
        // at the come-back check seen in the first test.
        prefs("Andro").edit().clear().commit();
        // 49 + 1 = 50 does not yet hit the limit, so "time" stays at or below now.
        prefs("limit").edit().putLong("todayEarn", 49).commit();
        closeAfterWait(watchAd());
        assertTrue(prefs("limit").getLong("time", 0) <= now());

        prefs("Andro").edit().clear().commit();
        // 50 + 1 = 51 crosses the limit: "time" moves about a day ahead (more than now + 86000 s),
        // and three watches have raised the balance by three.
        closeAfterWait(watchAd());
        assertEquals(51, prefs("limit").getLong("todayEarn", 0));
        assertTrue(prefs("limit").getLong("time", 0) > now() + 86000);
        waitFor(() -> customToast().equals("Point added, your balance is " + (backend.startBalance + 3)));

        prefs("Andro").edit().clear().commit();
        // With the limit reached and "time" ahead, a fresh screen shows the daily-limit toast and
        // returns to MainActivity before any ad.
        Fun_Ern_Activity next = Robolectric.buildActivity(Fun_Ern_Activity.class).setup().get();
        assertTrue(customToast().startsWith("Today Earning Limit if You want More Earn Come Back Tomorrow."));
        assertEquals(MainActivity.class.getName(), next(next));
    }
}
