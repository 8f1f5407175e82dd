package com.vallenor.library.thub;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.LibApplication;
import com.vallenor.library.MainActivity;
import com.vallenor.library.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;

/** The steps of the account tests as a user takes them: start the app, answer its prompts, sign in. */
public final class Accounts {
    private Accounts() {
    }

    /**
     * A launch as the user makes it: the splash opens the home church; on the first launch the church asks for the
     * campus (the first, Main Campus, is taken) and opens again. Returns the church screen once it is built.
     */
    public static ChurchActivity launch() {
        freshObjects();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = Host.waitFor(() -> shadowOf(main.get()).getNextStartedActivity(), 15000);
        assertNotNull("the splash opens the church", next);
        ActivityController<ChurchActivity> church = Robolectric.buildActivity(ChurchActivity.class, next).setup();
        for (int i = 0; i < 3; i++) {
            ActivityController<ChurchActivity> current = church;
            Object step = Host.waitFor(() -> current.get().findViewById(R.id.bottom_sheet_authentication) != null ? current
                    : campusDialog() != null ? campusDialog() : shadowOf(current.get()).getNextStartedActivity(), 15000);
            if (step == current) return current.get();
            if (step instanceof AlertDialog) {
                ListView list = ((AlertDialog) step).getListView();
                list.performItemClick(list.getChildAt(0), 0, 0);
            } else if (step instanceof Intent) {
                church.pause().stop().destroy();
                church = Robolectric.buildActivity(ChurchActivity.class, (Intent) step).setup();
            }
        }
        throw new AssertionError("the church screen does not open");
    }

    /**
     * Each test is a fresh install with a new Application, but the app's Kotlin objects (its repositories) are
     * statics of the test JVM and keep the Application of the test that first used them. On a device there is one
     * Application per process; here they are pointed at the current one. (A host-level step: Host.java is the
     * lead's.)
     */
    static void freshObjects() {
        try {
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            LibApplication app = LibApplication.getInstance();
            for (String name : new String[]{"thub.HubRepository", "thub.AppDataRepository", "thub.PeopleProfileRepository",
                    "notifications.NotificationsRepository", "notifications.AppsDeviceRepository", "peoplegroups.AppsGroupsRepository",
                    "chats.AppsChatsRepository", "fragment.bible.BibleRepository"}) {
                Class<?> object = Class.forName("com.vallenor.library." + name);
                Object instance = object.getField("INSTANCE").get(null);
                for (Class<?> c = object; c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (f.getType() != LibApplication.class) continue;
                        if (Modifier.isStatic(f.getModifiers())) unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), app);
                        else unsafe.putObject(instance, unsafe.objectFieldOffset(f), app);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AlertDialog campusDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && Host.texts(d.getWindow().getDecorView()).contains("Choose your campus"))
                return (AlertDialog) d;
        }
        return null;
    }

    /** The user sheet (log-in, sign-up and profile screens) when it is open, else null. */
    public static View openSheet(ChurchActivity activity) {
        View sheet = activity.findViewById(R.id.bottom_sheet_authentication);
        return sheet != null && BottomSheetBehavior.from(sheet).getState() == BottomSheetBehavior.STATE_EXPANDED ? sheet : null;
    }

    /** Waits for a text in the open user sheet; returns the sheet's texts, or null when it does not come. */
    public static List<String> sheetShows(ChurchActivity activity, String text, long millis) {
        return Host.waitFor(() -> {
            settle();
            View sheet = openSheet(activity);
            List<String> texts = sheet != null ? Host.texts(sheet) : null;
            return texts != null && texts.contains(text) ? texts : null;
        }, millis);
    }

    /** Lets the sheet's slide run to its end: the host's clock moves on only when told. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Closes the open sheet from its toolbar's close item and waits until it is hidden. */
    public static boolean closeSheet(ChurchActivity activity) {
        ((Toolbar) openSheet(activity).findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_close, 0);
        return Host.waitFor(() -> {
            settle();
            View sheet = activity.findViewById(R.id.bottom_sheet_authentication);
            return BottomSheetBehavior.from(sheet).getState() == BottomSheetBehavior.STATE_HIDDEN;
        }, 5000);
    }

    /** A dialog showing the text, or null. */
    public static AlertDialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && Host.texts(d.getWindow().getDecorView()).toString().contains(text))
                return (AlertDialog) d;
        }
        return null;
    }

    /** From the welcome prompt: "Log in", then the e-mail and password in the form; waits for the profile. */
    public static void signInFromPrompt(ChurchActivity activity, String email, String password, String fullName) {
        assertNotNull("the welcome prompt", sheetShows(activity, "Sign in to Grace Community Church", 10000));
        View sheet = openSheet(activity);
        sheet.findViewById(R.id.login_button).performClick();
        EditText user = Host.waitFor(() -> sheet.findViewById(R.id.username_text), 5000);
        user.setText(email);
        ((EditText) sheet.findViewById(R.id.password_text)).setText(password);
        sheet.findViewById(R.id.login_button).performClick();
        assertNotNull("the profile shows the signed-in user", sheetShows(activity, fullName, 20000));
    }
}
