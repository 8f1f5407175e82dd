package com.vallenor.standin;

import java.io.IOException;
import java.util.Map;

/**
 * The resources API (thub/AppsDataService.kt), under /{resources host}/api/v1/: sign-up and the
 * app-data backup of the signed-in user.
 * <pre>
 * POST giving/donor-account {first_name, last_name, email, password, pin}
 *                           -> {status:"success", data:{status:"success", user_id}, message}
 *                              (4xx {status:"error", message})
 * GET  user-data/           -> {success:true, data:{appData:"&lt;JSON text&gt;"}}, or {success:true, message} with
 *                              no data when nothing was stored yet
 * POST user-data/ {appData:"&lt;JSON text&gt;"}  -> {success:true, data:{appData}}
 * </pre>
 * user-data needs "Authorization: Bearer &lt;access token&gt;" (401 {success:false, message,
 * error:{error, errorDescription}}). The backup is kept as the text the app sent (an object
 * instead of text is kept as its JSON text), per user. The giving history of the same API is in
 * {@link GivingApi}.
 */
public final class ResourcesApi {

    public static final String[] HOSTS = {"resources.service.example", "resources.example"};

    private final AccountStore accounts;

    public ResourcesApi(AccountStore accounts) {
        this.accounts = accounts;
    }

    public void register(Router router) {
        Router.Group api = router.under(HubApi.prefixes(HOSTS, "api/v1"));
        api.post("giving/donor-account", this::createAccount);
        api.get("user-data", this::getAppData);
        api.post("user-data", this::postAppData);
    }

    private void createAccount(Exchange ex) throws IOException {
        Map<String, Object> body = ex.bodyJson();
        try {
            AccountStore.User user = accounts.signUp(Json.str(body, "email"), Json.str(body, "password"),
                    Json.str(body, "first_name"), Json.str(body, "last_name"), Json.str(body, "pin"));
            ex.json(201, Json.obj("status", "success", "data", Json.obj("status", "success", "user_id", user.id),
                    "message", "Account created"));
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, e.getMessage(), Json.obj("status", "error", "message", e.getMessage()));
        } catch (IllegalStateException e) {
            throw new HttpError(409, e.getMessage(), Json.obj("status", "error", "message", e.getMessage()));
        }
    }

    static AccountStore.User requireUser(AccountStore accounts, Exchange ex) {
        AccountStore.User user = accounts.userForAccessToken(ex.bearerToken());
        if (user == null) {
            String message = "The access token is missing, not valid or expired.";
            throw new HttpError(401, message, Json.obj("success", false, "message", message,
                    "error", Json.obj("error", "unauthorized", "errorDescription", message)));
        }
        return user;
    }

    private void getAppData(Exchange ex) throws IOException {
        AccountStore.User user = requireUser(accounts, ex);
        String appData = user.appData;
        if (appData == null) {
            ex.json(200, Json.obj("success", true, "message", "No app data stored for this user yet."));
        } else {
            ex.json(200, Json.obj("success", true, "data", Json.obj("appData", appData)));
        }
    }

    private void postAppData(Exchange ex) throws IOException {
        AccountStore.User user = requireUser(accounts, ex);
        Map<String, Object> body = ex.bodyJson();
        Object value = body.get("appData");
        String text;
        if (value instanceof String) {
            text = (String) value;
            try {
                Json.parseObject(text);
            } catch (IllegalArgumentException e) {
                throw bad("appData is not a JSON object: " + e.getMessage());
            }
        } else if (value instanceof Map) {
            text = Json.write(value);
        } else {
            throw bad("appData is required.");
        }
        user.appData = text;
        user.appDataUpdated = System.currentTimeMillis();
        ex.json(200, Json.obj("success", true, "message", "App data stored", "data", Json.obj("appData", text)));
    }

    private static HttpError bad(String message) {
        return new HttpError(400, message, Json.obj("success", false, "message", message,
                "error", Json.obj("error", "invalid_request", "errorDescription", message)));
    }
}
