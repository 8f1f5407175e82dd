/*
 * Serves a sign-in form, turns an e-mail and password matching one of the loaded people into a
 * random token kept in a map, and answers Graph me calls and personForToken from that map.
 */
package com.vallenor.standin;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plain stand-in for Facebook Login, the outside sign-in service the app's sign-in page uses
 * (thub/OAuthWebFragment: the OAuth 2 implicit flow in a web view) and the Graph call that reads
 * the signed-in person (THubUtils.retrieveFacebookUsername). It is not Facebook: it knows only the
 * people of data/accounts/facebook.json ({@code [{"id","email","password","first_name",
 * "middle_name","last_name"}]}), checks no app id, and its tokens live in memory.
 * <pre>
 * GET  /www.facebook.com/{version}/dialog/oauth?client_id&amp;redirect_uri&amp;response_type=token&amp;scope
 *                                       -> the sign-in page: a form with e-mail and password
 * POST /www.facebook.com/{version}/dialog/oauth  (form: email, password, redirect_uri, state)
 *                                       -> 302 to redirect_uri#access_token={token}&amp;expires_in=5183944
 *                                          (the form again with a message when they don't match)
 * GET  /graph.facebook.com/me?fields=...&amp;access_token={token}
 *                                       -> {id, first_name, middle_name?, last_name, email}
 *                                          (400 {error:{message, type:"OAuthException", code:190}})
 * </pre>
 * The account hub ({@link HubApi}, POST auth/token/facebook) asks {@link #personForToken} who owns
 * a token.
 */
public final class FacebookApi {

    public static final String[] HOSTS = {"www.facebook.com", "m.facebook.com"};
    public static final String GRAPH_HOST = "graph.facebook.com";

    /**
     * A person known to the stand-in Facebook.
     */
    public static final class Person {
        public final String id;
        public final String email;
        final String password;
        public final String firstName;
        public final String middleName;
        public final String lastName;

        Person(String id, String email, String password, String firstName, String middleName, String lastName) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.firstName = firstName;
            this.middleName = middleName;
            this.lastName = lastName;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final List<Person> people = new ArrayList<>();
    private final Map<String, Person> tokens = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public FacebookApi(DataFiles data) throws IOException {
        String text = data.raw("accounts/facebook.json");
        if (text == null) return;
        for (Object o : (List<Object>) Json.parse(text)) {
            Map<String, Object> p = (Map<String, Object>) o;
            people.add(new Person(Json.str(p, "id"), Json.str(p, "email"), Json.str(p, "password"),
                    Json.str(p, "first_name"), Json.str(p, "middle_name"), Json.str(p, "last_name")));
        }
    }

    public void register(Router router) {
        Router.Group dialog = router.under(HubApi.prefixes(HOSTS, ""));
        dialog.get("{version}/dialog/oauth", this::page);
        dialog.post("{version}/dialog/oauth", this::signIn);
        router.under(HubApi.prefixes(new String[]{GRAPH_HOST}, "")).get("me", this::me);
        router.under(HubApi.prefixes(new String[]{GRAPH_HOST}, "")).get("{version}/me", this::me);
    }

    /**
     * The person a user access token was given to, or null for an unknown token.
     */
    public Person personForToken(String token) {
        return token != null ? tokens.get(token) : null;
    }

    private void page(Exchange ex) throws IOException {
        String redirect = ex.query("redirect_uri");
        // Unlike Facebook, which accepts only a redirect_uri registered for the app, this stub
        // accepts any non-blank redirect_uri and ignores scope.
        if (AccountStore.isBlank(redirect)) throw new HttpError(400, "redirect_uri is required.");
        if (!"token".equals(ex.query("response_type"))) throw new HttpError(400, "Only response_type=token is served.");
        ex.html(200, form(ex.path(), redirect, ex.query("state"), null, null));
    }

    private void signIn(Exchange ex) throws IOException {
        Map<String, String> form = ex.bodyForm();
        String redirect = form.get("redirect_uri");
        if (AccountStore.isBlank(redirect)) throw new HttpError(400, "redirect_uri is required.");
        String email = form.get("email");
        Person person = find(email, form.get("password"));
        if (person == null) {
            ex.html(200, form(ex.path(), redirect, form.get("state"), email,
                    "The e-mail address or the password is not correct."));
            return;
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = "fb_" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, person);
        String state = form.get("state");
        ex.redirect(redirect + "#access_token=" + token + "&data_access_expiration_time=0&expires_in=5183944"
                + (AccountStore.isBlank(state) ? "" : "&state=" + encode(state)));
    }

    private void me(Exchange ex) throws IOException {
        Person person = personForToken(ex.query("access_token"));
        if (person == null) {
            throw new HttpError(400, "Invalid OAuth access token.", Json.obj("error",
                    Json.obj("message", "Invalid OAuth access token.", "type", "OAuthException", "code", 190)));
        }
        // Unlike the Graph API, which returns only the fields named in the fields parameter, this
        // stub ignores that parameter and always gives id, first and last name and email, plus
        // middle_name when it is set.
        Map<String, Object> me = Json.obj("id", person.id, "first_name", person.firstName, "last_name", person.lastName,
                "email", person.email);
        if (!AccountStore.isBlank(person.middleName)) me.put("middle_name", person.middleName);
        ex.json(200, me);
    }

    private Person find(String email, String password) {
        if (email == null || password == null) return null;
        for (Person p : people) {
            if (p.email.toLowerCase(Locale.ROOT).equals(email.trim().toLowerCase(Locale.ROOT)) && p.password.equals(password)) return p;
        }
        return null;
    }

    private static String form(String action, String redirect, String state, String email, String message) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Log in with Facebook</title></head>"
                + "<body><h1>Log in with Facebook (stand-in)</h1>"
                + (message != null ? "<p class=\"error\">" + escape(message) + "</p>" : "")
                + "<form method=\"post\" action=\"" + escape(action) + "\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + escape(redirect) + "\">"
                + (state != null ? "<input type=\"hidden\" name=\"state\" value=\"" + escape(state) + "\">" : "")
                + "<label>E-mail <input type=\"email\" name=\"email\" value=\"" + escape(email != null ? email : "") + "\"></label>"
                + "<label>Password <input type=\"password\" name=\"password\"></label>"
                + "<button type=\"submit\">Log in</button></form></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
