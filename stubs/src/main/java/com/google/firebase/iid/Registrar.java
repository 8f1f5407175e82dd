/*
 * Stand-in for the device side of Firebase Cloud Messaging: the firebase-iid library and the push
 * part of Google Play services, which these machines lack. firebase-messaging 22.0.0 takes its
 * token from a FirebaseInstanceIdInternal component when one is registered (this registrar, named in
 * the manifest as firebase-iid's is); this one registers the app with the push service of the
 * stand-in server (the address of the system property vallenor.server; without it no token can be
 * had, as on a device without Play services) and keeps the token per install. While a token is
 * held, a daemon thread takes the messages the push service queues for it and hands each one to
 * the app's messaging service the way firebase-messaging's own broadcast receiver does
 * (ServiceStarter: the intent is queued and the app's FirebaseMessagingService is started).
 * Tokens are never rotated, so the new-token listeners are kept but never called.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@Keep
public final class Registrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(FirebaseInstanceIdInternal.class)
                .add(Dependency.required(FirebaseApp.class))
                .factory(c -> new StandInInstanceId(c.get(FirebaseApp.class)))
                .build());
    }

    /**
     * The install's push registration. State lives in the preferences of the running application,
     * so a fresh install starts without a token.
     */
    static final class StandInInstanceId implements FirebaseInstanceIdInternal {
        private static final String TAG = "StandInPushDevice";
        private static final String PREFS = "com.google.firebase.iid.standin";
        private static final String KEY_TOKEN = "token";
        private static final String KEY_ID = "id";
        private static final Executor executor = Executors.newSingleThreadExecutor();

        private final FirebaseApp firebaseApp;
        private final List<NewTokenListener> listeners = new CopyOnWriteArrayList<>();

        StandInInstanceId(FirebaseApp firebaseApp) {
            this.firebaseApp = firebaseApp;
        }

        private static SharedPreferences prefs() {
            return ActivityThread.currentApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        @Override
        public synchronized String getId() {
            String id = prefs().getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs().edit().putString(KEY_ID, id).apply();
            }
            return id;
        }

        /**
         * The held token, or null (a fetch is then started).
         */
        @Override
        public String getToken() {
            String token = prefs().getString(KEY_TOKEN, null);
            if (token == null) getTokenTask();
            else Receiver.listen(token);
            return token;
        }

        @Override
        public Task<String> getTokenTask() {
            return Tasks.call(executor, this::blockingGetToken);
        }

        private synchronized String blockingGetToken() throws IOException {
            String token = prefs().getString(KEY_TOKEN, null);
            if (token == null) {
                String sender = firebaseApp.getOptions().getGcmSenderId();
                String reply = post("c2dm/register3", "app=" + encode(ActivityThread.currentApplication().getPackageName())
                        + "&sender=" + encode(sender != null ? sender : firebaseApp.getOptions().getApplicationId())
                        + "&device=" + encode(getId()));
                if (!reply.startsWith("token=")) throw new IOException(reply);
                token = reply.substring("token=".length()).trim();
                prefs().edit().putString(KEY_TOKEN, token).apply();
            }
            Receiver.listen(token);
            return token;
        }

        @Override
        public synchronized void deleteToken(String senderId, String scope) throws IOException {
            String token = prefs().getString(KEY_TOKEN, null);
            if (token == null) return;
            post("c2dm/register3", "app=" + encode(ActivityThread.currentApplication().getPackageName())
                    + "&delete=true&token=" + encode(token));
            prefs().edit().remove(KEY_TOKEN).apply();
            Receiver.listen(null);
        }

        @Override
        public void addNewTokenListener(NewTokenListener listener) {
            listeners.add(listener);
        }

        private static String encode(String s) {
            try {
                return URLEncoder.encode(s, "UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * The push service's address on the stand-in server; an IOException as on a device
         * without Play services when no stand-in is set.
         */
        static String serviceUrl(String path) throws IOException {
            String server = System.getProperty("vallenor.server");
            if (server == null || server.trim().isEmpty()) throw new IOException("SERVICE_NOT_AVAILABLE");
            server = server.trim();
            return (server.endsWith("/") ? server : server + "/") + "android.clients.google.com/" + path;
        }

        private static String post(String path, String form) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(serviceUrl(path)).openConnection();
            try {
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                if (c.getResponseCode() / 100 != 2) throw new IOException("SERVICE_NOT_AVAILABLE (" + c.getResponseCode() + ")");
                return read(c.getInputStream());
            } finally {
                c.disconnect();
            }
        }

        static String read(InputStream in) throws IOException {
            try (InputStream i = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = i.read(buffer)) != -1) out.write(buffer, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * The device's connection to the push service: one daemon thread takes the messages of the
     * held token and starts the app's messaging service with each.
     */
    static final class Receiver implements Runnable {
        private static volatile String token;
        private static Thread thread;

        static synchronized void listen(String newToken) {
            token = newToken;
            if (newToken != null && thread == null) {
                thread = new Thread(new Receiver(), "stand-in-push-receiver");
                thread.setDaemon(true);
                thread.start();
            }
        }

        @Override
        public void run() {
            while (true) {
                String current = token;
                try {
                    if (current == null) {
                        Thread.sleep(200);
                        continue;
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(StandInInstanceId.serviceUrl(
                            "stand-in/receive?wait=10000&token=" + URLEncoder.encode(current, "UTF-8"))).openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(20000);
                    int code = c.getResponseCode();
                    if (code == 404) {
                        // the push service dropped the token
                        if (current.equals(token)) token = null;
                        continue;
                    }
                    if (code / 100 != 2) {
                        Thread.sleep(1000);
                        continue;
                    }
                    JSONArray messages = new JSONObject(StandInInstanceId.read(c.getInputStream())).getJSONArray("messages");
                    for (int i = 0; i < messages.length(); i++) deliver(messages.getJSONObject(i));
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    Log.w(StandInInstanceId.TAG, "receive: " + e);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
        }

        /**
         * A data message as Play services hands it over: action RECEIVE with "from",
         * "google.message_id" and the data as string extras.
         */
        private static void deliver(JSONObject message) throws Exception {
            Application app = ActivityThread.currentApplication();
            Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
            intent.putExtra("from", message.optString("from"));
            intent.putExtra("google.message_id", message.optString("message_id"));
            JSONObject data = message.getJSONObject("data");
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, data.getString(key));
            }
            Class<?> starter = Class.forName("com.google.firebase.messaging.ServiceStarter");
            Method getInstance = starter.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            starter.getMethod("startMessagingService", Context.class, Intent.class).invoke(getInstance.invoke(null), app, intent);
        }
    }
}
