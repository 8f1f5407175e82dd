package com.vallenor.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A stand-in for every server the app talks to, on this machine, with the JDK alone: the church and
 * feed server, the account hub, the people, resources (sign-up, app-data backup, giving history),
 * giving and Bible APIs, the groups and chats APIs with their realtime service, the notifications hub,
 * the apps-devices server and the push service, and a plain stand-in of Facebook Login ({@link FacebookApi}). The app points every address at it when the system property
 * {@code vallenor.server} holds its address (see Config in the app).
 * <p>
 * Requests for another host's service come as {@code /<original host>/<original path>} (the app's
 * interceptor puts the host in front of the path), so the first path segment names the service;
 * the church and feed server is at the root. State (accounts, tokens, prayer walls, backups, gifts,
 * sent note e-mails) lives in memory and starts again from the data files at each start; the data
 * directory (stubs/data) is only read. {@code GET /} lists the routes.
 * <p>
 * Run: {@code java -cp stubs/target/classes com.vallenor.standin.StandInServer [port] [dataDir]}
 * (default 8080, the app's own default address, and stubs/data). In-process (tests):
 * {@code int port = StandInServer.start(0, dataDir); ... StandInServer.stop();}
 */
public final class StandInServer {

    private static StandInServer running;
    private static int lastPort;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Router router = new Router();
    private final DataFiles data;
    private final AccountStore accounts = new AccountStore();
    private final PusherServer pusher;
    private final PushService push = new PushService();
    private LiveStreams liveStreams;
    private NotificationsApi notifications;
    private AppsDevicesApi appsDevices;

    private StandInServer(int port, int pusherPort, File dataDir) throws IOException {
        if (!dataDir.isDirectory()) throw new IOException("No data directory: " + dataDir);
        System.setProperty("java.awt.headless", "true");
        this.data = new DataFiles(dataDir);
        String users = data.raw("accounts/users.json");
        if (users != null) accounts.seed(users);
        pusher = new PusherServer(pusherPort);
        registerServices();
        router.get("/", this::index);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.createContext("/", router);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    /**
     * One class per service family; each registers its routes. Routes match in registration order.
     */
    private void registerServices() throws IOException {
        // church and feed server (root)
        new PrayerWall(data).register(router);
        liveStreams = new LiveStreams(data);
        liveStreams.register(router);
        new ChurchFeeds(data).register(router);
        new SermonNotes(data).register(router);
        new Media(data).register(router);
        // accounts and giving
        FacebookApi facebook = new FacebookApi(data);
        facebook.register(router);
        new HubApi(accounts, facebook).register(router);
        PeopleApi people = new PeopleApi(accounts);
        people.register(router);
        new ResourcesApi(accounts).register(router);
        new GivingApi(accounts, data).register(router);
        // Bible
        new BibleApi(data).register(router);
        // groups (apps host)
        AppsGroupsApi groups = new AppsGroupsApi(accounts, data);
        groups.register(router);
        people.setGroupsProvider(groups::groupsOf);
        // chats (chat host) and the realtime service (PusherServer, on its own port)
        new AppsChatsApi(accounts, data, pusher).register(router);
        // push: the push service (device tokens and messages), the notifications hub (the devices of
        // signed-in users) and the apps-devices server (installs, their settings, alerts and badges)
        push.register(router);
        notifications = new NotificationsApi(accounts, push);
        notifications.register(router);
        groups.setRequestListener((leaders, groupId) -> notifications.sendToUsers(leaders,
                java.util.Map.of("type", "group-join-request", "group_id", groupId)));
        appsDevices = new AppsDevicesApi(push);
        appsDevices.register(router);
    }

    private void index(Exchange ex) throws IOException {
        StringBuilder sb = new StringBuilder("Stand-in server. Data: ").append(data.getRoot().getAbsolutePath()).append("\n\n");
        for (String line : router.describe()) sb.append(line).append('\n');
        ex.plain(200, sb.toString());
    }

    /* Lifecycle */

    /**
     * Starts the server on the port (0: any free port) with the data directory and returns the
     * port it listens on. A server already started by this method is stopped first.
     */
    public static synchronized int start(int port, File dataDir) throws IOException {
        stop();
        // A restart on the same port takes a free realtime port: the old one can still be held by its closing connections.
        running = new StandInServer(port, port == 0 || port == lastPort ? 0 : port + 1, dataDir);
        lastPort = running.getPort();
        return lastPort;
    }

    public static int start(int port, String dataDir) throws IOException {
        return start(port, new File(dataDir));
    }

    /**
     * Stops the server started by {@link #start}, if any.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.pusher.stop();
            running.executor.shutdownNow();
            try {
                running.executor.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            running = null;
        }
    }

    /**
     * The server started by {@link #start}, or null.
     */
    public static synchronized StandInServer get() {
        return running;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public LiveStreams getLiveStreams() {
        return liveStreams;
    }

    public AccountStore getAccounts() {
        return accounts;
    }

    public PusherServer getPusher() {
        return pusher;
    }

    public PushService getPush() {
        return push;
    }

    public NotificationsApi getNotifications() {
        return notifications;
    }

    public AppsDevicesApi getAppsDevices() {
        return appsDevices;
    }

    public Router getRouter() {
        return router;
    }

    public DataFiles getData() {
        return data;
    }

    /**
     * The data directory when none is given: stubs/data under the working directory, or data when
     * run from the stubs module.
     */
    static File defaultDataDir() {
        File[] candidates = {new File("stubs/data"), new File("data"), new File("/work/main/stubs/data")};
        for (File f : candidates) if (new File(f, "appfeed").isDirectory()) return f;
        return candidates[0];
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = args.length > 1 ? new File(args[1]) : defaultDataDir();
        int bound = start(port, dataDir);
        running.router.setLogRequests(true);
        System.err.println("[stand-in] listening on http://127.0.0.1:" + bound + "/ with data " + dataDir.getAbsolutePath());
        System.err.println("[stand-in] start the app with -Dvallenor.server=http://127.0.0.1:" + bound + "/");
        Runtime.getRuntime().addShutdownHook(new Thread(StandInServer::stop));
        Thread.currentThread().join();
    }
}
