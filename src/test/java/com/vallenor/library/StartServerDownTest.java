/*
 * Checks the first start when the server can't be reached and nothing is cached. Before the tests
 * the server is started only to learn its port and is then stopped; afterwards it is started again
 * on that port with the data folder, so later test classes find it running. The test waits for the
 * splash's no-connection dialog and then checks that no church activity was started.
 */
package com.vallenor.library;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.vallenor.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The start with the server down from the app's first moment and nothing cached: the splash says there is no connection. */
@RunWith(RobolectricTestRunner.class)
public class StartServerDownTest {
    private static int port;

    @BeforeClass
    public static void serverDown() {
        port = Host.startServer();
        StandInServer.stop();
    }

    @AfterClass
    public static void serverUp() throws Exception {
        StandInServer.start(port, new File("../stubs/data").getCanonicalPath());
    }

    @Test
    public void splashShowsNoConnection() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        String message = main.get().getString(R.string.error_no_connection);
        Dialog dialog = Host.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(message) ? d : null;
        }, 15000);
        assertNotNull("the no-connection dialog shows", dialog);
        // A one-second wait on a condition that never holds gives the splash time to start an
        // activity, if it were going to, before the check that none was started.
        Host.waitFor(() -> null, 1000);
        assertNull("no church opens", shadowOf(main.get()).getNextStartedActivity());
    }
}
