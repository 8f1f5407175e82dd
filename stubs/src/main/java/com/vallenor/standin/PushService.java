package com.vallenor.standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The push service (Firebase Cloud Messaging with its device side), under /android.clients.google.com/.
 * A device registers an app for push and gets a registration token; the servers of this stand-in
 * send data messages to tokens ({@link #send}); the device takes the messages queued for its token.
 * <pre>
 * POST c2dm/register3  form app=&lt;package&gt;, sender=&lt;sender id&gt; -> "token=&lt;token&gt;" (text);
 *                      with delete=true and token=&lt;token&gt;, drops the token -> "deleted=&lt;token&gt;"
 * GET  stand-in/receive?token=&lt;token&gt;&amp;wait=&lt;ms&gt;  -> {messages:[{message_id, from, data:{...}}]}:
 *                      the queued messages of the token (removed from the queue), waiting up to
 *                      wait ms (at most 30000) for one to arrive; 404 for an unknown token
 * </pre>
 * Everything is held in memory.
 */
public final class PushService {

    public static final String[] HOSTS = {"android.clients.google.com"};

    private static final class Registration {
        final String app;
        final String sender;
        final List<Map<String, Object>> queue = new ArrayList<>();

        Registration(String app, String sender) {
            this.app = app;
            this.sender = sender;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Registration> tokens = new LinkedHashMap<>();
    private int nextMessageId = 1;

    public void register(Router router) {
        Router.Group api = router.under(HubApi.prefixes(HOSTS, ""));
        api.post("c2dm/register3", this::register3);
        api.get("stand-in/receive", this::receive);
    }

    private void register3(Exchange ex) throws java.io.IOException {
        Map<String, String> form = ex.bodyForm();
        String app = form.get("app");
        if (app == null || app.isEmpty()) throw new HttpError(400, "Error=MISSING_APP");
        if ("true".equals(form.get("delete")) || "1".equals(form.get("delete"))) {
            String token = form.get("token");
            synchronized (this) {
                tokens.remove(token);
            }
            ex.plain(200, "deleted=" + token);
            return;
        }
        String sender = form.get("sender");
        if (sender == null || sender.isEmpty()) throw new HttpError(400, "Error=INVALID_SENDER");
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = "fcm_" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        synchronized (this) {
            tokens.put(token, new Registration(app, sender));
        }
        ex.plain(200, "token=" + token);
    }

    private void receive(Exchange ex) throws java.io.IOException {
        String token = ex.query("token");
        long wait = Math.min(Math.max(ex.queryInt("wait", 0), 0), 30000);
        long end = System.currentTimeMillis() + wait;
        List<Map<String, Object>> out;
        synchronized (this) {
            Registration r = tokens.get(token);
            if (r == null) throw new HttpError(404, "Unknown token", Json.obj("error", "NotRegistered"));
            try {
                while (r.queue.isEmpty() && System.currentTimeMillis() < end && tokens.get(token) == r) {
                    wait(Math.max(1, end - System.currentTimeMillis()));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            out = new ArrayList<>(r.queue);
            r.queue.clear();
        }
        ex.json(200, Json.obj("messages", out));
    }

    /**
     * Queues a data message for the token.
     *
     * @return false when the token is not registered (the device uninstalled the app or dropped it)
     */
    public synchronized boolean send(String token, Map<String, String> data) {
        Registration r = token != null ? tokens.get(token) : null;
        if (r == null) return false;
        r.queue.add(Json.obj("message_id", "0:" + (nextMessageId++), "from", r.sender, "data", new LinkedHashMap<>(data)));
        notifyAll();
        return true;
    }

    public synchronized boolean isRegistered(String token) {
        return token != null && tokens.containsKey(token);
    }
}
