package com.vallenor.library.thub;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.MainActivity;
import com.vallenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Sign-in with e-mail and password from the church screen, then the profile shows the user's name. */
@RunWith(RobolectricTestRunner.class)
public class LoginProfileTest {
    /** The start as StartTest runs it: the splash opens church 1 and its campus is picked from the dialog. */
    static ChurchActivity startChurch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = Host.waitFor(() -> shadowOf(main.get()).getNextStartedActivity(), 15000);
        ActivityController<ChurchActivity> church = Robolectric.buildActivity(ChurchActivity.class, next).setup();
        for (int i = 0; i < 20 && church.get().findViewById(R.id.bottom_sheet_authentication) == null; i++) {
            Host.waitFor(() -> null, 1000);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
                    ListView l = ((AlertDialog) d).getListView();
                    l.performItemClick(l.getChildAt(0), 0, 0);
                }
            }
            Intent n = shadowOf(church.get()).getNextStartedActivity();
            if (n != null) church = Robolectric.buildActivity(ChurchActivity.class, n).setup();
        }
        return church.get();
    }

    @Test
    public void emailPasswordLoginShowsProfile() {
        ChurchActivity activity = startChurch();
        View root = activity.getWindow().getDecorView();
        activity.openUserPasswordLogin(null); // what the welcome screen's "Log in" does
        EditText user = Host.waitFor(() -> root.findViewById(R.id.username_text), 5000);
        user.setText("dana.miller@example.org");
        ((EditText) root.findViewById(R.id.password_text)).setText("grace2026");
        root.findViewById(R.id.login_button).performClick();
        List<String> texts = Host.waitFor(() -> {
            List<String> t = Host.texts(root);
            return t.toString().contains("Dana Miller") ? t : null;
        }, 20000);
        assertNotNull("the profile shows the signed-in user", texts);
    }
}
