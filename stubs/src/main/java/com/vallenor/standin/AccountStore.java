package com.vallenor.standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * The accounts of the stand-in server, in memory: users with their password, people profile,
 * app-data backup and giving history; the session tokens a sign-in gives and the access tokens
 * made from them. Shared by the hub, people, resources and giving services (and later by the
 * groups, chats and notifications ones).
 * <p>
 * Seeded at start from data/accounts/users.json:
 * {@code [{"email","password","first_name","last_name","pin","profile":{people fields},
 * "giving_history":[history items],"app_data":"app-data backup as JSON text"}]}.
 */
public final class AccountStore {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PIN = Pattern.compile("^\\d{4,6}$");
    public static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * One account. The hub knows it by id (its "thub user id"); the people service by peopleId.
     */
    public static final class User {
        public final String id;
        public final String peopleId;
        public final long created;
        volatile String email;
        volatile String passwordHash;
        volatile String firstName;
        volatile String lastName;
        volatile String pin;
        /**
         * The people profile (PeopleUserDTO fields other than id and groups).
         */
        final Map<String, Object> profile = new LinkedHashMap<>();
        /**
         * The app-data backup, as the JSON text the app sent; null when none was stored.
         */
        volatile String appData;
        volatile long appDataUpdated;
        /**
         * Giving history items, newest first.
         */
        final List<Map<String, Object>> givingHistory = new ArrayList<>();
        /**
         * The organizations whose profile the user has read or written.
         */
        final List<String> organizations = new ArrayList<>();
        /**
         * Profile pictures by file name.
         */
        final Map<String, byte[]> images = new ConcurrentHashMap<>();

        User(String id, String peopleId, long created) {
            this.id = id;
            this.peopleId = peopleId;
            this.created = created;
        }

        public String getEmail() {
            return email;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        /**
         * The people profile as it is now (read-only).
         */
        public Map<String, Object> getProfile() {
            return java.util.Collections.unmodifiableMap(profile);
        }

        /**
         * The stored app-data backup (JSON text), or null.
         */
        public String getAppData() {
            return appData;
        }
    }

    private static final class AccessToken {
        final String userId;
        final long expires;

