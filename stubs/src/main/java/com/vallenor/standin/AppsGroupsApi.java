/*
 * Serves the group routes from in-memory maps: each handler first resolves the caller from the
 * bearer token and the group from the org and g path parameters, then reads or changes the shared
 * group maps and the single request list while holding the instance lock. Each change puts a new
 * event at the front of that group's list, and events and requests take their ids from one shared
 * counter. A join to a private group only files a pending request and passes the group's leader
 * ids to the listener, if one is set; accepting that request adds the requester unless they are
 * already a member.
 */
package com.vallenor.standin;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups API of the apps host (peoplegroups/AppsGroupsService.kt), under /{apps host}/v1/
 * organizations/{org}/. Groups are held in memory, seeded from groups/groups.json
 * ({organizations:{org:[group]}}; a seed member or request names an account by "email" or a
 * person by "id", first_name, last_name). Every call needs "Authorization: Bearer &lt;access
 * token&gt;" (401 {error:"unauthorized", message}).
 * <pre>
 * GET    groups                                   -> {data:[group]} (only show_in_app groups)
 * GET    groups/{g}                               -> {data:group}
 * PATCH  groups/{g} {data:{name?, description?, group_access?, meeting?}}  -> {data:group} (leaders)
 * POST   groups/{g}/join                          -> {result:"success"}: joins a public group, or
 *                                                     files a pending request for a private one
 * POST   groups/{g}/leave                         -> {result:"success"}
 * POST   groups/{g}/members                       -> {data:group}, the caller added
 * DELETE groups/{g}/members/{peopleId}            -> {result:"success"} (leaders)
 * POST   groups/{g}/members/{peopleId}/leaders {data:{leader:bool}} -> {result:"success"} (leaders)
 * GET    groups/{g}/events                        -> {data:[event]}, newest first
 * GET    group-requests                           -> {data:[request]}, the pending ones of the groups the caller leads
 * GET    group-requests/me                        -> {data:[request]}, the caller's pending ones
 * POST   groups/{g}/requests/{r}/accept|decline   -> {result:"success"} (leaders)
 * </pre>
 * A group: {id, name, description, avatar_color "#RRGGBB", meeting {day, time, frequency},
 * group_chat, group_access "public"|"private", status "open", members [{id (people user id),
 * first_name, last_name, avatar_color, is_leader}], member_count, show_in_app}. A request: {id,
 * group_id, people_user_id, thub_user_id, status, details {group_name, first_name, last_name,
 * avatar_image, avatar_color}, created_at, updated_at}. An event: {id, group_id, details
 * {action, action_by, action_to, values ({new: name} for a rename)}, created_at, updated_at}. Errors are 4xx {error, message}.
 */
public final class AppsGroupsApi {

    public static final String[] HOSTS = {"apps.service.example", "apps.service-qa.example"};

    private final AccountStore accounts;
    /** Groups by organization, then by id, in seed order. */
    private final Map<String, Map<String, Map<String, Object>>> groups = new LinkedHashMap<>();
    private final List<Map<String, Object>> requests = new ArrayList<>();
    private int nextId = 1;
    /** Told of each join request a user files: the people ids of the group's leaders and the group id. */
    private java.util.function.BiConsumer<List<String>, String> requestListener;

    public AppsGroupsApi(AccountStore accounts, DataFiles data) throws IOException {
        this.accounts = accounts;
        String seed = data.raw("groups/groups.json");
        if (seed != null) seed(Json.parseObject(seed));
    }

    public void setRequestListener(java.util.function.BiConsumer<List<String>, String> requestListener) {
        this.requestListener = requestListener;
    }

    public void register(Router router) {
        Router.Group api = router.under(HubApi.prefixes(HOSTS, "v1/organizations/{org}"));
        api.get("groups", this::list);
        api.get("group-requests", ex -> requestsOf(ex, false));
        api.get("group-requests/me", ex -> requestsOf(ex, true));
        api.get("groups/{g}", this::details);
        api.patch("groups/{g}", this::update);
        api.post("groups/{g}/join", this::join);
        api.post("groups/{g}/leave", this::leave);
        api.post("groups/{g}/members", this::addMember);
        api.delete("groups/{g}/members/{m}", this::removeMember);
        api.post("groups/{g}/members/{m}/leaders", this::setLeader);
        api.get("groups/{g}/events", this::events);
        api.post("groups/{g}/requests/{r}/accept", ex -> answer(ex, true));
        api.post("groups/{g}/requests/{r}/decline", ex -> answer(ex, false));
    }

