/*
 * Checks three giving paths from the launched church screen, each by the ACTION_VIEW intent it
 * sends or by the sheet texts it shows. The give button opens the church's giving page without
 * sign-in. Quick give in the signed-in account sheet opens a one-time gift for the last fund and
 * amount. The history sheet lists gifts with their funds and cards.
 */
package com.vallenor.library.giving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.R;
import com.vallenor.library.thub.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Giving: the church's giving page, giving again from the profile, and the giving history with its funds. */
@RunWith(RobolectricTestRunner.class)
public class GivingTest {

    @Test
    public void giveButtonOpensTheChurchsGivingPage() {
        ChurchActivity activity = Accounts.launch();
        // The sign-in sheet shows at launch and is closed so the home feed and its button can be
        // reached.
        assertNotNull(Accounts.sheetShows(activity, "Sign in to Grace Community Church", 10000));
        assertTrue(Accounts.closeSheet(activity));
        // The wait returns the button only once it exists and is shown; otherwise it gets null.
        View give = Host.waitFor(() -> {
            View fab = activity.findViewById(R.id.floating_give_button);
            return fab != null && fab.isShown() ? fab : null;
        }, 10000);
        assertNotNull("the home feed has the give button", give);
        give.performClick();
        // Robolectric records the started intent without starting anything, so the URL it would
        // open can be read.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The expected URL is the vallenor.server system property followed by "give/" and the
        // church id, 1.
        assertEquals(System.getProperty("vallenor.server") + "give/1", page.getDataString());
    }

    @Test
    public void quickGiveRepeatsTheLastGift() {
        ChurchActivity activity = Accounts.launch();
        Accounts.signInFromPrompt(activity, "dana.miller@example.org", "grace2026", "Dana Miller");
        assertNotNull(Accounts.sheetShows(activity, "General Fund", 20000));
        Accounts.openSheet(activity).findViewById(R.id.quick_give_button).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The fund name is form-encoded, with + for the space, and the amount 150 matches the
        // newest gift in the history test.
        assertEquals(System.getProperty("vallenor.server") + "giving.example/give_new/www/#/giving/give-one-time/1001?giving_to=General+Fund&amount=150",
                page.getDataString());
    }

    @Test
    public void historyShowsTheGiftsWithTheirFunds() {
        ChurchActivity activity = Accounts.launch();
        Accounts.signInFromPrompt(activity, "dana.miller@example.org", "grace2026", "Dana Miller");
        Accounts.openSheet(activity).findViewById(R.id.giving_history_button).performClick();
        List<String> history = Accounts.sheetShows(activity, "Building Fund", 20000);
        assertNotNull(history);
        assertTrue(history.toString(), history.containsAll(List.of("150", "General Fund", "Visa *4242", "50", "Missions",
                "25.5", " *6789")));
        // The General Fund gift is listed above the Missions gift.
        assertTrue(history.toString(), history.indexOf("General Fund") < history.indexOf("Missions"));
    }
}
