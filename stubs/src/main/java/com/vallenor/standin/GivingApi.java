package com.vallenor.standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Giving: the giving history of the resources API, the giving service (funds of a giving location,
 * the giving page and the gifts it sends) and the church's own giving address.
 * <pre>
 * GET  /{resources host}/api/v1/giving/history   Bearer  -> {success:true, data:"{\"data\":[item...]}"}
 * GET  /{giving host}/api/church-by-id?id={location}      -> {id, name, currency, payment_category:{giving_type_list:{fundId: name}}}
 * POST /{giving host}/api/donations  {location, fund, amount, currency?, email?, payment_type, brand?, last_4?}
 *                                                         -> 201 {status:"success", data: item}
 * GET  /{giving host}/give_new/www/                       -> the giving page (data/pages/give.html); its route is
 *                                                            the fragment "#/giving/give-one-time/{location}?giving_to={fund}&amp;amount={n}"
 * GET  /give/{churchId}                                   -> 302 to the giving page of the church's location
 * </pre>
 * A history item is {id, created (epoch seconds), status, amount (minor units), currency,
 * payment_method:{payment_type, brand, last_4}, location:{drupal_nid}, payment_category:{drupal_id}}.
 * Giving locations come from data/giving/locations.json:
 * {"&lt;location&gt;": {"church_id", "name", "currency", "funds": {"&lt;fundId&gt;": "&lt;name&gt;"}}}. A gift goes
 * into the history of the signed-in user (Bearer) or else of the account with the given e-mail;
 * other gifts are accepted and kept in no history.
 */
public final class GivingApi {

    public static final String[] HOSTS = {"giving.example", "giving-qa.example"};

    private final AccountStore accounts;
    private final DataFiles data;
    private final AtomicInteger giftCounter = new AtomicInteger(1000);

    public GivingApi(AccountStore accounts, DataFiles data) {
        this.accounts = accounts;
        this.data = data;
    }

    public void register(Router router) {
        router.under(HubApi.prefixes(ResourcesApi.HOSTS, "api/v1")).get("giving/history", this::history);
        Router.Group giving = router.under(HubApi.prefixes(HOSTS, ""));
        giving.get("api/church-by-id", this::location);
        giving.post("api/donations", this::donate);
        giving.get("give_new/www", this::page);
        giving.get("give_new/www/index.html", this::page);
        router.get("/give/{church}", this::churchGiving);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> locations() throws IOException {
        String text = data.raw("giving/locations.json");
        if (text == null) return Json.obj();
        return Json.parseObject(text);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> location(String id) throws IOException {
        Object loc = id != null ? locations().get(id) : null;
        return loc instanceof Map ? (Map<String, Object>) loc : null;
    }

    private void history(Exchange ex) throws IOException {
        AccountStore.User user = ResourcesApi.requireUser(accounts, ex);
        List<Object> items;
        synchronized (user) {
            items = new ArrayList<>(user.givingHistory);
        }
        ex.json(200, Json.obj("success", true, "data", Json.write(Json.obj("data", items))));
    }

    private void location(Exchange ex) throws IOException {
        String id = ex.query("id");
        Map<String, Object> loc = location(id);
        if (loc == null) throw new HttpError(404, "Unknown giving location", Json.obj("message", "Unknown giving location: " + id));
        Map<String, Object> funds = Json.objOf(loc, "funds");
        ex.json(200, Json.obj("id", id, "name", Json.str(loc, "name"), "church_id", Json.str(loc, "church_id"),
                "currency", Json.str(loc, "currency"),
                "payment_category", Json.obj("giving_type_list", funds != null ? funds : Json.obj())));
    }

    private static HttpError invalid(String message) {
        return new HttpError(400, message, Json.obj("status", "error", "message", message));
    }

    private void donate(Exchange ex) throws IOException {
        Map<String, Object> body = ex.bodyJson();
        String locationId = Json.str(body, "location");
        Map<String, Object> loc = location(locationId);
        if (loc == null) throw invalid("Unknown giving location: " + locationId);
        Map<String, Object> funds = Json.objOf(loc, "funds");
        String fund = Json.str(body, "fund");
        String fundId = null;
        if (funds != null && fund != null) {
            if (funds.containsKey(fund)) fundId = fund;
            else for (Map.Entry<String, Object> e : funds.entrySet())
                if (fund.equalsIgnoreCase(String.valueOf(e.getValue()))) fundId = e.getKey();
        }
        if (fundId == null) throw invalid("Please choose a fund.");
        BigDecimal amount;
        try {
            amount = new BigDecimal(Json.str(body, "amount").trim().replace(",", ""));
        } catch (Exception e) {
            throw invalid("The amount is not a number.");
        }
        if (amount.signum() <= 0 || amount.compareTo(new BigDecimal("1000000")) > 0)
            throw invalid("The amount must be more than 0 and at most 1,000,000.");
        long minor = amount.movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).longValueExact();
        String paymentType = Json.str(body, "payment_type");
        if (paymentType == null) paymentType = "card";
        if (!paymentType.equals("card") && !paymentType.equals("bank"))
            throw invalid("The payment type must be card or bank.");
        String last4 = Json.str(body, "last_4");
        if (last4 != null && !last4.matches("\\d{4}")) throw invalid("last_4 must be 4 digits.");
        String brand = Json.str(body, "brand");
        String currency = Json.str(body, "currency");
        if (AccountStore.isBlank(currency)) currency = Json.str(loc, "currency");
        if (AccountStore.isBlank(currency)) currency = "usd";

        AccountStore.User giver = accounts.userForAccessToken(ex.bearerToken());
        if (giver == null) giver = accounts.findByEmail(Json.str(body, "email"));

        Map<String, Object> item = Json.obj(
                "id", "gift_" + giftCounter.incrementAndGet(),
                "created", System.currentTimeMillis() / 1000L,
                "status", "succeeded",
                "amount", minor,
                "currency", currency.toLowerCase(Locale.ROOT),
                "payment_method", Json.obj("payment_type", paymentType, "brand", brand, "last_4", last4),
                "location", Json.obj("drupal_nid", locationId),
                "payment_category", Json.obj("drupal_id", fundId));
        if (giver != null) {
            synchronized (giver) {
                giver.givingHistory.add(0, item);
            }
        }
        ex.json(201, Json.obj("status", "success", "data", item, "message",
                giver != null ? "Thank you! Your gift was added to your giving history." : "Thank you for your gift!"));
    }

    private void page(Exchange ex) throws IOException {
        String html = data.text("pages/give.html", ex.selfBase());
        if (html == null) throw new HttpError(404, "No giving page (data/pages/give.html)");
        ex.html(200, html);
    }

    private void churchGiving(Exchange ex) throws IOException {
        String church = ex.param("church");
        for (Map.Entry<String, Object> e : locations().entrySet()) {
            if (e.getValue() instanceof Map && church.equals(Json.str(castMap(e.getValue()), "church_id"))) {
                ex.redirect(ex.selfBase() + HOSTS[0] + "/give_new/www/#/giving/give-one-time/" + e.getKey());
                return;
            }
        }
        throw new HttpError(404, "Church " + church + " has no giving location");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }
}
