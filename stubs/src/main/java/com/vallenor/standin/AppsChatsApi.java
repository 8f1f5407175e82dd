/*
 * Serves the chat endpoints from memory: chats and messages are seeded once from chats.json when
 * the object is built, then changed by the handlers under this object's lock, and Pusher events go
 * out after the lock is released. The org path value never selects chats; it only fills
 * organization_id and names the presence channel. Seeded members given by e-mail become people ids
 * through AccountStore, so accounts must be seeded before this object is built, or those e-mails
 * stay as text and never match a user.
 */
package com.vallenor.standin;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The chats service (chats/AppsChatsService.kt), under /{chat host}/v1/organizations/{org}/:
 * <pre>
 * GET  chats?limit                                   -> {data:[ChatDTO]} (the user's chats)
 * GET  chats/{chat}/messages?before&after&at&limit   -> {data:[ChatMessageDTO]} oldest first, the newest `limit`
 * GET  messages?search&limit                         -> {data:[ChatMessageDTO]} the user's chats' messages containing the text, newest first
 * POST chats/{chat}/messages {data:{text_message?, event?}}  -> {data: ChatMessageDTO}; Pusher "new_message"
 * PATCH chats/{chat}/messages {data:{id|message_id, text_message}} -> {data: ChatMessageDTO}; Pusher "edited_message"
 * POST chats/{chat}/messages/{id}/reaction {data:{emoji}}    -> {data: ChatMessageDTO}; toggles the user's reaction; Pusher "message_reaction"
 * POST chats/{chat}/messages/{id}/read                        -> {result:"success"}
 * POST chat/auth     {channel_name, socket_id}       -> {"auth"} for private-chat-{chat} of a member
 * POST presence/auth {channel_name, socket_id}       -> {"auth", "channel_data"} for presence-{org}
 * </pre>
 * ChatDTO: {chat_id, chat_name, chat_type, avatar_image, last_message, last_message_read_at,
 * unread_message_count}. ChatMessageDTO: {id, message_id, organization_id, chat_id, user_id (people id),
 * text_message, event, reactions:[{emoji, user_ids, created_at}], created_at, updated_at} with times as
 * ISO instants with microseconds. A chat's id is its group's id (the groups service shares it).
 * Chats are seeded from data/chats/chats.json: [{chat_id, chat_name, chat_type, avatar_image?,
 * members:[e-mail or people id], messages:[{id, user:e-mail or people id, text_message, created_at, reactions?:[{emoji,
 * users:[e-mail]}]}], last_read:{e-mail: message id}}]. Every call needs a valid access token (401);
 * a chat the user isn't a member of is 404.
 */
public final class AppsChatsApi {

    public static final String[] HOSTS = {"chat.service.example", "chat.service-qa.example"};

    private static final DateTimeFormatter MICRO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX", Locale.US);

    private static final class Message {
        String id;
        String chatId;
        String userId;
        String text;
        Object event;
        Instant created;
        Instant updated;
        /** Emoji -> [people id, created]. */
        final Map<String, List<String>> reactions = new LinkedHashMap<>();
        final Map<String, Instant> reactionTimes = new LinkedHashMap<>();
    }

    private static final class Chat {
        String id;
        String name;
        String type;
        String avatar;
        final List<String> members = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        /** People id -> last read message id. */
        final Map<String, String> lastRead = new LinkedHashMap<>();
    }

    private final AccountStore accounts;
    private final PusherServer pusher;
    private final Map<String, Chat> chats = new LinkedHashMap<>();
    private final AtomicInteger messageCounter = new AtomicInteger(1000);

    public AppsChatsApi(AccountStore accounts, DataFiles data, PusherServer pusher) throws IOException {
        this.accounts = accounts;
        this.pusher = pusher;
        String json = data.raw("chats/chats.json");
        if (json != null) seed(json);
    }

    private void seed(String json) {
        for (Object o : (List<?>) Json.parse(json)) {
            @SuppressWarnings("unchecked") Map<String, Object> c = (Map<String, Object>) o;
            Chat chat = new Chat();
            chat.id = Json.str(c, "chat_id");
            chat.name = Json.str(c, "chat_name");
            chat.type = c.containsKey("chat_type") ? Json.str(c, "chat_type") : "groups";
            chat.avatar = Json.str(c, "avatar_image");
            for (Object member : listOr(Json.listOf(c, "members"))) chat.members.add(peopleId(String.valueOf(member)));
            for (Object mo : listOr(Json.listOf(c, "messages"))) {
                @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) mo;
                Message msg = new Message();
                msg.id = Json.str(m, "id");
                msg.chatId = chat.id;
                msg.userId = peopleId(Json.str(m, "user"));
                msg.text = Json.str(m, "text_message");
                msg.created = parse(Json.str(m, "created_at"));
                for (Object ro : listOr(Json.listOf(m, "reactions"))) {
                    @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) ro;
                    List<String> ids = new ArrayList<>();
                    for (Object member : listOr(Json.listOf(r, "users"))) ids.add(peopleId(String.valueOf(member)));
                    msg.reactions.put(Json.str(r, "emoji"), ids);
                    msg.reactionTimes.put(Json.str(r, "emoji"), parse(Json.str(r, "created_at")));
                }
                chat.messages.add(msg);
            }
            Map<String, Object> lastRead = Json.objOf(c, "last_read");
            if (lastRead != null) {
                for (Map.Entry<String, Object> e : lastRead.entrySet()) {
                    chat.lastRead.put(peopleId(e.getKey()), String.valueOf(e.getValue()));
                }
            }
            chats.put(chat.id, chat);
        }
    }

    /** The people id of an account's e-mail, or the text itself (a person's people id). */
    private String peopleId(String emailOrId) {
        AccountStore.User u = accounts.findByEmail(emailOrId);
        return u != null ? u.peopleId : emailOrId;
    }

    private static List<Object> listOr(List<Object> list) {
        return list != null ? list : new ArrayList<>();
    }

    public void register(Router router) {
        Router.Group chat = router.under(HubApi.prefixes(HOSTS, "v1"));
        chat.get("organizations/{org}/chats", this::list);
        chat.get("organizations/{org}/chats/{chat}/messages", this::messages);
        chat.post("organizations/{org}/chats/{chat}/messages", this::send);
        chat.patch("organizations/{org}/chats/{chat}/messages", this::edit);
        chat.post("organizations/{org}/chats/{chat}/messages/{id}/reaction", this::react);
        chat.post("organizations/{org}/chats/{chat}/messages/{id}/read", this::read);
        chat.get("organizations/{org}/messages", this::search);
        chat.post("organizations/{org}/chat/auth", this::chatAuth);
        chat.post("organizations/{org}/presence/auth", this::presenceAuth);
    }

    /* Chats shared with the groups service (a chat's id is its group's id) */

    /**
     * Adds a chat for a group, or renames it; members are people ids.
     */
    public synchronized void putChat(String id, String name, List<String> memberPeopleIds) {
        Chat chat = chats.get(id);
        if (chat == null) {
            chat = new Chat();
            chat.id = id;
            chat.type = "groups";
            chats.put(id, chat);
        }
        chat.name = name;
        chat.members.clear();
        chat.members.addAll(memberPeopleIds);
    }

    /**
     * Unread messages of a user in a chat (0 when the chat is unknown).
     */
    public synchronized int unreadCount(String chatId, String peopleId) {
        Chat chat = chats.get(chatId);
        return chat == null ? 0 : unread(chat, peopleId);
    }

    /* Handlers */

    private AccountStore.User user(Exchange ex) {
        AccountStore.User user = accounts.userForAccessToken(ex.bearerToken());
        if (user == null) {
            String message = "The access token is missing, not valid or expired.";
            throw new HttpError(401, message, Json.obj("data", null, "error", "unauthorized", "message", message));
        }
        return user;
    }

    private Chat chat(Exchange ex, AccountStore.User user) {
        Chat chat = chats.get(ex.param("chat"));
        if (chat == null || !chat.members.contains(user.peopleId)) {
            String message = "No chat " + ex.param("chat") + " for this user.";
            throw new HttpError(404, message, Json.obj("data", null, "error", "not_found", "message", message));
        }
        return chat;
    }

    private Message message(Chat chat, String id) {
        for (Message m : chat.messages) if (m.id.equals(id)) return m;
        String message = "No message " + id + " in chat " + chat.id + ".";
        throw new HttpError(404, message, Json.obj("data", null, "error", "not_found", "message", message));
    }

    private void list(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        List<Object> data = new ArrayList<>();
        synchronized (this) {
            for (Chat chat : chats.values()) {
                if (!chat.members.contains(user.peopleId)) continue;
                Message last = chat.messages.isEmpty() ? null : chat.messages.get(chat.messages.size() - 1);
                Message read = readMessage(chat, user.peopleId);
                data.add(Json.obj("chat_id", chat.id, "chat_name", chat.name, "chat_type", chat.type,
                        "avatar_image", chat.avatar, "last_message", last != null ? dto(ex, last) : null,
                        "last_message_read_at", read != null ? time(read.created) : null,
                        "unread_message_count", unread(chat, user.peopleId)));
                if (data.size() >= ex.queryInt("limit", Integer.MAX_VALUE)) break;
            }
        }
        ex.json(200, Json.obj("data", data));
    }

    private void messages(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Instant before = parse(ex.query("before"));
        Instant after = parse(ex.query("after"));
        Instant at = parse(ex.query("at"));
        int limit = ex.queryInt("limit", 50);
        List<Object> data = new ArrayList<>();
        synchronized (this) {
            Chat chat = chat(ex, user);
            List<Message> picked = new ArrayList<>();
            for (Message m : chat.messages) {
                if (before != null && !m.created.isBefore(before)) continue;
                if (after != null && !m.created.isAfter(after)) continue;
                if (at != null && m.created.isBefore(at)) continue;
                picked.add(m);
            }
            // after and at read forward from the time; otherwise the newest come
            int from = after != null || at != null ? 0 : Math.max(0, picked.size() - limit);
            for (int i = from; i < picked.size() && data.size() < limit; i++) data.add(dto(ex, picked.get(i)));
        }
        ex.json(200, Json.obj("data", data));
    }

    private void search(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        String text = ex.query("search");
        int limit = ex.queryInt("limit", 50);
        List<Message> found = new ArrayList<>();
        synchronized (this) {
            for (Chat chat : chats.values()) {
                if (!chat.members.contains(user.peopleId)) continue;
                for (Message m : chat.messages) {
                    if (text == null || text.isEmpty()
                            || (m.text != null && m.text.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))) {
                        found.add(m);
                    }
                }
            }
            found.sort((a, b) -> b.created.compareTo(a.created));
        }
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < found.size() && i < limit; i++) data.add(dto(ex, found.get(i)));
        ex.json(200, Json.obj("data", data));
    }

    private void send(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> body = Json.objOf(ex.bodyJson(), "data");
        String text = Json.str(body, "text_message");
        Object event = body != null ? body.get("event") : null;
        if ((text == null || text.trim().isEmpty()) && event == null) {
            String message = "A message needs text_message or event.";
            throw new HttpError(422, message, Json.obj("data", null, "error", "invalid", "message", message));
        }
        Message m = new Message();
        Map<String, Object> dto;
        synchronized (this) {
            Chat chat = chat(ex, user);
            m.id = "msg_" + messageCounter.incrementAndGet();
            m.chatId = chat.id;
            m.userId = user.peopleId;
            m.text = text;
            m.event = event;
            Instant last = chat.messages.isEmpty() ? Instant.EPOCH : chat.messages.get(chat.messages.size() - 1).created;
            Instant now = Instant.now().truncatedTo(ChronoUnit.MICROS);
            // Creation times stay strictly increasing within a chat, so the before, after and at
            // filters and the unread count, which all compare times, never see two messages as
            // simultaneous. For example, if the last message is at t and the clock has not passed
            // t, the new one gets t plus 1 µs.
            m.created = now.isAfter(last) ? now : last.plus(1, ChronoUnit.MICROS);
            chat.messages.add(m);
            // The sender's read marker moves to their own new message.
            chat.lastRead.put(user.peopleId, m.id);
            dto = dto(ex, m);
        }
        pusher.trigger("private-chat-" + m.chatId, "new_message", dto);
        ex.json(200, Json.obj("data", dto));
    }

    private void edit(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> body = Json.objOf(ex.bodyJson(), "data");
        String id = body == null ? null : body.get("id") != null ? Json.str(body, "id") : Json.str(body, "message_id");
        Map<String, Object> dto;
        String chatId;
        synchronized (this) {
            Chat chat = chat(ex, user);
            Message m = message(chat, String.valueOf(id));
            if (!m.userId.equals(user.peopleId)) {
                String message = "Only its author can change a message.";
                throw new HttpError(403, message, Json.obj("data", null, "error", "forbidden", "message", message));
            }
            if (body.containsKey("text_message")) m.text = Json.str(body, "text_message");
            m.updated = Instant.now().truncatedTo(ChronoUnit.MICROS);
            chatId = chat.id;
            dto = dto(ex, m);
        }
        pusher.trigger("private-chat-" + chatId, "edited_message", dto);
        ex.json(200, Json.obj("data", dto));
    }

    private void react(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        String emoji = Json.str(Json.objOf(ex.bodyJson(), "data"), "emoji");
        if (emoji == null || emoji.isEmpty()) {
            String message = "A reaction needs an emoji.";
            throw new HttpError(422, message, Json.obj("data", null, "error", "invalid", "message", message));
        }
        Map<String, Object> dto;
        String chatId;
        synchronized (this) {
            Chat chat = chat(ex, user);
            Message m = message(chat, ex.param("id"));
            List<String> ids = m.reactions.computeIfAbsent(emoji, k -> new ArrayList<>());
            if (!ids.remove(user.peopleId)) {
                ids.add(user.peopleId);
                m.reactionTimes.put(emoji, Instant.now().truncatedTo(ChronoUnit.MICROS));
            }
            if (ids.isEmpty()) {
                m.reactions.remove(emoji);
                m.reactionTimes.remove(emoji);
            }
            chatId = chat.id;
            dto = dto(ex, m);
        }
        pusher.trigger("private-chat-" + chatId, "message_reaction", dto);
        ex.json(200, Json.obj("data", dto));
    }

    private void read(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        synchronized (this) {
            Chat chat = chat(ex, user);
            Message m = message(chat, ex.param("id"));
            Message current = readMessage(chat, user.peopleId);
            // The read marker only moves forward: marking an older message returns success but
            // leaves the marker unchanged.
            if (current == null || !m.created.isBefore(current.created)) chat.lastRead.put(user.peopleId, m.id);
        }
        ex.json(200, Json.obj("result", "success"));
    }

    private void chatAuth(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> body = ex.bodyJson();
        String channel = Json.str(body, "channel_name");
        String socketId = Json.str(body, "socket_id");
        // substring(13) drops the 13-character "private-chat-" prefix, leaving the chat id.
        String chatId = channel != null && channel.startsWith("private-chat-") ? channel.substring(13) : null;
        boolean member;
        synchronized (this) {
            Chat chat = chatId != null ? chats.get(chatId) : null;
            member = chat != null && chat.members.contains(user.peopleId);
        }
        if (!member || socketId == null) {
            String message = "Not allowed on channel " + channel + ".";
            throw new HttpError(403, message, Json.obj("error", "forbidden", "message", message));
        }
        ex.json(200, Json.obj("auth", PusherServer.sign(socketId, channel, null)));
    }

    private void presenceAuth(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> body = ex.bodyJson();
        String channel = Json.str(body, "channel_name");
        String socketId = Json.str(body, "socket_id");
        if (socketId == null || channel == null || !channel.equals("presence-" + ex.param("org"))) {
            String message = "Not allowed on channel " + channel + ".";
            throw new HttpError(403, message, Json.obj("error", "forbidden", "message", message));
        }
        String channelData = Json.write(Json.obj("user_id", user.peopleId,
                "user_info", Json.obj("name", user.getFirstName() + " " + user.getLastName())));
        ex.json(200, Json.obj("auth", PusherServer.sign(socketId, channel, channelData), "channel_data", channelData));
    }

    /* Helpers */

    private Message readMessage(Chat chat, String peopleId) {
        String id = chat.lastRead.get(peopleId);
        if (id != null) for (Message m : chat.messages) if (m.id.equals(id)) return m;
        return null;
    }

    private int unread(Chat chat, String peopleId) {
        Message read = readMessage(chat, peopleId);
        int n = 0;
        for (Message m : chat.messages) {
            // A user's own messages never count as unread. With no read marker, every message from
            // other members counts.
            if (!m.userId.equals(peopleId) && (read == null || m.created.isAfter(read.created))) n++;
        }
        return n;
    }

    private Map<String, Object> dto(Exchange ex, Message m) {
        List<Object> reactions = new ArrayList<>();
        for (Map.Entry<String, List<String>> r : m.reactions.entrySet()) {
            Instant t = m.reactionTimes.get(r.getKey());
            reactions.add(Json.obj("emoji", r.getKey(), "user_ids", new ArrayList<>(r.getValue()),
                    "created_at", t != null ? time(t) : null));
        }
        return Json.obj("id", m.id, "message_id", m.id, "organization_id", ex.param("org"), "chat_id", m.chatId,
                "user_id", m.userId, "text_message", m.text, "event", m.event, "reactions", reactions,
                "created_at", time(m.created), "updated_at", m.updated != null ? time(m.updated) : null);
    }

    private static String time(Instant t) {
        return MICRO.format(t.atZone(ZoneOffset.UTC));
    }

    /**
     * An ISO date-time with an offset (a zone id in brackets after it, as ZonedDateTime.toString()
     * gives, is dropped), or null.
     */
    static Instant parse(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        String t = text.trim();
        int bracket = t.indexOf('[');
        if (bracket > 0) t = t.substring(0, bracket);
        try {
            return ZonedDateTime.parse(t, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant();
        } catch (DateTimeParseException e) {
            String message = "Not a date-time: " + text;
            throw new HttpError(400, message, Json.obj("data", null, "error", "invalid", "message", message));
        }
    }
}
