/*
 * Checks MainActivity's routing without any network call: the logged-in case writes a session
 * straight into SessionPrefs. One activity instance serves all five buttons, because each tap only
 * starts another screen; logout comes last because it finishes the activity.
 */
package com.obmetra.magic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.obmetra.magic.BackendTest;
import com.obmetra.magic.R;
import com.obmetra.magic.helper.SessionPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends BackendTest {

    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutUserIsSentToSignup() {
        // Robolectric starts each test with fresh preferences, so there is no session and onCreate
        // redirects.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SignupActivity.class.getName(), next(main));
    }

    @Test
    public void loggedInUserOpensEachScreenAndLogsOut() {
        SessionPrefs session = new SessionPrefs(RuntimeEnvironment.getApplication());
        // The order follows saveLoginDetails: amount, api key, mobile, unit id, app id, ver.
        session.saveLoginDetails("5", "key", "9876543210", "unit", "app", "verified");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        int[] buttons = {R.id.btn_earn, R.id.btn_send_sms, R.id.btn_invite_friends, R.id.btn_refer_list,
                R.id.btn_pay_history};
        Class<?>[] screens = {Fun_Ern_Activity.class, SendSms.class, InviteFriendActivity.class,
                ReferActivity.class, PayhistryActivity.class};
        // buttons and screens are parallel arrays; entry i of one must match entry i of the other.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }

        main.findViewById(R.id.btn_logout).performClick();
        assertFalse(session.isLoggedIn());
        assertEquals(SignupActivity.class.getName(), next(main));
    }
}
