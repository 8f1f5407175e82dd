/*
 * Connects media sessions and controllers inside Robolectric, whose own shadows leave them
 * unconnected. Four weak maps keyed by real objects hold the shared state: each session's callback
 * and handler, its last metadata and playback state, and each live controller; all access to them
 * happens under the lock of the callbacks map. The Session shadow records what a session sets and
 * pushes metadata and state to the controllers with the same token; the Controller shadow
 * registers itself and takes over what was set before it existed; the Controls shadow posts
 * transport commands to the matching session's callback on that session's handler. Weak keys let
 * finished sessions and controllers be collected.
 */
package com.vallenor.library;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/**
 * A stand-in for the platform's media session service, which Robolectric does not have: as on a device, the
 * transport controls of a controller reach the callback of the session its token names, on the session's handler,
 * and the metadata and playback state the session sets reach the controllers of its token.
 * Tests that play audio through the app's media controllers use the three shadows (@Config(shadows = ...)).
 */
public final class MediaSessionService {
    /**
     * Each value holds the callback at index 0 and its handler at index 1; this map also serves as
     * the lock for all four maps.
     */
    private static final Map<MediaSession, Object[]> callbacks = new WeakHashMap<>();
    private static final Map<MediaSession, MediaMetadata> metadata = new WeakHashMap<>();
    private static final Map<MediaSession, PlaybackState> states = new WeakHashMap<>();
    /**
     * Used as a weak set: only the keys are read, and the Boolean value never is.
     */
    private static final Map<MediaController, Boolean> controllers = new WeakHashMap<>();

    private MediaSessionService() {
    }

    /** Records the callback each session sets. */
    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession real;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            // The direct call runs the real MediaSession method first, so the framework object
            // keeps the state it would have without the shadow.
            reflector(SessionReflector.class, real).setCallback(callback, handler);
            synchronized (callbacks) {
                // A null callback unregisters the session, so later commands for its token are
                // dropped; without a handler, the main looper's handler is stored, so commands
                // then run on the main thread.
                if (callback == null) callbacks.remove(real);
                else callbacks.put(real, new Object[]{callback, handler != null ? handler : new Handler(Looper.getMainLooper())});
            }
        }

        @Implementation
        protected void setMetadata(MediaMetadata value) {
            reflector(SessionReflector.class, real).setMetadata(value);
            synchronized (callbacks) {
                metadata.put(real, value);
            }
            // Notifies at once on the caller's thread, unlike transport commands, which are
            // posted; controllersOf returns a copy, so the listeners run without holding the lock.
            for (ShadowMediaController c : controllersOf(real.getSessionToken())) {
                // setMetadata changes what getMetadata returns, and executeOnMetadataChanged
                // informs the registered callbacks; both calls are needed.
                c.setMetadata(value);
                c.executeOnMetadataChanged(value);
            }
        }

        @Implementation
        protected void setPlaybackState(PlaybackState value) {
            reflector(SessionReflector.class, real).setPlaybackState(value);
            synchronized (callbacks) {
                states.put(real, value);
            }
            for (ShadowMediaController c : controllersOf(real.getSessionToken())) {
                c.setPlaybackState(value);
                c.executeOnPlaybackStateChanged(value);
            }
        }
    }

    /**
     * Matches tokens by equals and returns an empty list when no controller has the token.
     */
    private static java.util.List<ShadowMediaController> controllersOf(MediaSession.Token token) {
        java.util.List<ShadowMediaController> out = new java.util.ArrayList<>();
        synchronized (callbacks) {
            for (MediaController c : controllers.keySet()) {
                if (token.equals(c.getSessionToken())) out.add(Shadow.extract(c));
            }
        }
        return out;
    }

    /** A controller starts with what its session has set so far. */
    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController real;

        @Implementation
        @Override
        protected void __constructor__(Context context, MediaSession.Token token) {
            // ShadowMediaController's constructor runs first, and only then does the controller
            // register itself.
            super.__constructor__(context, token);
            synchronized (callbacks) {
                controllers.put(real, Boolean.TRUE);
                // Applies the stored metadata and state of the session with the same token, so a
                // controller made after playback started sees the current values; only the shadow
                // setters run, so no change callbacks fire here.
                for (MediaSession session : metadata.keySet()) {
                    if (token.equals(session.getSessionToken())) setMetadata(metadata.get(session));
                }
                for (MediaSession session : states.keySet()) {
                    if (token.equals(session.getSessionToken())) setPlaybackState(states.get(session));
                }
            }
        }
    }

    /** Hands each command to the session of the controller's token. */
    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls real;

        private void dispatch(Consumer<MediaSession.Callback> command) {
            // this$0 is the synthetic field through which the inner TransportControls instance
            // reaches its enclosing MediaController.
            MediaController controller = ReflectionHelpers.getField(real, "this$0");
            synchronized (callbacks) {
                for (Map.Entry<MediaSession, Object[]> e : callbacks.entrySet()) {
                    // Only the first session with a matching token gets the command; when none
                    // matches, the command is dropped.
                    if (e.getKey().getSessionToken().equals(controller.getSessionToken())) {
                        MediaSession.Callback callback = (MediaSession.Callback) e.getValue()[0];
                        ((Handler) e.getValue()[1]).post(() -> command.accept(callback));
                        return;
                    }
                }
            }
        }

        @Implementation
        protected void play() {
            dispatch(MediaSession.Callback::onPlay);
        }

        @Implementation
        protected void pause() {
            dispatch(MediaSession.Callback::onPause);
        }

        @Implementation
        protected void stop() {
            dispatch(MediaSession.Callback::onStop);
        }

        @Implementation
        protected void fastForward() {
            dispatch(MediaSession.Callback::onFastForward);
        }

        @Implementation
        protected void rewind() {
            dispatch(MediaSession.Callback::onRewind);
        }

        @Implementation
        protected void seekTo(long position) {
            // The position is captured by the lambda and passed to onSeekTo when the posted task
            // runs.
            dispatch(c -> c.onSeekTo(position));
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            dispatch(c -> c.onCustomAction(action, args));
        }
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setCallback(MediaSession.Callback callback, Handler handler);

        @Direct
        void setMetadata(MediaMetadata metadata);

        @Direct
        void setPlaybackState(PlaybackState state);
    }
}
