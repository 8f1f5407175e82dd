package com.vallenor.standin;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The notifications hub (notifications/NotificationsService.kt), under /{notifications host}/v1/apps/{appId}/:
 * it keeps the devices of signed-in users and sends their pushes through the {@link PushService}.
 * Register and unregister need "Authorization: Bearer &lt;access token&gt;" (401 {error, message}).
 * <pre>
 * POST   devices/register {application_uid, device_token, platform, version} -> {data:{device_id}};
 *                          the same app and push token again gives the same device (now of the caller)
 * DELETE devices/{d}/unregister   -> {data:{message}}; 404 {error:"not_found", message:"device not found"}
 * PATCH  devices/{d}/update {device_token, platform, version} -> {data:{device_id}} (the owner only)
 * GET    devices                  -> {data:[device]}: the registered devices of the app
 * POST   messages {users:[people or hub user id], data:{...}} -> {data:{sent:n}}: the church's console;
 *                          sends the data message to every device of those users
 * </pre>
 * A join request filed with the groups API is pushed to the group's leaders as {type:"group-join-request",
 * group_id} (StandInServer wires {@link #sendToUsers} to AppsGroupsApi).
 * A device: {device_id, application_uid, device_token, platform, version, user_id (hub id),
 * people_user_id, registered_at}. Everything is held in memory.
 */
public final class NotificationsApi {

    public static final String[] HOSTS = {"notifications.service.example", "notifications.service-qa.example"};

    private final AccountStore accounts;
    private final PushService push;
    /** Devices by app id, then by device id. */
    private final Map<String, Map<String, Map<String, Object>>> devices = new LinkedHashMap<>();
    private int nextId = 1;

    public NotificationsApi(AccountStore accounts, PushService push) {
        this.accounts = accounts;
        this.push = push;
    }

    public void register(Router router) {
        Router.Group api = router.under(HubApi.prefixes(HOSTS, "v1/apps/{appId}"));
        api.post("devices/register", this::registerDevice);
        api.delete("devices/{d}/unregister", this::unregisterDevice);
        api.patch("devices/{d}/update", this::updateDevice);
        api.get("devices", this::list);
        api.post("messages", this::send);
    }

    private static HttpError error(int status, String error, String message) {
        return new HttpError(status, message, Json.obj("error", error, "message", message));
    }

    private AccountStore.User user(Exchange ex) {
        AccountStore.User user = accounts.userForAccessToken(ex.bearerToken());
        if (user == null) throw error(401, "unauthorized", "The access token is missing, not valid or expired.");
        return user;
    }

    private Map<String, Map<String, Object>> app(Exchange ex) {
        return devices.computeIfAbsent(ex.param("appId"), k -> new LinkedHashMap<>());
    }

    private void registerDevice(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> body = ex.bodyJson();
        String uid = Json.str(body, "application_uid");
        String token = Json.str(body, "device_token");
        if (uid == null || uid.isEmpty() || token == null || token.isEmpty()) {
            throw error(400, "invalid_request", "application_uid and device_token are required.");
        }
        Map<String, Object> device;
        synchronized (this) {
            Map<String, Map<String, Object>> app = app(ex);
            device = null;
            for (Map<String, Object> d : app.values()) {
                if (uid.equals(d.get("application_uid")) && token.equals(d.get("device_token"))) device = d;
            }
            if (device == null) {
                device = new LinkedHashMap<>();
                device.put("device_id", "dev_" + (nextId++));
                device.put("application_uid", uid);
                device.put("device_token", token);
                device.put("registered_at", Instant.now().toString());
                app.put((String) device.get("device_id"), device);
            }
            device.put("platform", Json.str(body, "platform"));
            device.put("version", Json.str(body, "version"));
            device.put("user_id", user.id);
            device.put("people_user_id", user.peopleId);
        }
        ex.json(200, Json.obj("data", Json.obj("device_id", device.get("device_id"))));
    }

    private void unregisterDevice(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        synchronized (this) {
            Map<String, Object> device = app(ex).get(ex.param("d"));
            if (device == null) throw error(404, "not_found", "device not found");
            if (!user.id.equals(device.get("user_id"))) throw error(403, "forbidden", "The device is not yours.");
            app(ex).remove(ex.param("d"));
        }
        ex.json(200, Json.obj("data", Json.obj("message", "device unregistered")));
    }

    private void updateDevice(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> body = ex.bodyJson();
        synchronized (this) {
            Map<String, Object> device = app(ex).get(ex.param("d"));
            if (device == null) throw error(404, "not_found", "device not found");
            if (!user.id.equals(device.get("user_id"))) throw error(403, "forbidden", "The device is not yours.");
            for (String k : new String[]{"device_token", "platform", "version"}) {
                if (Json.str(body, k) != null) device.put(k, Json.str(body, k));
            }
        }
        ex.json(200, Json.obj("data", Json.obj("device_id", ex.param("d"))));
    }

    private void list(Exchange ex) throws IOException {
        List<Object> out;
        synchronized (this) {
            out = new ArrayList<>();
            for (Map<String, Object> d : app(ex).values()) out.add(new LinkedHashMap<>(d));
        }
        ex.json(200, Json.obj("data", out));
    }

    private void send(Exchange ex) throws IOException {
        Map<String, Object> body = ex.bodyJson();
        List<Object> users = Json.listOf(body, "users");
        Map<String, Object> data = Json.objOf(body, "data");
        if (users == null || data == null) throw error(400, "invalid_request", "users and data are required.");
        Map<String, String> message = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) message.put(e.getKey(), Json.str(data, e.getKey()));
        int sent = 0;
        for (Map<String, Object> d : devicesOf(ex.param("appId"), users)) {
            if (push.send((String) d.get("device_token"), message)) sent++;
        }
        ex.json(200, Json.obj("data", Json.obj("sent", sent)));
    }

    private synchronized List<Map<String, Object>> devicesOf(String appId, List<Object> users) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Map<String, Object>> app = devices.get(appId);
        if (app == null) return out;
        for (Map<String, Object> d : app.values()) {
            if (users.contains(d.get("user_id")) || users.contains(d.get("people_user_id"))) out.add(d);
        }
        return out;
    }

    /**
     * Sends the data message to every device of the users (hub or people ids), in every app; returns how many
     * devices it reached.
     */
    public int sendToUsers(List<String> users, Map<String, String> data) {
        List<Map<String, Object>> targets = new ArrayList<>();
        synchronized (this) {
            for (String appId : devices.keySet()) targets.addAll(devicesOf(appId, new ArrayList<>(users)));
        }
        int sent = 0;
        for (Map<String, Object> d : targets) if (push.send((String) d.get("device_token"), data)) sent++;
        return sent;
    }

    /**
     * The devices registered by the user (hub or people id), in every app.
     */
    public synchronized List<Map<String, Object>> devicesOfUser(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Map<String, Object>> app : devices.values()) {
            for (Map<String, Object> d : app.values()) {
                if (userId.equals(d.get("user_id")) || userId.equals(d.get("people_user_id"))) out.add(new LinkedHashMap<>(d));
            }
        }
        return out;
    }
}
