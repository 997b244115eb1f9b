/*
 * Covers SignupActivity's two-page flow on a vertical ViewPager. Page 0 takes name, email and
 * mobile and asks the backend for an OTP. Page 1 takes the OTP and refer code and hands them to
 * HttpService. The tests track the flow through the current page, the visibility of the
 * edit-mobile row and SessionPrefs flags. Bad input is checked to send nothing, and server answers
 * are checked through toasts, the backend's pending and member records and the started service or
 * activity.
 */
package com.obmetra.magic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmetra.magic.BackendTest;
import com.obmetra.magic.R;
import com.obmetra.magic.helper.SessionPrefs;

import example.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignupActivityTest extends BackendTest {

    /**
     * Shared by each SessionPrefs built here, so they all read the same stored values.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static int page(SignupActivity signup) {
        return ((ViewPager) signup.findViewById(R.id.viewPagerVertical)).getCurrentItem();
    }

    private static boolean editShown(SignupActivity signup) {
        return signup.findViewById(R.id.layout_edit_mobile).getVisibility() == View.VISIBLE;
    }

    @Test
    public void badInputGetsItsMessageAndSendsNothing() throws Exception {
        requestOtp("", "asha@example.com", "9876543210");
        assertEquals("Please enter your details", ShadowToast.getTextOfLatestToast());

        SignupActivity signup = requestOtp("Asha", "asha.example.com", "9876543210");
        // A malformed email is flagged as an error on the field rather than in a toast.
        assertEquals("Please Enter Valid Email", ((EditText) signup.findViewById(R.id.inputEmail)).getError());

        // Nine digits, e.g. 987654321, fail the mobile check.
        requestOtp("Asha", "asha@example.com", "987654321");
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());

        // Verify with an empty OTP field is also refused. No service has been started and no
        // mobile stored, so none of the bad inputs went further.
        signup.findViewById(R.id.btn_verify_otp).performClick();
        assertEquals("Please enter the OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signup).getNextStartedService());
        assertNull(new SessionPrefs(app).getMobileNumber());
    }

    @Test
    public void goodDetailsGoEncryptedAndOpenTheOtpPage() throws Exception {
        String mobile = newMobile();
        SignupActivity signup = requestOtp("Asha", "asha@example.com", mobile);
        waitFor(() -> page(signup) == 1);

        // The backend's pending record holds the name and email exactly as typed.
        BackendServer.Member pending = backend.pending(mobile);
        assertEquals("Asha", pending.name);
        assertEquals("asha@example.com", pending.email);
        assertEquals(mobile, ((TextView) signup.findViewById(R.id.txt_edit_mobile)).getText().toString());
        assertTrue(editShown(signup));
        assertTrue(new SessionPrefs(app).isWaitingForSms());

        // A new screen opens on page 1 because the waiting-for-SMS flag survives in SessionPrefs.
        // The edit button returns to page 0, hides the row and clears the flag.
        SignupActivity restarted = Robolectric.buildActivity(SignupActivity.class).setup().get();
        assertEquals(1, page(restarted));
        restarted.findViewById(R.id.btn_edit_mobile).performClick();
        assertEquals(0, page(restarted));
        assertFalse(editShown(restarted));
        assertFalse(new SessionPrefs(app).isWaitingForSms());
    }

    @Test
    public void errorAnswerIsToastedAndStaysOnTheFirstPage() throws Exception {
        String mobile = newMobile();
        // Clearing only the local session leaves the number registered on the backend, so a second
        // OTP request gets an error answer.
        logIn(mobile, "");
        new SessionPrefs(app).clear();

        SignupActivity signup = requestOtp("Asha", "asha@example.com", mobile);
        String message = "Error: Mobile number " + mobile + " is already registered";
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, page(signup));
        // An error answer sets no waiting flag, so a restart would open on page 0.
        assertFalse(new SessionPrefs(app).isWaitingForSms());
    }

    @Test
    public void rightOtpLogsInThroughHttpServiceAndOpensMainActivity() throws Exception {
        String mobile = newMobile();
        String apiKey = logIn(mobile, "");

        SessionPrefs session = new SessionPrefs(app);
        assertEquals(mobile, backend.member(apiKey).mobile);
        assertEquals(mobile, session.getLoginDetails().get("mobile"));
        assertEquals(String.valueOf(backend.startBalance), session.getLoginDetails().get("amt"));
        // Both ids come from the login profile that HttpService stored.
        assertEquals(backend.adUnitId, session.getAdUnitId());
        assertEquals(backend.appId, session.getAppId());

        // A logged-in user who opens the sign-up screen is sent straight to MainActivity.
        SignupActivity again = Robolectric.buildActivity(SignupActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOtpLogsNobodyIn() throws Exception {
        String mobile = newMobile();
        SignupActivity signup = requestOtp("Asha", "asha@example.com", mobile);
        waitFor(() -> page(signup) == 1);
        // This code is not the one the backend sent, so the answer is an error that HttpService
        // only toasts.
        type(signup, R.id.inputOtp, "0000000");
        signup.findViewById(R.id.btn_verify_otp).performClick();
        runHttpService(signup);

        waitFor(() -> "Error: Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new SessionPrefs(app).isLoggedIn());
        // The number stays pending on the backend and is not made a member.
        assertEquals(mobile, backend.pending(mobile).mobile);
    }
}
