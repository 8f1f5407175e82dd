package com.vallenor.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps-devices server (notifications/AppsDevicesService.kt), under /{apps host}/v1/: it keeps
 * each install of an app (known by application_uid and device_token, the install's hashed id) with
 * its push token (device_id), push switch, campuses and notification groups, sessions and badge
 * count, and sends the churches' alerts to the installs that asked for them. No authorization.
 * <pre>
 * POST devices/register | devices/ping | devices/session-end | devices/badge-count | devices/badge-count/clear
 *      body {action, device_id, platform, version, application_uid, device_token, is_custom_app,
 *      push_notifications_enabled, server_favorites_ids_with_notifications ("id,id"),
 *      member_sermons_ids ("church:group,group;church2:..."), session_start?, session_end?,
 *      badge_count?} -> {result:"success"}; the action must match the path (400), and every
 *      call but register needs a registered install (404)
 * GET  devices                -> {data:[install]}
 * POST alerts {church_id, group?, subject?, alert, image_url?, web_link?} -> {data:{sent:n}}: the
 *      church's console; sends {type:"alert", orgId, subject, alert, imageUrl, webLink, badge}
 *      to every install with push on whose campuses include the church (and, for a group alert,
 *      whose groups of that church include the group); each one's badge count goes up by one
 * </pre>
 * An install: the fields of its last request with registered, pings, sessions [{start, end}] and
 * badge_count. Everything is held in memory.
 */
public final class AppsDevicesApi {

    public static final String[] HOSTS = AppsGroupsApi.HOSTS;

    private static final String[][] ACTIONS = {
            {"devices/register", "register"}, {"devices/ping", "ping"}, {"devices/session-end", "endSession"},
            {"devices/badge-count", "setBadgeCount"}, {"devices/badge-count/clear", "clearBadgeCount"},
    };

    private final PushService push;
    /** Installs by application_uid + " " + device_token. */
    private final Map<String, Map<String, Object>> installs = new LinkedHashMap<>();

    public AppsDevicesApi(PushService push) {
        this.push = push;
    }

    public void register(Router router) {
        Router.Group api = router.under(HubApi.prefixes(HOSTS, "v1"));
        for (String[] a : ACTIONS) api.post(a[0], ex -> report(ex, a[1]));
        api.get("devices", this::list);
        api.post("alerts", this::alert);
    }

    private static HttpError error(int status, String error, String message) {
        return new HttpError(status, message, Json.obj("error", error, "message", message));
    }

    private void report(Exchange ex, String action) throws IOException {
        Map<String, Object> body = ex.bodyJson();
        if (!action.equals(Json.str(body, "action"))) {
            throw error(400, "invalid_action", "The action of this path is " + action + ".");
        }
        String uid = Json.str(body, "application_uid");
        String installId = Json.str(body, "device_token");
        String token = Json.str(body, "device_id");
        if (uid == null || installId == null || token == null) {
            throw error(400, "invalid_request", "application_uid, device_token and device_id are required.");
        }
        synchronized (this) {
            String key = uid + " " + installId;
            Map<String, Object> install = installs.get(key);
            if (install == null) {
                if (!action.equals("register")) throw error(404, "not_found", "The device is not registered.");
                install = new LinkedHashMap<>();
                install.put("registered", 0);
                install.put("pings", 0);
                install.put("sessions", new ArrayList<>());
                install.put("badge_count", 0);
                installs.put(key, install);
            }
            for (String k : new String[]{"device_id", "platform", "version", "application_uid", "device_token",
                    "is_custom_app", "push_notifications_enabled", "server_favorites_ids_with_notifications",
                    "member_sermons_ids"}) {
                install.put(k, body.get(k));
            }
            switch (action) {
                case "register":
                    install.put("registered", (Integer) install.get("registered") + 1);
                    break;
                case "ping":
                    install.put("pings", (Integer) install.get("pings") + 1);
                    break;
                case "endSession":
                    sessions(install).add(Json.obj("start", (long) Json.num(body, "session_start", 0),
                            "end", (long) Json.num(body, "session_end", 0)));
                    break;
                case "setBadgeCount":
                    install.put("badge_count", (int) Json.num(body, "badge_count", 0));
                    break;
                default:
                    install.put("badge_count", 0);
            }
        }
        ex.json(200, Json.obj("result", "success"));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> sessions(Map<String, Object> install) {
        return (List<Object>) install.get("sessions");
    }

    private void list(Exchange ex) throws IOException {
        ex.json(200, Json.obj("data", installs()));
    }

    private void alert(Exchange ex) throws IOException {
        Map<String, Object> body = ex.bodyJson();
        String church = Json.str(body, "church_id");
        String text = Json.str(body, "alert");
        if (church == null || text == null) throw error(400, "invalid_request", "church_id and alert are required.");
        String group = Json.str(body, "group");
        int sent = 0;
        synchronized (this) {
            for (Map<String, Object> install : installs.values()) {
                if (!Boolean.TRUE.equals(install.get("push_notifications_enabled"))) continue;
                if (!ids(Json.str(install, "server_favorites_ids_with_notifications")).contains(church)) continue;
                if (group != null && !groupsOf(Json.str(install, "member_sermons_ids"), church).contains(group)) continue;
                int badge = (Integer) install.get("badge_count") + 1;
                Map<String, String> data = new LinkedHashMap<>();
                data.put("type", "alert");
                data.put("orgId", church);
                if (Json.str(body, "subject") != null) data.put("subject", Json.str(body, "subject"));
                data.put("alert", text);
                if (Json.str(body, "image_url") != null) data.put("imageUrl", Json.str(body, "image_url"));
                if (Json.str(body, "web_link") != null) data.put("webLink", Json.str(body, "web_link"));
                data.put("badge", Integer.toString(badge));
                if (push.send(Json.str(install, "device_id"), data)) {
                    install.put("badge_count", badge);
                    sent++;
                }
            }
        }
        ex.json(200, Json.obj("data", Json.obj("sent", sent)));
    }

    private static List<String> ids(String list) {
        return list == null || list.isEmpty() ? new ArrayList<>() : Arrays.asList(list.split(","));
    }

    /**
     * The groups of a church in "church:group,group;church2:group".
     */
    static List<String> groupsOf(String memberSermonsIds, String church) {
        if (memberSermonsIds != null) {
            for (String part : memberSermonsIds.split(";")) {
                int colon = part.indexOf(':');
                if (colon > 0 && part.substring(0, colon).equals(church)) return ids(part.substring(colon + 1));
            }
        }
        return new ArrayList<>();
    }

    /**
     * Copies of the installs, in registration order.
     */
    public synchronized List<Map<String, Object>> installs() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> install : installs.values()) {
            Map<String, Object> copy = new LinkedHashMap<>(install);
            copy.put("sessions", new ArrayList<>(sessions(install)));
            out.add(copy);
        }
        return out;
    }
}
