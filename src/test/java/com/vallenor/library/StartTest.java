package com.vallenor.library;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: the splash loads the home church from the stand-in server and opens it on its home area. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensHomeChurch() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = Host.waitFor(() -> shadowOf(main.get()).getNextStartedActivity(), 15000);
        assertNotNull("the splash opens a church", next);
        ActivityController<ChurchActivity> church = Robolectric.buildActivity(ChurchActivity.class, next).setup();
        for (int i = 0; i < 6; i++) {
            Host.waitFor(() -> null, 1000);
            System.out.println("SCREEN " + i + " " + Host.texts(church.get().getWindow().getDecorView()));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!d.isShowing()) continue;
                System.out.println("DIALOG " + d.getClass().getSimpleName() + " " + Host.texts(d.getWindow().getDecorView()));
                if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
                    android.widget.ListView l = ((AlertDialog) d).getListView();
                    l.performItemClick(l.getChildAt(0), 0, 0);
                    break;
                }
                if (d instanceof AlertDialog) ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
            }
            Intent n = shadowOf(church.get()).getNextStartedActivity();
            if (n != null) {
                System.out.println("NEXT " + n + " " + n.getExtras());
                church.newIntent(n);
            }
        }
        System.out.println("TREE\n" + Host.dump(church.get().getWindow().getDecorView(), ""));
    }
}
