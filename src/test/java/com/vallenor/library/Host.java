package com.vallenor.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;

import com.vallenor.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.function.Supplier;

/**
 * The host's part of a run under Robolectric, which stands in for the device: the stand-in server on this machine (and
 * the vallenor.server setting that points the app at it), a network with internet access, and the binding of the
 * app's media browser service. Nothing of the app's own behaviour is here.
 */
public final class Host {
    private static int port = -1;

    private Host() {
    }

    /** Starts the stand-in server once for the JVM and points the app at it. */
    public static synchronized int startServer() {
        if (port < 0) {
            try {
                port = StandInServer.start(0, new File("../stubs/data").getCanonicalPath());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("vallenor.server", "http://127.0.0.1:" + port + "/");
        }
        return port;
    }

    /** The app's own Application with the device set up first (robolectric.properties names it). */
    public static class App extends LibApplication {
        /** The bound service is held here as the system holds a running service: its binder holds it weakly. */
        private static BackgroundAudioService audioService;

        @Override
        public void onCreate() {
            startServer();
            freshInstall();
            ConnectivityManager cm = getSystemService(ConnectivityManager.class);
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
            super.onCreate();
            audioService = Robolectric.setupService(BackgroundAudioService.class);
            shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BackgroundAudioService.class),
                    audioService.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        }
    }

    /** Each test is a fresh install: the app's database is a static of the process, and would outlive the test's files. */
    private static void freshInstall() {
        try {
            java.lang.reflect.Field instance = AppDatabase.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views under the view, in tree order. */
    public static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(android.view.View view, java.util.List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) view).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    public static String dump(android.view.View v, String indent) {
        StringBuilder b = new StringBuilder(indent + v.getClass().getSimpleName() + (v.getId() > 0x7f000000 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "") + (v.getVisibility() == 0 ? "" : " vis=" + v.getVisibility()) + "\n");
        if (v instanceof android.view.ViewGroup && indent.length() < 20) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(dump(((android.view.ViewGroup) v).getChildAt(i), indent + "  "));
        return b.toString();
    }

    /** Runs the main looper and lets background work go on until the condition holds, for at most the given time. */
    public static <T> T waitFor(Supplier<T> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        T value;
        while ((value = condition.get()) == null || Boolean.FALSE.equals(value)) {
            if (System.currentTimeMillis() > end) return value;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }
}
