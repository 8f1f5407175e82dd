package com.vallenor.standin;

import java.io.IOException;
import java.util.Map;

/**
 * The account hub (thub/HubService.kt): sign-in with e-mail and password, access tokens made from
 * the session token, and the signed-in user.
 * <pre>
 * POST /{hub}/auth/token/giving-password  {email, password}          -> {token}         (401 {message})
 * POST /{hub}/auth/access_token           {grant_type:"session_token", client_id, session_token, scope}
 *                                                                    -> {access_token, expires_in, token_type}
 * POST /{hub}/auth/token/facebook         {token}                    -> {token}: the session of the account with the
 *                                                                       e-mail of the token's person on the stand-in
 *                                                                       Facebook ({@link FacebookApi}), or of no account
 *                                                                       (then users/me answers 404)  (401 {message})
 * GET  /{hub}/v1/users/me                 Authorization: Bearer ...  -> {data:{id, first_name, last_name, email}}
 * </pre>
 * Errors are 4xx with {message}, the field the app reads from a failed answer.
 */
public final class HubApi {

    public static final String[] HOSTS = {"hub.service.example", "hub.service-qa.example"};

    private final AccountStore accounts;
    private final FacebookApi facebook;

    public HubApi(AccountStore accounts, FacebookApi facebook) {
        this.accounts = accounts;
        this.facebook = facebook;
    }

    public void register(Router router) {
        Router.Group hub = router.under(prefixes(HOSTS, ""));
        hub.post("auth/token/giving-password", this::loginWithPassword);
        hub.post("auth/access_token", this::accessToken);
        hub.post("auth/token/facebook", this::loginWithFacebook);
        hub.get("v1/users/me", this::me);
    }

    static String[] prefixes(String[] hosts, String path) {
        String[] result = new String[hosts.length];
        for (int i = 0; i < hosts.length; i++) result[i] = "/" + hosts[i] + (path.isEmpty() ? "" : "/" + path);
        return result;
    }

    private static HttpError error(int status, String message) {
        return new HttpError(status, message, Json.obj("message", message));
    }

    private void loginWithPassword(Exchange ex) throws IOException {
        Map<String, Object> body = ex.bodyJson();
        String email = Json.str(body, "email");
        String password = Json.str(body, "password");
        if (AccountStore.isBlank(email) || AccountStore.isBlank(password))
            throw error(400, "The e-mail address and the password are required.");
        String token = accounts.signIn(email, password);
        if (token == null) throw error(401, "The e-mail address or the password is not correct.");
        ex.json(200, Json.obj("token", token));
    }

    private void accessToken(Exchange ex) throws IOException {
        Map<String, Object> body = ex.bodyJson();
        String grantType = Json.str(body, "grant_type");
        if (grantType != null && !"session_token".equals(grantType))
            throw error(400, "Unsupported grant_type: " + grantType);
        String session = Json.str(body, "session_token");
        if (AccountStore.isBlank(session)) throw error(400, "The session_token is required.");
        String token = accounts.newAccessToken(session);
        if (token == null) throw error(401, "The session is not valid. Please sign in again.");
        ex.json(200, Json.obj("access_token", token, "token_type", "Bearer",
                "expires_in", accounts.getAccessTokenLifetimeSeconds()));
    }

    private void loginWithFacebook(Exchange ex) throws IOException {
        Map<String, Object> body = ex.bodyJson();
        if (AccountStore.isBlank(Json.str(body, "token"))) throw error(400, "The token is required.");
        FacebookApi.Person person = facebook.personForToken(Json.str(body, "token"));
        if (person == null) throw error(401, "The Facebook sign-in is not valid. Please try again.");
        AccountStore.User user = accounts.findByEmail(person.email);
        ex.json(200, Json.obj("token", accounts.newSession(user != null ? user.id : "facebook:" + person.id)));
    }

    private void me(Exchange ex) throws IOException {
        AccountStore.User user = accounts.userForAccessToken(ex.bearerToken());
        if (user == null && accounts.hasAccessToken(ex.bearerToken())) throw error(404, "No account matches this sign-in.");
        if (user == null) throw error(401, "The access token is missing, not valid or expired.");
        ex.json(200, Json.obj("data", Json.obj("id", user.id, "first_name", user.firstName,
                "last_name", user.lastName, "email", user.email)));
    }
}
