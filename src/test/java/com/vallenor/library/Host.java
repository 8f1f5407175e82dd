package com.vallenor.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.Surface;

import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.vallenor.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;

/**
 * The host's part of a run under Robolectric, which stands in for the device: the stand-in server on this machine (and
 * the vallenor.server setting that points the app at it), a network with internet access, the binding of the
 * app's media browser service, and ExoPlayer's video decoder and screen surface. Nothing of the app's own behaviour
 * is here.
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
            videoDecoder();
            super.onCreate();
            audioService = Robolectric.setupService(BackgroundAudioService.class);
            shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BackgroundAudioService.class),
                    audioService.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        }
    }

    /** The device's H.264 decoder, run by Robolectric's MediaCodec: it hands each sample on as a frame. */
    private static void videoDecoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = CodecProfileLevel.AVCProfileBaseline;
        level.level = CodecProfileLevel.AVCLevel31;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.avc.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setProfileLevels(new CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        ShadowMediaCodec.addDecoder("host.avc.decoder", new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
    }

    /**
     * Gives the player the surface that a device's screen gives its SurfaceView (Robolectric's gives none) and moves the
     * clock, which under Robolectric stands still unless a test moves it, until the player plays decoded frames, for at
     * most the given (real) time.
     */
    public static boolean plays(Player player, long millis) {
        SimpleExoPlayer exo = (SimpleExoPlayer) player;
        exo.setVideoSurface(new Surface(new SurfaceTexture(0)));
        long end = System.currentTimeMillis() + millis;
        while (!(exo.isPlaying() && exo.getCurrentPosition() > 0 && exo.getVideoDecoderCounters() != null
                && exo.getVideoDecoderCounters().renderedOutputBufferCount > 0)) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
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
