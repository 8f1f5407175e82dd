/*
 * Acts as a second client beside the app. The constructor starts the local server and signs in
 * through its account store, keeping a people id and a bearer token. call sends requests with that
 * token, and chats prefixes the chat service path for the organization. online opens a Pusher
 * connection whose channel auth goes through the same chat API; it records each event and waits
 * for both subscriptions. typing needs online to have run first; offline disconnects.
 */
package com.vallenor.library.chats;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.channel.User;
import com.vallenor.library.Host;
import com.vallenor.standin.AccountStore;
import com.vallenor.standin.PusherServer;
import com.vallenor.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Another member's device, beside the app under test: signed in to the stand-in server, it calls the chats and groups
 * APIs and holds its own realtime connection, as the app on that member's phone would.
 */
final class OtherMember {
    /**
     * The same value goes into the API paths and the presence channel name, so the two agree.
     */
    static final String ORG = "grace-community";

    final String peopleId;
    private final String token;
    /**
     * Null until online runs. typing dereferences it, so typing before online throws
     * NullPointerException.
     */
    private Pusher pusher;
    /** The realtime events this member received, as "event data". */
    final List<String> events = new CopyOnWriteArrayList<>();

    OtherMember(String email, String password) {
        // Host.startServer gives the server's port, as call uses it. Calling it here ensures the
        // server runs before its account store is read.
        Host.startServer();
        AccountStore accounts = StandInServer.get().getAccounts();
        peopleId = accounts.findByEmail(email).peopleId;
        // This single token goes in the Authorization header of every request this member makes.
        token = accounts.newAccessToken(accounts.signIn(email, password));
    }

    /** A call to a service of the stand-in, by the service's host and path; returns the body of a 2xx answer. */
    String call(String method, String hostAndPath, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.startServer() + "/" + hostAndPath).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        // A body and its content type are sent only when json is given; GET calls pass null and
        // send none.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Statuses below 400 read the input stream, the others the error stream. Either may give
        // null, so the body can stay empty.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (in != null) in.transferTo(body);
        }
        // The error text carries method, path, status and whatever body came back.
        if (status >= 400) throw new IllegalStateException(method + " " + hostAndPath + ": " + status + " " + body);
        return body.toString("UTF-8");
    }

    String chats(String method, String path, String json) throws Exception {
        // chats("GET", "chats", null) becomes call("GET", "chat.service.example/v1/organizations/"
        // + ORG + "/chats", null).
        return call(method, "chat.service.example/v1/organizations/" + ORG + "/" + path, json);
    }

    /** Connects to the realtime service, on the chat's private channel and on the organization's presence channel. */
    OtherMember online(String chatId) {
        // The websocket port comes from the system property named by PusherServer.PORT_PROPERTY,
        // and TLS is off for the plain local socket.
        PusherOptions options = new PusherOptions().setHost("127.0.0.1").setUseTLS(false)
                .setWsPort(Integer.getInteger(PusherServer.PORT_PROPERTY))
                .setAuthorizer((channel, socketId) -> {
                    String body = "{\"channel_name\":\"" + channel + "\",\"socket_id\":\"" + socketId + "\"}";
                    try {
                        return chats("POST", channel.startsWith("presence-") ? "presence/auth" : "chat/auth", body);
                    } catch (Exception e) {
                        // The authorizer cannot throw checked exceptions, so a failed call is
                        // rethrown unchecked.
                        throw new IllegalStateException(e);
                    }
                });
        // KEY has to be the key the local realtime server expects.
        pusher = new Pusher(PusherServer.KEY, options);
        pusher.connect();
        PrivateChannelEventListener listener = new PrivateChannelEventListener() {
            @Override
            public void onEvent(PusherEvent event) {
                // Events are stored as "name data", the form that tests search with contains.
                events.add(event.getEventName() + " " + event.getData());
            }

            @Override
            public void onSubscriptionSucceeded(String channelName) {
                events.add("subscribed " + channelName);
            }

            @Override
            public void onAuthenticationFailure(String message, Exception e) {
                // A failed auth is recorded rather than thrown, so the wait below simply runs out.
                events.add("failed " + message);
            }
        };
        // Only these three event names are bound on the chat channel; other events on it are not
        // recorded.
        pusher.subscribePrivate("private-chat-" + chatId, listener, "new_message", "message_reaction", "client-typing_activity");
        // Member changes are ignored; only subscription success is recorded, for the wait below.
        pusher.subscribePresence("presence-" + ORG, new PresenceChannelEventListener() {
            @Override
            public void onUsersInformationReceived(String channelName, Set<User> users) {
            }

            @Override
            public void userSubscribed(String channelName, User user) {
            }

            @Override
            public void userUnsubscribed(String channelName, User user) {
            }

            @Override
            public void onAuthenticationFailure(String message, Exception e) {
            }

            @Override
            public void onSubscriptionSucceeded(String channelName) {
                events.add("subscribed " + channelName);
            }

            @Override
            public void onEvent(PusherEvent event) {
            }
        });
        // The wait's result is not checked, so online returns after at most about 10 seconds
        // whether or not both subscriptions succeeded.
        Host.waitFor(() -> events.contains("subscribed private-chat-" + chatId) && events.contains("subscribed presence-" + ORG), 10000);
        // Returns this so a constructor call can be chained with online.
        return this;
    }

    /** Tells the chat's other members that this one started or stopped typing, as the app does. */
    void typing(String chatId, boolean typing) {
        // Pusher client events have to carry the "client-" prefix and be triggered on a subscribed
        // private or presence channel, so online must have subscribed to this chat.
        PrivateChannel channel = pusher.getPrivateChannel("private-chat-" + chatId);
        // startedTyping is an unquoted JSON boolean; the timestamp is the current Instant in
        // ISO-8601 form.
        channel.trigger("client-typing_activity", "{\"chat_id\":\"" + chatId + "\",\"user_id\":\"" + peopleId
                + "\",\"timestamp\":\"" + java.time.Instant.now() + "\",\"startedTyping\":" + typing + "}");
    }

    void offline() {
        // Does nothing when online was never called.
        if (pusher != null) pusher.disconnect();
    }
}