    /* Seed */

    @SuppressWarnings("unchecked")
    private void seed(Map<String, Object> root) {
        Map<String, Object> orgs = Json.objOf(root, "organizations");
        if (orgs == null) return;
        for (Map.Entry<String, Object> org : orgs.entrySet()) {
            Map<String, Map<String, Object>> byId = groups.computeIfAbsent(org.getKey(), k -> new LinkedHashMap<>());
            for (Object o : (List<Object>) org.getValue()) {
                Map<String, Object> s = (Map<String, Object>) o;
                Map<String, Object> g = new LinkedHashMap<>();
                for (String k : new String[]{"id", "name", "description", "avatar_color", "meeting", "group_chat",
                        "group_access", "status", "show_in_app"}) {
                    if (s.containsKey(k)) g.put(k, s.get(k));
                }
                List<Map<String, Object>> members = new ArrayList<>();
                List<Object> seedMembers = Json.listOf(s, "members");
                if (seedMembers != null) for (Object m : seedMembers) {
                    Map<String, Object> member = person((Map<String, Object>) m);
                    if (member == null) continue;
                    member.put("is_leader", Boolean.TRUE.equals(((Map<String, Object>) m).get("is_leader")));
                    members.add(member);
                }
                g.put("members", members);
                List<Map<String, Object>> events = new ArrayList<>();
                g.put("events", events);
                byId.put((String) g.get("id"), g);
                List<Object> seedEvents = Json.listOf(s, "events");
                if (seedEvents != null) for (Object e : seedEvents) {
                    Map<String, Object> se = (Map<String, Object>) e;
                    Map<String, Object> by = findMember(g, refId(Json.str(se, "by")));
                    addEvent(g, Json.str(se, "action"), by, null, (Map<String, Object>) se.get("values"));
                }
                List<Object> seedRequests = Json.listOf(s, "requests");
                if (seedRequests != null) for (Object r : seedRequests) {
                    Map<String, Object> p = person((Map<String, Object>) r);
                    if (p != null) addRequest(g, p);
                }
            }
        }
    }

    /** A member entry for a seed person: an account named by "email", or a person by "id". */
    private Map<String, Object> person(Map<String, Object> s) {
        String email = Json.str(s, "email");
        if (email != null) {
            AccountStore.User user = accounts.findByEmail(email);
            return user == null ? null : member(user);
        }
        return Json.obj("id", Json.str(s, "id"), "first_name", Json.str(s, "first_name"),
                "last_name", Json.str(s, "last_name"), "avatar_image", null,
                "avatar_color", s.containsKey("avatar_color") ? s.get("avatar_color") : "#FFFFFF", "is_leader", false);
    }

    private String refId(String ref) {
        if (ref == null || !ref.contains("@")) return ref;
        AccountStore.User user = accounts.findByEmail(ref);
        return user == null ? null : user.peopleId;
    }

    private static Map<String, Object> member(AccountStore.User user) {
        return Json.obj("id", user.peopleId, "first_name", user.getFirstName(), "last_name", user.getLastName(),
                "avatar_image", null, "avatar_color", "#3BD189", "is_leader", false);
    }

    /* Helpers */

    private static HttpError error(int status, String error, String message) {
        return new HttpError(status, message, Json.obj("error", error, "message", message));
    }

    private static Map<String, Object> success() {
        return Json.obj("result", "success");
    }

    private AccountStore.User user(Exchange ex) {
        AccountStore.User user = accounts.userForAccessToken(ex.bearerToken());
        if (user == null) throw error(401, "unauthorized", "The access token is missing, not valid or expired.");
        return user;
    }

    private Map<String, Map<String, Object>> org(Exchange ex) {
        Map<String, Map<String, Object>> org = groups.get(ex.param("org"));
        return org == null ? new LinkedHashMap<>() : org;
    }

