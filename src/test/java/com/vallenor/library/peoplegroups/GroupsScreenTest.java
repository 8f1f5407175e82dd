package com.vallenor.library.peoplegroups;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.LibApplication;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The groups screen of church 1: the login prompt signed out, the My Groups / All Groups tabs signed in. */
@RunWith(RobolectricTestRunner.class)
public class GroupsScreenTest {

    /** Opens church 1 on its groups area as a link would, answering the campus prompt with the first campus. */
    static ChurchActivity openGroups() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChurchActivity.class)
                .putExtra("com.vallenor.XTRA_CHURCH_ID", "1").putExtra("com.vallenor.XTRA_AREA_ID", "peoplegroups");
        ChurchActivity church = Robolectric.buildActivity(ChurchActivity.class, intent).setup().get();
        Host.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
                    android.widget.ListView l = ((AlertDialog) d).getListView();
                    l.performItemClick(l.getChildAt(0), 0, 0);
                    return true;
                }
            }
            return Host.texts(church.getWindow().getDecorView()).contains("Small Groups");
        }, 15000);
        Intent next = shadowOf(church).getNextStartedActivity();
        if (next == null) return church;
        return Robolectric.buildActivity(ChurchActivity.class, next.putExtra("com.vallenor.XTRA_AREA_ID", "peoplegroups"))
                .setup().get();
    }

    static void signIn(ChurchActivity church, String email, String password) throws Exception {
        com.google.common.util.concurrent.ListenableFuture<?> login =
                LibApplication.getInstance().getTHubUtils().loginWithEmailPasswordAsync(church, email, password);
        Host.waitFor(login::isDone, 15000);
        login.get();
    }

    @Test
    public void signedOutPromptThenGroupsListed() throws Exception {
        ChurchActivity church = openGroups();
        List<String> out = Host.waitFor(() -> {
            List<String> t = Host.texts(church.getWindow().getDecorView());
            return t.contains("Log in") ? t : null;
        }, 15000);
        assertTrue(String.valueOf(out), out != null && out.contains("Log in to find a group, join it and talk with its members."));

        signIn(church, "dana.miller@example.org", "grace2026");
        ChurchActivity signedIn = openGroups();
        List<String> in = Host.waitFor(() -> {
            List<String> t = Host.texts(signedIn.getWindow().getDecorView());
            return t.contains("All Groups") ? t : null;
        }, 20000);
        assertTrue(String.valueOf(in), in != null && in.contains("My Groups") && in.contains("Find a group"));
        assertFalse("the login prompt is gone", in.contains("Log in"));
    }
}
