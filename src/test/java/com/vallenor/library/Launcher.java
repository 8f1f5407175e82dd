package com.vallenor.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.library.area.AbstractArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;

/**
 * Opens the app as a user does, with Robolectric as the device and the stand-in server (Host): the splash opens the
 * home church (the first campus is picked if the church asks for one), the area named by -Dlaunch.area (title or
 * type) is selected, then the screen's visible texts are printed and the screen is written as a PNG (-Dlaunch.png,
 * default app/target/launch.png). Left out of the test run; from the project root:
 * mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch.area=Events
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = Host.waitFor(() -> shadowOf(main.get()).getNextStartedActivity(), 30000);
        if (next == null) {
            show(main.get());
            return;
        }
        ActivityController<ChurchActivity> church = Robolectric.buildActivity(ChurchActivity.class, next).setup();
        Host.waitFor(() -> church.get().navigationHelper != null || campusDialog(church.get()) != null, 30000);
        AlertDialog campuses = campusDialog(church.get());
        if (campuses != null) {
            ListView list = campuses.getListView();
            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent again = Host.waitFor(() -> shadowOf(church.get()).getNextStartedActivity(), 10000);
            // The system ends the activity that CLEAR_TOP replaces, and its windows.
            church.pause().stop().destroy();
            for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
            show(Robolectric.buildActivity(ChurchActivity.class, again).setup().get());
        } else {
            show(church.get());
        }
    }

    private static void show(Activity activity) throws Exception {
        String wanted = System.getProperty("launch.area", "");
        if (activity instanceof ChurchActivity && !wanted.isEmpty()) {
            ChurchActivity church = (ChurchActivity) activity;
            Host.waitFor(() -> church.getChurch() != null, 30000);
            AbstractArea area = null;
            for (AbstractArea a : church.getChurch().getAreas()) {
                if (area == null && (wanted.equalsIgnoreCase(a.getTitle()) || wanted.equalsIgnoreCase(a.getType()))) area = a;
            }
            if (area == null) throw new IllegalArgumentException("The church has no area " + wanted);
            church.selectArea(area, null);
        }
        View screen = activity.getWindow().getDecorView();
        // The screen is shown once its texts stay the same for 2 s (at most 30 s).
        long end = System.currentTimeMillis() + 30000;
        List<String> texts = Host.texts(screen);
        for (int same = 0; same < 10 && System.currentTimeMillis() < end; ) {
            Host.waitFor(() -> null, 200);
            List<String> now = Host.texts(screen);
            same = Objects.equals(now, texts) ? same + 1 : 0;
            texts = now;
        }
        System.out.println("[launch] " + activity.getClass().getSimpleName() + (activity.getTitle() != null ? ": " + activity.getTitle() : ""));
        for (String t : texts) System.out.println("  " + t.replace("\n", "\n  "));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) System.out.println("[dialog] " + Host.texts(d.getWindow().getDecorView()));
        }
        Intent started = shadowOf(activity).peekNextStartedActivity();
        if (started != null) System.out.println("[starts] " + started);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("launch.png", "target/launch.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[png] " + png);
    }

    private static AlertDialog campusDialog(ChurchActivity church) {
        String title = church.getChurch() != null ? church.getChurch().getMembersMenuTitle() : null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (title != null && d.isShowing() && d instanceof AlertDialog && Host.texts(d.getWindow().getDecorView()).contains(title)) return (AlertDialog) d;
        }
        return null;
    }
}