    private Map<String, Object> group(Exchange ex) {
        Map<String, Object> g = org(ex).get(ex.param("g"));
        if (g == null) throw error(404, "not_found", "No such group.");
        return g;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> members(Map<String, Object> g) {
        return (List<Map<String, Object>>) g.get("members");
    }

    private static Map<String, Object> findMember(Map<String, Object> g, String peopleId) {
        for (Map<String, Object> m : members(g)) if (m.get("id").equals(peopleId)) return m;
        return null;
    }

    private static void requireLeader(Map<String, Object> g, AccountStore.User user) {
        Map<String, Object> me = findMember(g, user.peopleId);
        if (me == null || !Boolean.TRUE.equals(me.get("is_leader"))) {
            throw error(403, "forbidden", "You are not a leader of this group.");
        }
    }

    private static Map<String, Object> view(Map<String, Object> g) {
        Map<String, Object> v = new LinkedHashMap<>(g);
        v.remove("events");
        v.put("members", new ArrayList<>(members(g)));
        v.put("member_count", members(g).size());
        return v;
    }

    private static String now() {
        return Instant.now().toString();
    }

    @SuppressWarnings("unchecked")
    private synchronized void addEvent(Map<String, Object> g, String action, Map<String, Object> by,
                                       Map<String, Object> to, Map<String, Object> values) {
        String at = now();
        ((List<Map<String, Object>>) g.get("events")).add(0, Json.obj("id", "evt_" + (nextId++), "group_id", g.get("id"),
                "details", Json.obj("action", action, "action_by", actor(by), "action_to", actor(to),
                        "values", values == null ? new LinkedHashMap<>() : values),
                "created_at", at, "updated_at", at));
    }

    private static Map<String, Object> actor(Map<String, Object> m) {
        if (m == null) return null;
        return Json.obj("first_name", m.get("first_name"), "last_name", m.get("last_name"),
                "people_user_id", m.get("id"), "thub_user_id", null, "avatar_image", m.get("avatar_image"),
                "avatar_color", m.get("avatar_color"));
    }

    private synchronized void addRequest(Map<String, Object> g, Map<String, Object> person) {
        AccountStore.User user = accounts.findByPeopleId((String) person.get("id"));
        String at = now();
        requests.add(Json.obj("id", "req_" + (nextId++), "group_id", g.get("id"), "people_user_id", person.get("id"),
                "thub_user_id", user == null ? null : user.id, "status", "pending",
                "details", Json.obj("group_name", g.get("name"), "first_name", person.get("first_name"),
                        "last_name", person.get("last_name"), "avatar_image", null, "avatar_color", person.get("avatar_color")),
                "created_at", at, "updated_at", at));
    }

    /** The groups the user belongs to in an organization, as [{id, name, description}] (PeopleApi). */
    public synchronized List<Map<String, Object>> groupsOf(AccountStore.User user, String organizationId) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<String, Map<String, Object>> org = groups.get(organizationId);
        if (org != null) for (Map<String, Object> g : org.values()) {
            if (findMember(g, user.peopleId) != null) {
                result.add(Json.obj("id", g.get("id"), "name", g.get("name"), "description", g.get("description")));
            }
        }
        return result;
    }

    /* Routes */

