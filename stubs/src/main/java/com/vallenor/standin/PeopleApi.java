package com.vallenor.standin;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * The people profile service (thub/PeopleProfileService.kt), under /{people host}/v1/:
 * <pre>
 * GET  organizations/{org}/profile/me                -> {data: PeopleUser}
 * PUT  organizations/{org}/profile/me  {data: PeopleUser}
 *                                                    -> {data: PeopleUser}  (422 {message, errors:[{name, code, ...}]})
 * POST organizations/{org}/profile/me/profile-image  {data:{file:"data:image/jpeg;base64,..."}}
 *                                                    -> {data: PeopleUser} with the new avatar_image address
 * GET  profile-images/{name}                         -> the picture
 * </pre>
 * PeopleUser: {id, first_name, last_name, email_address, avatar_image, phone:{number, country_code},
 * gender, marital_status, marital_anniversary_date (yyyy-MM-dd), address:{line_one, line_two, city,
 * state, post_code, country_code}, date_of_birth (yyyy-MM-dd), groups:[{id, name, description}]}.
 * Every call needs "Authorization: Bearer &lt;access token&gt;" (401 {data:null, error:{reason, message}}).
 * A PUT changes only the fields it sends (null clears one); avatar_image is set by the picture
 * upload alone. The user's groups come from the groups service, which a later step adds
 * ({@link #setGroupsProvider}).
 */
public final class PeopleApi {

    public static final String[] HOSTS = {"people.service.example", "people.service-qa.example"};

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern CODE = Pattern.compile("^[a-z_]*$");
    private static final String[] TEXT_FIELDS = {"first_name", "last_name", "email_address", "gender", "marital_status"};
    private static final String[] DATE_FIELDS = {"marital_anniversary_date", "date_of_birth"};
    private static final String[] PHONE_FIELDS = {"number", "country_code"};
    private static final String[] ADDRESS_FIELDS = {"line_one", "line_two", "city", "state", "post_code", "country_code"};

    /**
     * The groups of a user in an organization, as [{id, name, description}].
     */
    public interface GroupsProvider {
        List<Map<String, Object>> groupsOf(AccountStore.User user, String organizationId);
    }

    private final AccountStore accounts;
    private final AtomicInteger imageCounter = new AtomicInteger();
    private volatile GroupsProvider groupsProvider = (user, org) -> new ArrayList<>();

    public PeopleApi(AccountStore accounts) {
        this.accounts = accounts;
    }

    public void setGroupsProvider(GroupsProvider groupsProvider) {
        this.groupsProvider = groupsProvider;
    }

    public void register(Router router) {
        Router.Group people = router.under(HubApi.prefixes(HOSTS, "v1"));
        people.get("organizations/{org}/profile/me", this::getMe);
        people.put("organizations/{org}/profile/me", this::saveMe);
        people.post("organizations/{org}/profile/me/profile-image", this::uploadImage);
        people.get("profile-images/{name}", this::image);
    }

    private AccountStore.User user(Exchange ex) {
        AccountStore.User user = accounts.userForAccessToken(ex.bearerToken());
        if (user == null) {
            String message = "The access token is missing, not valid or expired.";
            throw new HttpError(401, message, Json.obj("data", null, "message", message,
                    "error", Json.obj("reason", "unauthorized", "message", message), "errors", new ArrayList<>()));
        }
        String org = ex.param("org");
        synchronized (user) {
            if (org != null && !user.organizations.contains(org)) user.organizations.add(org);
        }
        return user;
    }

    /**
     * The profile as the app reads it.
     */
    Map<String, Object> profileOf(AccountStore.User user, String org) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.peopleId);
        synchronized (user) {
            data.putAll(user.profile);
        }
        data.put("groups", groupsProvider.groupsOf(user, org));
        return data;
    }

    private void getMe(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        ex.json(200, Json.obj("data", profileOf(user, ex.param("org"))));
    }

    private void saveMe(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> data = Json.objOf(ex.bodyJson(), "data");
        List<Object> errors = new ArrayList<>();
        if (data == null) {
            errors.add(fieldError("data", "required", null, "object", null));
            throw invalid(errors);
        }
        Map<String, Object> changes = new LinkedHashMap<>();
        for (String field : TEXT_FIELDS) {
            if (!data.containsKey(field)) continue;
            Object value = data.get(field);
            if (value != null && !(value instanceof String)) {
                errors.add(fieldError(field, "invalid_type", String.valueOf(value), "string", null));
                continue;
            }
            String text = value != null ? ((String) value).trim() : null;
            if ((field.equals("first_name") || field.equals("last_name")) && AccountStore.isBlank(text)) {
                errors.add(fieldError(field, "required", text, "string", null));
            } else if (field.equals("email_address") && !AccountStore.isBlank(text) && !EMAIL.matcher(text).matches()) {
                errors.add(fieldError(field, "invalid_format", text, "string", "email"));
            } else if ((field.equals("gender") || field.equals("marital_status")) && text != null && !CODE.matcher(text).matches()) {
                errors.add(fieldError(field, "invalid_value", text, "string", null));
            } else {
                changes.put(field, AccountStore.isBlank(text) ? null : text);
            }
        }
        for (String field : DATE_FIELDS) {
            if (!data.containsKey(field)) continue;
            Object value = data.get(field);
            String text = value != null ? String.valueOf(value).trim() : null;
            if (AccountStore.isBlank(text)) {
                changes.put(field, null);
                continue;
            }
            try {
                LocalDate date = LocalDate.parse(text);
                if (field.equals("date_of_birth") && date.isAfter(LocalDate.now())) {
                    errors.add(fieldError(field, "invalid_value", text, "string", "date"));
                } else {
                    changes.put(field, date.toString());
                }
            } catch (DateTimeParseException e) {
                errors.add(fieldError(field, "invalid_format", text, "string", "date"));
            }
        }
        if (data.containsKey("phone")) changes.put("phone", part(data, "phone", PHONE_FIELDS, errors));
        if (data.containsKey("address")) changes.put("address", part(data, "address", ADDRESS_FIELDS, errors));
        if (!errors.isEmpty()) throw invalid(errors);
        synchronized (user) {
            for (Map.Entry<String, Object> e : changes.entrySet()) {
                if (e.getValue() == null) user.profile.remove(e.getKey());
                else user.profile.put(e.getKey(), e.getValue());
            }
            if (changes.get("first_name") != null) user.firstName = (String) changes.get("first_name");
            if (changes.get("last_name") != null) user.lastName = (String) changes.get("last_name");
        }
        ex.json(200, Json.obj("data", profileOf(user, ex.param("org")), "message", "Profile updated"));
    }

    /**
     * A nested part (phone, address) keeping only its known text fields; null when it is null or
     * has no value.
     */
    private static Map<String, Object> part(Map<String, Object> data, String name, String[] fields, List<Object> errors) {
        Object value = data.get(name);
        if (value == null) return null;
        if (!(value instanceof Map)) {
            errors.add(fieldError(name, "invalid_type", String.valueOf(value), "object", null));
            return null;
        }
        @SuppressWarnings("unchecked") Map<String, Object> in = (Map<String, Object>) value;
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : fields) {
            String text = Json.str(in, f);
            if (!AccountStore.isBlank(text)) out.put(f, text.trim());
        }
        return out.isEmpty() ? null : out;
    }

    private static Map<String, Object> fieldError(String name, String code, String value, String type, String format) {
        return Json.obj("name", name, "code", code, "value", value, "in", "body", "type", type, "format", format);
    }

    private static HttpError invalid(List<Object> errors) {
        String message = "Some fields are not valid";
        return new HttpError(422, message, Json.obj("data", null, "message", message, "errors", errors));
    }

    private void uploadImage(Exchange ex) throws IOException {
        AccountStore.User user = user(ex);
        Map<String, Object> data = Json.objOf(ex.bodyJson(), "data");
        String file = Json.str(data, "file");
        List<Object> errors = new ArrayList<>();
        if (AccountStore.isBlank(file)) {
            errors.add(fieldError("file", "required", null, "string", "data-uri"));
            throw invalid(errors);
        }
        String type = "image/jpeg";
        String base64 = file.trim();
        if (base64.startsWith("data:")) {
            int comma = base64.indexOf(',');
            String header = comma > 0 ? base64.substring(5, comma) : "";
            if (comma < 0 || !header.endsWith(";base64")) {
                errors.add(fieldError("file", "invalid_format", null, "string", "data-uri"));
                throw invalid(errors);
            }
            if (header.length() > 7) type = header.substring(0, header.length() - 7);
            base64 = base64.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            errors.add(fieldError("file", "invalid_format", null, "string", "base64"));
            throw invalid(errors);
        }
        if (bytes.length == 0 || !type.startsWith("image/")) {
            errors.add(fieldError("file", "invalid_value", null, "string", "image"));
            throw invalid(errors);
        }
        String ext = type.contains("png") ? ".png" : type.contains("gif") ? ".gif" : ".jpg";
        String name = user.peopleId + "-" + imageCounter.incrementAndGet() + ext;
        user.images.put(name, bytes);
        String host = ex.segments()[0];
        synchronized (user) {
            user.profile.put("avatar_image", ex.selfBase() + host + "/v1/profile-images/" + name);
        }
        ex.json(200, Json.obj("data", profileOf(user, ex.param("org")), "message", "Profile picture updated"));
    }

    private void image(Exchange ex) throws IOException {
        String name = ex.param("name");
        int dash = name.indexOf('-');
        AccountStore.User user = dash > 0 ? accounts.findByPeopleId(name.substring(0, dash)) : null;
        byte[] bytes = user != null ? user.images.get(name) : null;
        if (bytes == null) throw new HttpError(404, "No such picture: " + name);
        ex.send(200, DataFiles.contentType(name), bytes);
    }
}
