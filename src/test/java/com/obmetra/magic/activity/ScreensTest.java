/*
 * Logs a member in through the real sign-up flow, then opens a screen and polls until it fills
 * from the backend. cell reads text from the R.id.maintable table by row and column. In both table
 * tests row 0 holds a header and the first data row is row 2, so a table with one entry has three
 * children.
 */
package com.obmetra.magic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obmetra.magic.BackendTest;
import com.obmetra.magic.R;
import com.obmetra.magic.helper.SessionPrefs;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The screens that show what the stand-in holds for the logged-in member. */
public class ScreensTest extends BackendTest {

    private static String cell(Activity activity, int row, int column) {
        // Each row is cast to TableRow and each cell to TextView; any other child type throws
        // ClassCastException.
        TableRow tableRow = (TableRow) ((TableLayout) activity.findViewById(R.id.maintable)).getChildAt(row);
        return ((TextView) tableRow.getChildAt(column)).getText().toString();
    }

    @Test
    public void inviteShowsTheReferCodeAndSharesIt() throws Exception {
        String apiKey = logIn(newMobile(), "");
        String code = backend.member(apiKey).referCode;
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        TextView codeView = invite.findViewById(R.id.referCode);
        // The code arrives by network, so the view is polled rather than read once.
        waitFor(() -> codeView.getText().toString().equals(code));
        assertEquals("Share your code and get 2 points for each friend who joins",
                ((TextView) invite.findViewById(R.id.referinfo)).getText().toString());

        invite.findViewById(R.id.btn_invite).performClick();
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text only has to contain the code; its other wording is not fixed.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void paymentHistoryListsThePayoutsUnderTheHeader() throws Exception {
        String mobile = newMobile();
        logIn(mobile, "");
        // Added before the screen opens, so the screen's first fetch includes the payout.
        backend.addPayout(mobile, 50, "Paid");
        PayhistryActivity history = Robolectric.buildActivity(PayhistryActivity.class).setup().get();
        TableLayout table = history.findViewById(R.id.maintable);
        waitFor(() -> table.getChildCount() == 3);
        assertEquals("Date", cell(history, 0, 0));
        assertEquals(mobile, cell(history, 2, 0));
        assertEquals("Paid", cell(history, 2, 1));
        assertEquals("50", cell(history, 2, 2));
    }

    @Test
    public void referListShowsTheMembersWhoJoinedWithTheCode() throws Exception {
        String referrerKey = logIn(newMobile(), "");
        SessionPrefs session = new SessionPrefs(RuntimeEnvironment.getApplication());
        HashMap<String, String> referrer = session.getLoginDetails();
        String friend = newMobile();
        // Logging the friend in replaces the session, so the referrer's details are written back
        // before ReferActivity opens; otherwise the screen would fetch the friend's list.
        logIn(friend, backend.member(referrerKey).referCode);
        session.saveLoginDetails(referrer.get("amt"), referrer.get("apikey"), referrer.get("mobile"),
                referrer.get("unitid"), referrer.get("appid"), referrer.get("ver"));

        ReferActivity refers = Robolectric.buildActivity(ReferActivity.class).setup().get();
        TableLayout table = refers.findViewById(R.id.maintable);
        waitFor(() -> table.getChildCount() == 3);
        assertEquals("Mobile", cell(refers, 0, 0));
        assertEquals(friend, cell(refers, 2, 0));
        // A friend who has just joined is listed as Pending.
        assertEquals("Pending", cell(refers, 2, 1));
    }
}