        AccessToken(String userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger userCounter = new AtomicInteger();
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByEmail = new LinkedHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, AccessToken> accessTokens = new ConcurrentHashMap<>();
    private volatile int accessTokenLifetimeSeconds = 3600;

    /* Accounts */

    /**
     * Creates an account.
     *
     * @throws IllegalArgumentException with a message for the user when a field is missing or not
     *                                  valid, or the e-mail is already registered
     */
    public synchronized User signUp(String email, String password, String firstName, String lastName, String pin) {
        if (isBlank(firstName)) throw new IllegalArgumentException("The first name is required.");
        if (isBlank(lastName)) throw new IllegalArgumentException("The last name is required.");
        if (isBlank(email) || !EMAIL.matcher(email.trim()).matches())
            throw new IllegalArgumentException("The e-mail address is not valid.");
        if (password == null || password.length() < MIN_PASSWORD_LENGTH)
            throw new IllegalArgumentException("The password must have at least " + MIN_PASSWORD_LENGTH + " characters.");
        if (isBlank(pin) || !PIN.matcher(pin.trim()).matches())
            throw new IllegalArgumentException("The PIN must have 4 to 6 digits.");
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (usersByEmail.containsKey(key))
            throw new IllegalStateException("An account with this e-mail address already exists.");
        int n = userCounter.incrementAndGet();
        User user = new User("u" + n, "p" + n, System.currentTimeMillis());
        user.email = email.trim();
        user.passwordHash = hash(password);
        user.firstName = firstName.trim();
        user.lastName = lastName.trim();
        user.pin = pin.trim();
        user.profile.put("first_name", user.firstName);
        user.profile.put("last_name", user.lastName);
        user.profile.put("email_address", user.email);
        usersById.put(user.id, user);
        usersByEmail.put(key, user);
        return user;
    }

    public synchronized User findByEmail(String email) {
        return email != null ? usersByEmail.get(email.trim().toLowerCase(Locale.ROOT)) : null;
    }

    public synchronized User findById(String id) {
        return usersById.get(id);
    }

    public synchronized User findByPeopleId(String peopleId) {
        for (User u : usersById.values()) if (u.peopleId.equals(peopleId)) return u;
        return null;
    }

    public synchronized List<User> all() {
        return new ArrayList<>(usersById.values());
    }

    /* Tokens */

    /**
     * Checks the e-mail and password and opens a session.
     *
     * @return the session token, or null when they don't match an account
     */
    public String signIn(String email, String password) {
        User user = findByEmail(email);
        if (user == null || password == null || !user.passwordHash.equals(hash(password))) return null;
        String token = newToken("s");
        sessions.put(token, user.id);
        return token;
    }

    /**
     * Opens a session for the subject (an account id, or another sign-in's id that no account
     * holds yet) and returns its token.
     */
    public String newSession(String subject) {
        String token = newToken("s");
        sessions.put(token, subject);
        return token;
    }

    /**
     * Whether the access token is known and unexpired, with or without an account behind it.
     */
    public boolean hasAccessToken(String token) {
        AccessToken access = token != null ? accessTokens.get(token) : null;
        return access != null && access.expires >= System.currentTimeMillis();
    }

    /**
     * Makes a new access token from a session token, or null when the session is unknown.
     */
    public String newAccessToken(String sessionToken) {
        String userId = sessionToken != null ? sessions.get(sessionToken) : null;
        if (userId == null) return null;
        String token = newToken("a");
        accessTokens.put(token, new AccessToken(userId, System.currentTimeMillis() + accessTokenLifetimeSeconds * 1000L));
        return token;
    }

    /**
     * The user of a valid, unexpired access token, or null.
     */
    public User userForAccessToken(String token) {
        if (token == null) return null;
        AccessToken access = accessTokens.get(token);
        if (access == null) return null;
        if (access.expires < System.currentTimeMillis()) {
            accessTokens.remove(token);
            return null;
        }
        return findById(access.userId);
    }

    public int getAccessTokenLifetimeSeconds() {
        return accessTokenLifetimeSeconds;
    }

    /**
     * How long new access tokens live (default one hour); tests may shorten it.
     */
    public void setAccessTokenLifetimeSeconds(int seconds) {
        this.accessTokenLifetimeSeconds = seconds;
    }

    /* Seed */

    /**
     * Adds the accounts of a users.json document (see the class comment).
     */
    @SuppressWarnings("unchecked")
    public void seed(String json) {
        Object parsed = Json.parse(json);
        if (!(parsed instanceof List)) throw new IllegalArgumentException("users.json must be an array");
        for (Object o : (List<Object>) parsed) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> u = (Map<String, Object>) o;
            User user = signUp(Json.str(u, "email"), Json.str(u, "password"), Json.str(u, "first_name"),
                    Json.str(u, "last_name"), Json.str(u, "pin"));
            synchronized (this) {
                Map<String, Object> profile = Json.objOf(u, "profile");
                if (profile != null) {
                    for (Map.Entry<String, Object> e : profile.entrySet()) {
                        if (!e.getKey().equals("id") && !e.getKey().equals("groups")) user.profile.put(e.getKey(), e.getValue());
                    }
                }
                List<Object> history = Json.listOf(u, "giving_history");
                if (history != null) {
                    for (Object h : history) if (h instanceof Map) user.givingHistory.add((Map<String, Object>) h);
                    user.givingHistory.sort((a, b) -> Double.compare(Json.num(b, "created", 0), Json.num(a, "created", 0)));
                }
                String appData = Json.str(u, "app_data");
                if (appData != null) {
                    user.appData = appData;
                    user.appDataUpdated = System.currentTimeMillis();
                }
            }
        }
    }

    /* Helpers */

    private String newToken(String prefix) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return prefix + "_" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static String hash(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] h = digest.digest(("stand-in:" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(h);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