    private void list(Exchange ex) throws IOException {
        user(ex);
        List<Object> data = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> g : org(ex).values()) {
                if (Boolean.TRUE.equals(g.get("show_in_app"))) data.add(view(g));
            }
        }
        ex.json(200, Json.obj("data", data));
    }

    private void details(Exchange ex) throws IOException {
        user(ex);
        Map<String, Object> g = group(ex);
        synchronized (this) {
            ex.json(200, Json.obj("data", view(g)));
        }
    }

    @SuppressWarnings("unchecked")
    private void update(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> g = group(ex);
        Map<String, Object> data = Json.objOf(ex.bodyJson(), "data");
        if (data == null) throw error(400, "bad_request", "The body needs a data object.");
        synchronized (this) {
            requireLeader(g, user);
            Map<String, Object> me = findMember(g, user.peopleId);
            for (String k : new String[]{"name", "description", "group_access", "meeting"}) {
                Object value = data.get(k);
                if (value == null || value.equals(g.get(k))) continue;
                g.put(k, value);
                if (k.equals("name")) addEvent(g, "rename", me, null, Json.obj("new", value));
            }
            ex.json(200, Json.obj("data", view(g)));
        }
    }

    private void join(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> g = group(ex);
        synchronized (this) {
            if (findMember(g, user.peopleId) != null) throw error(409, "already_member", "You are already a member of this group.");
            if ("private".equals(g.get("group_access"))) {
                for (Map<String, Object> r : requests) {
                    if (r.get("group_id").equals(g.get("id")) && user.peopleId.equals(r.get("people_user_id"))
                            && "pending".equals(r.get("status"))) {
                        throw error(409, "already_requested", "You have already asked to join this group.");
                    }
                }
                addRequest(g, member(user));
                List<String> leaders = new ArrayList<>();
                for (Map<String, Object> m : members(g)) if (Boolean.TRUE.equals(m.get("is_leader"))) leaders.add((String) m.get("id"));
                if (requestListener != null) requestListener.accept(leaders, (String) g.get("id"));
            } else {
                Map<String, Object> m = member(user);
                members(g).add(m);
                addEvent(g, "join", m, null, null);
            }
        }
        ex.json(200, success());
    }

    private void leave(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> g = group(ex);
        synchronized (this) {
            Map<String, Object> m = findMember(g, user.peopleId);
            if (m == null) throw error(409, "not_member", "You are not a member of this group.");
            members(g).remove(m);
            addEvent(g, "leave", m, null, null);
        }
        ex.json(200, success());
    }

    private void addMember(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> g = group(ex);
        synchronized (this) {
            if (findMember(g, user.peopleId) == null) {
                Map<String, Object> m = member(user);
                members(g).add(m);
                addEvent(g, "join", m, null, null);
            }
            ex.json(200, Json.obj("data", view(g)));
        }
    }

    private void removeMember(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> g = group(ex);
        synchronized (this) {
            requireLeader(g, user);
            Map<String, Object> m = findMember(g, ex.param("m"));
            if (m == null) throw error(404, "not_member", "No such member in this group.");
            members(g).remove(m);
            addEvent(g, "remove", findMember(g, user.peopleId), m, null);
        }
        ex.json(200, success());
    }

    private void setLeader(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> g = group(ex);
        Map<String, Object> data = Json.objOf(ex.bodyJson(), "data");
        if (data == null || !(data.get("leader") instanceof Boolean)) {
            throw error(400, "bad_request", "The body needs {data:{leader:true|false}}.");
        }
        boolean leader = (Boolean) data.get("leader");
        synchronized (this) {
            requireLeader(g, user);
            Map<String, Object> m = findMember(g, ex.param("m"));
            if (m == null) throw error(404, "not_member", "No such member in this group.");
            if (!Boolean.valueOf(leader).equals(m.get("is_leader"))) {
                m.put("is_leader", leader);
                addEvent(g, leader ? "promote" : "demote", findMember(g, user.peopleId), m, null);
            }
        }
        ex.json(200, success());
    }

    @SuppressWarnings("unchecked")
    private void events(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> g = group(ex);
        synchronized (this) {
            if (findMember(g, user.peopleId) == null) throw error(403, "not_member", "You are not a member of this group.");
            ex.json(200, Json.obj("data", new ArrayList<>((List<Map<String, Object>>) g.get("events"))));
        }
    }

    private void requestsOf(Exchange ex, boolean mine) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Map<String, Object>> org = org(ex);
        List<Object> data = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> r : requests) {
                Map<String, Object> g = org.get(r.get("group_id"));
                if (g == null || !"pending".equals(r.get("status"))) continue;
                if (mine ? user.peopleId.equals(r.get("people_user_id"))
                        : Boolean.TRUE.equals(findMember(g, user.peopleId) == null ? null : findMember(g, user.peopleId).get("is_leader"))) {
                    data.add(r);
                }
            }
        }
        ex.json(200, Json.obj("data", data));
    }

    private void answer(Exchange ex, boolean accept) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> g = group(ex);
        synchronized (this) {
            requireLeader(g, user);
            Map<String, Object> request = null;
            for (Map<String, Object> r : requests) {
                if (r.get("id").equals(ex.param("r")) && r.get("group_id").equals(g.get("id"))) request = r;
            }
            if (request == null || !"pending".equals(request.get("status"))) {
                throw error(404, "not_found", "No such pending request.");
            }
            request.put("status", accept ? "accepted" : "declined");
            request.put("updated_at", now());
            if (accept) {
                @SuppressWarnings("unchecked")
                Map<String, Object> d = (Map<String, Object>) request.get("details");
                String id = (String) request.get("people_user_id");
                if (findMember(g, id) == null) {
                    Map<String, Object> m = Json.obj("id", id, "first_name", d.get("first_name"), "last_name",
                            d.get("last_name"), "avatar_image", null, "avatar_color", d.get("avatar_color"), "is_leader", false);
                    members(g).add(m);
                    addEvent(g, "join", m, null, null);
                }
            }
        }
        ex.json(200, success());
    }
}
