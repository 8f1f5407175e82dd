/*
 * Runs a Pusher-protocol WebSocket endpoint on a loopback socket. serve() performs the upgrade
 * handshake, reads frames and hands each finished text message to onMessage, which handles ping,
 * subscribe, unsubscribe and client events. The shared connections list and each Connection's
 * channel map hold the membership that trigger, presentIds, subscribe and leave read.
 */
package com.vallenor.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The realtime service (Pusher protocol 7) on its own raw-socket listener, since the JDK's
 * HttpServer can't upgrade a connection to WebSocket. It speaks the part the pusher-java-client
 * uses: {@code GET /app/{key}} upgrade; pusher:connection_established; pusher:subscribe to
 * private-* and presence-* channels with the "key:signature" auth the chats API's auth endpoints
 * sign ({@link #sign}); pusher_internal:subscription_succeeded (with the presence member list),
 * member_added and member_removed; pusher:unsubscribe; pusher:ping/pong; client-* events relayed
 * to the channel's other sockets; and server events ({@link #trigger}). Anything else is ignored.
 * <p>
 * The port is the HTTP port + 1 when that is given (a free one when the server restarts on the same
 * port), or a free one; it is published in the system
 * property {@value #PORT_PROPERTY}, which the app's PusherClient reads (falling back to the
 * stand-in's port + 1).
 */
public final class PusherServer {

    public static final String PORT_PROPERTY = "vallenor.pusher.port";
    public static final String KEY = "YOUR_PUSHER_APP_KEY";
    private static final String SECRET = "stand-in-pusher-secret";
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket listener;
    private final ExecutorService executor;
    private final AtomicInteger socketCounter = new AtomicInteger();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    private final class Connection {
        final Socket socket;
        final String socketId = socketCounter.incrementAndGet() + "." + (100000 + socketCounter.get());
        /** Channel name -> presence channel_data (user_id, user_info) or null for private ones. */
        final Map<String, Map<String, Object>> channels = new ConcurrentHashMap<>();
        OutputStream out;

        Connection(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String event, String channel, Object data) {
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("event", event);
            if (channel != null) msg.put("channel", channel);
            msg.put("data", data instanceof String ? data : Json.write(data));
            try {
                writeFrame(out, 1, Json.write(msg).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    PusherServer(int port) throws IOException {
        this.executor = java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-pusher");
            t.setDaemon(true);
            return t;
        });
        this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.setProperty(PORT_PROPERTY, String.valueOf(listener.getLocalPort()));
        executor.execute(this::acceptLoop);
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        for (Connection c : connections) c.close();
        executor.shutdownNow();
    }

    /**
     * The auth string for a socket on a channel: "key:HMAC-SHA256(secret, socket_id:channel[:channel_data])".
     */
    public static String sign(String socketId, String channel, String channelData) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String text = socketId + ":" + channel + (channelData != null ? ":" + channelData : "");
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return KEY + ":" + hex;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends a server event to every socket subscribed to the channel.
     */
    public void trigger(String channel, String event, Object data) {
        for (Connection c : connections) if (c.channels.containsKey(channel)) c.send(event, channel, data);
    }

    /**
     * The people ids of the members on a presence channel.
     */
    public Set<String> presentIds(String channel) {
        Set<String> ids = new java.util.LinkedHashSet<>();
        for (Connection c : connections) {
            Map<String, Object> member = c.channels.get(channel);
            if (member != null) ids.add(Json.str(member, "user_id"));
        }
        return ids;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = listener.accept();
                executor.execute(() -> serve(new Connection(socket)));
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Connection c) {
        try {
            InputStream in = c.socket.getInputStream();
            c.out = c.socket.getOutputStream();
            String key = null;
            String requestLine = readLine(in);
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            if (requestLine == null || key == null || !requestLine.contains("/app/" + KEY)) {
                c.out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                c.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            c.out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            c.out.flush();
            connections.add(c);
            c.send("pusher:connection_established", null, Json.obj("socket_id", c.socketId, "activity_timeout", 120));
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.read();
                if (b0 < 0) break;
                int b1 = in.read();
                long len = b1 & 0x7f;
                if (len == 126) len = (in.read() << 8) | in.read();
                else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) len = (len << 8) | in.read();
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) readFully(in, mask);
                byte[] payload = new byte[(int) len];
                readFully(in, payload);
                // Unmasked client frames are read here as they are, while RFC 6455 requires a
                // server to close the connection on any unmasked client frame.
                if ((b1 & 0x80) != 0) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    synchronized (c) {
                        writeFrame(c.out, 8, new byte[0]);
                    }
                    break;
                } else if (opcode == 9) {
                    synchronized (c) {
                        writeFrame(c.out, 10, payload);
                    }
                } else if (opcode == 1 || opcode == 0) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        onMessage(c, message.toString("UTF-8"));
                        message.reset();
                    }
                }
            }
        } catch (Exception ignored) {
            // the connection ends
        } finally {
            connections.remove(c);
            for (String channel : c.channels.keySet()) leave(c, channel);
            c.close();
        }
    }

    private void onMessage(Connection c, String text) {
        Map<String, Object> msg = Json.parseObject(text);
        String event = Json.str(msg, "event");
        Object rawData = msg.get("data");
        Map<String, Object> data = rawData instanceof Map ? Json.objOf(msg, "data")
                : rawData instanceof String && ((String) rawData).startsWith("{") ? Json.parseObject((String) rawData) : null;
        if ("pusher:ping".equals(event)) {
            c.send("pusher:pong", null, Json.obj());
        } else if ("pusher:subscribe".equals(event) && data != null) {
            subscribe(c, data);
        } else if ("pusher:unsubscribe".equals(event) && data != null) {
            String channel = Json.str(data, "channel");
            if (channel != null && c.channels.containsKey(channel)) leave(c, channel);
        } else if (event != null && event.startsWith("client-")) {
            String channel = Json.str(msg, "channel");
            // Client events go only from a subscribed private or presence channel to its other sockets.
            if (channel == null || !c.channels.containsKey(channel)) return;
            for (Connection other : connections) {
                if (other != c && other.channels.containsKey(channel)) other.send(event, channel, rawData);
            }
        }
    }

    private void subscribe(Connection c, Map<String, Object> data) {
        String channel = Json.str(data, "channel");
        if (channel == null) return;
        String channelData = Json.str(data, "channel_data");
        boolean presence = channel.startsWith("presence-");
        if (channel.startsWith("private-") || presence) {
            String auth = Json.str(data, "auth");
            if (auth == null || !auth.equals(sign(c.socketId, channel, presence ? channelData : null))) {
                c.send("pusher:error", null, Json.obj("message", "Invalid signature for " + channel, "code", 4009));
                return;
            }
        }
        Map<String, Object> member = presence && channelData != null ? Json.parseObject(channelData) : null;
        if (member != null && member.get("user_id") != null) member.put("user_id", String.valueOf(member.get("user_id")));
        Set<String> alreadyThere = presence ? presentIds(channel) : null;
        c.channels.put(channel, member != null ? member : new LinkedHashMap<>());
        if (!presence) {
            c.send("pusher_internal:subscription_succeeded", channel, Json.obj());
            return;
        }
        List<Object> ids = new ArrayList<>();
        Map<String, Object> hash = new LinkedHashMap<>();
        for (Connection other : connections) {
            Map<String, Object> m = other.channels.get(channel);
            if (m == null || m.get("user_id") == null || hash.containsKey(Json.str(m, "user_id"))) continue;
            ids.add(Json.str(m, "user_id"));
            hash.put(Json.str(m, "user_id"), m.get("user_info"));
        }
        c.send("pusher_internal:subscription_succeeded", channel,
                Json.obj("presence", Json.obj("ids", ids, "hash", hash, "count", ids.size())));
        if (member != null && !alreadyThere.contains(Json.str(member, "user_id"))) {
            for (Connection other : connections) {
                if (other != c && other.channels.containsKey(channel)) {
                    other.send("pusher_internal:member_added", channel,
                            Json.obj("user_id", member.get("user_id"), "user_info", member.get("user_info")));
                }
            }
        }
    }

    private void leave(Connection c, String channel) {
        Map<String, Object> member = c.channels.remove(channel);
        if (!channel.startsWith("presence-") || member == null || member.get("user_id") == null) return;
        String id = Json.str(member, "user_id");
        if (presentIds(channel).contains(id)) return;
        for (Connection other : connections) {
            if (other.channels.containsKey(channel)) other.send("pusher_internal:member_removed", channel, Json.obj("user_id", id));
        }
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else if (payload.length < 65536) {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        } else {
            out.write(127);
            for (int i = 7; i >= 0; i--) out.write((int) ((long) payload.length >> (8 * i)) & 0xff);
        }
        out.write(payload);
        out.flush();
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) throw new IOException("closed");
            off += n;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int ch;
        while ((ch = in.read()) >= 0 && ch != '\n') if (ch != '\r') sb.append((char) ch);
        return ch < 0 && sb.length() == 0 ? null : sb.toString();
    }
}
