/*
 * Tests sending a message from SendSms. send fills the recipient and text fields on a fresh screen
 * and taps send. Results are checked in three places: the backend's outbox, the member's backend
 * balance and the "amt" value cached in SessionPrefs. Each message sent costs one point.
 */
package com.obmetra.magic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obmetra.magic.BackendTest;
import com.obmetra.magic.R;
import com.obmetra.magic.helper.SessionPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SendSmsTest extends BackendTest {

    private static SendSms send(String to, String text) {
        SendSms sms = Robolectric.buildActivity(SendSms.class).setup().get();
        ((EditText) sms.findViewById(R.id.to)).setText(to);
        ((EditText) sms.findViewById(R.id.sms)).setText(text);
        sms.findViewById(R.id.btn_send).performClick();
        return sms;
    }

    private static String storedBalance() {
        return new SessionPrefs(RuntimeEnvironment.getApplication()).getLoginDetails().get("amt");
    }

    @Test
    public void messageGoesOutAndEachSendTakesAPoint() throws Exception {
        String apiKey = logIn(newMobile(), "");
        String to = newMobile();
        SendSms sms = send(to, "Hello there");
        waitFor(() -> "Sms Send Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Outbox entries read "<number>: <text>", newest last.
        assertEquals(to + ": Hello there", backend.outbox.get(backend.outbox.size() - 1));
        // The locally stored amount drops too: startBalance - 1 after the first send.
        assertEquals(String.valueOf(backend.startBalance - 1), storedBalance());
        assertEquals(MainActivity.class.getName(),
                shadowOf(sms).getNextStartedActivity().getComponent().getClassName());

        // A second send from a new screen leaves startBalance - 2 on both the backend and the
        // device.
        send(to, "Again");
        waitFor(() -> backend.member(apiKey).balance == backend.startBalance - 2);
        assertEquals(String.valueOf(backend.startBalance - 2), storedBalance());
    }

    @Test
    public void emptyFieldsAndZeroBalanceAreRefused() throws Exception {
        logIn(newMobile(), "");
        // An empty recipient is refused on the device before any request.
        send("", "Hello there");
        assertEquals("Please enter your details", ShadowToast.getTextOfLatestToast());

        // startBalance is backend state that later tests also read, so finally resets it to 10
        // even if this login fails.
        backend.startBalance = 0;
        try {
            logIn(newMobile(), "");
        } finally {
            backend.startBalance = 10;
        }
        String to = newMobile();
        SendSms sms = send(to, "Hello there");
        // With a zero balance the screen refuses at once and returns to MainActivity, and the
        // number never appears in the outbox.
        assertEquals("Your Amount Is Low Please Earn Point", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
        assertFalse(backend.outbox.toString().contains(to));
    }
}
