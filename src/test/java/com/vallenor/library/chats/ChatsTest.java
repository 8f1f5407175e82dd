package com.vallenor.library.chats;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.LibApplication;
import com.vallenor.library.peoplegroups.GroupMembersOnlineCache;
import com.vallenor.standin.StandInServer;
import java.util.concurrent.Future;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatsTest {

    /** Signing in connects the app to the realtime service: its presence channel shows the member online. */
    @Test
    public void signInMarksMemberOnlineThroughPresence() throws Exception {
        Host.startServer();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChurchActivity.class)
                .putExtra("com.vallenor.XTRA_CHURCH_ID", "1");
        ActivityController<ChurchActivity> church = Robolectric.buildActivity(ChurchActivity.class, start).setup();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog campus = ShadowDialog.getLatestDialog();
        if (campus instanceof AlertDialog && ((AlertDialog) campus).getListView() != null) {
            android.widget.ListView l = ((AlertDialog) campus).getListView();
            l.performItemClick(l.getChildAt(0), 0, 0);
        }
        Future<?> login = LibApplication.getInstance().getTHubUtils()
                .loginWithEmailPasswordAsync(church.get(), "dana.miller@example.org", "grace2026");
        Host.waitFor(login::isDone, 10000);
        String dana = StandInServer.get().getAccounts().findByEmail("dana.miller@example.org").peopleId;
        assertTrue("the server sees her on the presence channel",
                Host.waitFor(() -> StandInServer.get().getPusher().presentIds("presence-grace-community").contains(dana), 10000));
        assertTrue("the app marks her online",
                Host.waitFor(() -> GroupMembersOnlineCache.INSTANCE.isMemberOnline(dana), 5000));
    }
}
