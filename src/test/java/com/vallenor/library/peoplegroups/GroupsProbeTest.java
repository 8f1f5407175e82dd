package com.vallenor.library.peoplegroups;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupsProbeTest {
    @Test
    public void probe() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Host.startServer();
        Intent next = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChurchActivity.class)
                .putExtra("com.vallenor.XTRA_CHURCH_ID", "1").putExtra("com.vallenor.XTRA_AREA_ID", "peoplegroups");
        ActivityController<ChurchActivity> church = Robolectric.buildActivity(ChurchActivity.class, next).setup();
        for (int i = 0; i < 5; i++) {
            Host.waitFor(() -> null, 1000);
            System.out.println("SCREEN " + i + " " + Host.texts(church.get().getWindow().getDecorView()));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!d.isShowing()) continue;
                System.out.println("DIALOG " + Host.texts(d.getWindow().getDecorView()));
                if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
                    android.widget.ListView l = ((AlertDialog) d).getListView();
                    l.performItemClick(l.getChildAt(0), 0, 0);
                    break;
                }
            }
        }
        System.out.println("TREE\n" + Host.dump(church.get().getWindow().getDecorView(), ""));
    }
}
