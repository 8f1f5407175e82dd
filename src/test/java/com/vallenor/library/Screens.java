package com.vallenor.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

/** What the tests of the content screens do as a user: open a church at an area, find and tap what is shown. */
public final class Screens {
    private Screens() {
    }

    /**
     * Opens the church as the app does (ChurchActivity with the church and area extras); a campus question is
     * answered with the first campus, and the church started again for it, as the system does.
     */
    public static ActivityController<ChurchActivity> open(String churchId, String areaId) {
        Host.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChurchActivity.class)
                .putExtra("com.vallenor.XTRA_CHURCH_ID", churchId);
        if (areaId != null) intent.putExtra("com.vallenor.XTRA_AREA_ID", areaId);
        ActivityController<ChurchActivity> first = Robolectric.buildActivity(ChurchActivity.class, intent).setup();
        boolean asked = Boolean.TRUE.equals(Host.waitFor(() -> {
            AlertDialog campus = campusDialog();
            if (campus != null) {
                ListView l = campus.getListView();
                l.performItemClick(l.getChildAt(0), 0, 0);
                return true;
            }
            return first.get().navigationHelper != null && first.get().getCurrentArea() != null && settled(first.get()) ? false : null;
        }, 15000));
        if (!asked) return first;
        Intent again = Host.waitFor(() -> shadowOf(first.get()).getNextStartedActivity(), 5000);
        first.pause().stop().destroy();
        if (areaId != null) again.putExtra("com.vallenor.XTRA_AREA_ID", areaId);
        ActivityController<ChurchActivity> church = Robolectric.buildActivity(ChurchActivity.class, again).setup();
        Host.waitFor(() -> church.get().navigationHelper != null && church.get().getCurrentArea() != null, 15000);
        return church;
    }

    /** Lets the main looper run what is due. */
    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Ends the activity as the system does when the user leaves it. */
    public static void close(ActivityController<ChurchActivity> church) {
        church.pause().stop().destroy();
    }

    private static boolean settled(ChurchActivity church) {
        // a church with campuses asks soon after it is shown; give the question time to come
        return church.getChurch() != null && (church.getChurch().getMembers() == null || church.getChurch().getMembers().isEmpty()
                || Host.waitFor(() -> campusDialog() != null, 1500));
    }

    private static AlertDialog campusDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && ((AlertDialog) d).getListView() != null
                    && Host.texts(d.getWindow().getDecorView()).contains("Choose your campus")) return (AlertDialog) d;
        }
        return null;
    }

    public static View screen(ActivityController<ChurchActivity> church) {
        return church.get().getWindow().getDecorView();
    }

    /** Waits until the text is shown. */
    public static boolean shows(View root, String text) {
        return Boolean.TRUE.equals(Host.waitFor(() -> find(root, v -> v instanceof TextView && !(v instanceof android.widget.EditText) && v.isShown()
                && text.equals(String.valueOf(((TextView) v).getText()))) != null, 15000));
    }

    /** Waits until a shown text contains the part. */
    public static boolean showsPart(View root, String part) {
        return Boolean.TRUE.equals(Host.waitFor(() -> find(root, v -> v instanceof TextView && !(v instanceof android.widget.EditText) && v.isShown()
                && String.valueOf(((TextView) v).getText()).contains(part)) != null, 15000));
    }

    /** Taps the shown text, or the nearest clickable view around it. */
    public static void tap(View root, String text) {
        View v = Host.waitFor(() -> find(root, x -> x instanceof TextView && !(x instanceof android.widget.EditText) && x.isShown()
                && text.equals(String.valueOf(((TextView) x).getText()))), 15000);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + Host.texts(root));
        tapView(v);
    }

    public static void tapView(View v) {
        View target = v;
        while (target != null && !target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target == null || !target.hasOnClickListeners()) throw new AssertionError("nothing to tap at " + v);
        target.performClick();
        Screens.idle();
    }

    /** The first shown view under the root that matches, in tree order. */
    public static View find(View root, Predicate<View> test) {
        if (!root.isShown() && root.getParent() != null) return null;
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The user's app-data backup as the stand-in server keeps it. */
    public static String backupOf(String email) {
        try {
            Object user = StandInServer.get().getAccounts().findByEmail(email);
            java.lang.reflect.Field f = user.getClass().getDeclaredField("appData");
            f.setAccessible(true);
            return (String) f.get(user);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
