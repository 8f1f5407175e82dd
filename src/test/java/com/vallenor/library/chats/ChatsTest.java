package com.vallenor.library.chats;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.LibApplication;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatsTest {
    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Host.startServer();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChurchActivity.class)
                .putExtra("com.vallenor.XTRA_CHURCH_ID", "1");
        ActivityController<ChurchActivity> church = Robolectric.buildActivity(ChurchActivity.class, start).setup();
        Host.waitFor(() -> null, 2000);
        java.util.concurrent.Future<?> login = LibApplication.getInstance().getTHubUtils()
                .loginWithEmailPasswordAsync(church.get(), "dana.miller@example.org", "grace2026");
        Host.waitFor(login::isDone, 10000);
        System.out.println("LOGIN " + login.get());
        church.newIntent(new Intent(start).putExtra("com.vallenor.XTRA_AREA_ID", "chats"));
        for (int i = 0; i < 4; i++) {
            Host.waitFor(() -> null, 1500);
            System.out.println("SCREEN " + i + " " + Host.texts(church.get().getWindow().getDecorView()));
        }
        System.out.println("TREE\n" + Host.dump(church.get().getWindow().getDecorView(), ""));
    }
}
