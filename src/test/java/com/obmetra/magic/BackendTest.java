package com.obmetra.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obmetra.magic.activity.MainActivity;
import com.obmetra.magic.activity.SignupActivity;
import com.obmetra.magic.helper.SessionPrefs;
import com.obmetra.magic.service.HttpService;

import example.backend.BackendServer;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app against the backend stand-in, started once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // The server is shared by every test in the JVM, so members and outbox carry over. That is
        // why tests use fresh numbers from newMobile.
        backend = BackendServer.get();
    }

    /** Idles the main looper, where Volley answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 1000 rounds of 10 ms, about 10 s plus idling. The final assert turns a
        // timeout into a failure instead of a pass.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static String newMobile() {
        // This is "9" followed by 100000000–999999999, so always 10 digits. For example, 9 +
        // 123456789 gives "9123456789".
        return "9" + (100000000 + new Random().nextInt(900000000));
    }

    protected static void type(SignupActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Requests an OTP on SignupActivity's page 0 and waits for page 1. */
    protected static SignupActivity requestOtp(String name, String email, String mobile) throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.inputName, name);
        type(signup, R.id.inputEmail, email);
        type(signup, R.id.inputMobile, mobile);
        // Does not wait. Callers wait for the OTP or for the page change.
        signup.findViewById(R.id.btn_request_sms).performClick();
        return signup;
    }

    /** The OTP that the stand-in last sent to this number. */
    protected String otpSentTo(String mobile) {
        String otp = null;
        // The outbox is scanned from a copy. The last match wins, so a resent OTP replaces an
        // earlier one.
        for (String sms : backend.outbox.toArray(new String[0])) {
            if (sms.startsWith(mobile + ": ")) {
                // Assumes the OTP is the last six characters of the SMS.
                otp = sms.substring(sms.length() - 6);
            }
        }
        return otp;
    }

    /** Runs HttpService as the host would for what verifyOtp handed to startService. */
    protected static void runHttpService(SignupActivity signup) {
        // Robolectric only records startService, so the test builds the service from the recorded
        // intent.
        Intent intent = shadowOf(signup).getNextStartedService();
        Robolectric.buildService(HttpService.class, intent).create().startCommand(0, 1);
    }

    /** Signs a new member up and logs in through SignupActivity and HttpService, which opens MainActivity; returns the api key. */
    protected String logIn(String mobile, String refer) throws Exception {
        SignupActivity signup = requestOtp("Asha", "asha@example.com", mobile);
        waitFor(() -> otpSentTo(mobile) != null);
        type(signup, R.id.inputRefer, refer);
        type(signup, R.id.inputOtp, otpSentTo(mobile));
        signup.findViewById(R.id.btn_verify_otp).performClick();
        runHttpService(signup);
        SessionPrefs session = new SessionPrefs(RuntimeEnvironment.getApplication());
        // The login is saved later on the main looper, so the test waits for the stored mobile.
        waitFor(() -> mobile.equals(session.getLoginDetails().get("mobile")));
        // HttpService starts MainActivity from its own context, so the start is read from the
        // application's shadow.
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        return session.getLoginDetails().get("apikey");
    }
}
