/*
 * Stand-in for the app's REST API server, for runs and tests here: answers every endpoint of
 * cz.quatano.ticketka.api.TicketkaApiService (Retrofit 1) and apiv2.TicketkaApiService2 (Retrofit 2)
 * over plain HTTP on localhost. Answers are computed from the request and from the data file
 * ticketka-api.json next to this class (cards, card types, stores, promo actions); what clients
 * change (shop reports, notification subscribers, MTE consent/loyalty flags) lives in memory.
 * Uses only the JDK's HttpServer and Gson, and none of the app's classes.
 */
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    /** The app's date format (App.getGson()), used for the dates of the data file. */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int DEFAULT_LIMIT = 100;

    private final HttpServer http;
    private final JsonObject data;
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, JsonObject> subscribers = new LinkedHashMap<>();
    private volatile boolean failing;

    /** An HTTP status with a JSON body, or with no body when body is null. */
    private record Reply(int status, JsonElement body) {
    }

    private ApiServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
    }

    /** Binds localhost:port, loads a fresh copy of the data file and starts serving. */
    public static ApiServer start(int port) {
        try (InputStream in = ApiServer.class.getResourceAsStream("ticketka-api.json")) {
            if (in == null) {
                throw new IllegalStateException("stubs/api/ticketka-api.json is not on the class path");
            }
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            ApiServer server = new ApiServer(http, data);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs the server on port args[0] (default 8089) until the process is killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Ticketka API stand-in listening on http://localhost:" + port + "/");
    }

    /** Shop reports received so far: each is the posted body plus "storeId". */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** Notification subscribers: device id -> last body posted or put for it. */
    public synchronized Map<String, JsonObject> subscribers() {
        return new LinkedHashMap<>(subscribers);
    }

    /** While true, every request is answered with HTTP 500 and no body. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = failing ? new Reply(500, null) : route(ex.getRequestMethod(),
                    ex.getRequestURI().getRawPath(), query(ex.getRequestURI().getRawQuery()), body);
        } catch (IllegalArgumentException | IllegalStateException | ClassCastException
                 | UnsupportedOperationException | JsonParseException e) {
            reply = error(400, "GENERAL_ERROR", "Bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = error(500, "GENERAL_ERROR", String.valueOf(e));
        }
        byte[] bytes = reply.body == null ? null : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        if (bytes != null) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(reply.status, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private synchronized Reply route(String method, String path, Map<String, List<String>> q, String body) {
        String request = method + " " + (path.length() > 1 ? path.replaceAll("/+$", "") : path);
        Matcher m;
        if (request.equals("GET /api/v1/enums/card_types")) {
            return items("SUCCESSFUL", data.getAsJsonArray("cardTypes").deepCopy());
        }
        if ((m = match("GET /api/v1/cards/([^/]+)/balance", request)) != null) {
            return balance(decode(m.group(1)), first(q, "pan"));
        }
        if ((m = match("GET /api/v1/cards/([^/]+)/payment_history", request)) != null) {
            return paymentHistory(decode(m.group(1)), first(q, "pan"), first(q, "wallet_type"));
        }
        if (request.equals("GET /api/v1/store_search")) {
            return storeSearch(q);
        }
        if ((m = match("POST /api/v1/stores/([^/]+)/payment_issue_reports", request)) != null) {
            return report(decode(m.group(1)), body);
        }
        if (request.equals("POST /api/v1/notification_subscribers")) {
            JsonObject b = subscriberBody(body);
            if (b == null) {
                return error(400, "MISSING_REQUEST_PARAMS", "Body with pushToken is required");
            }
            String deviceId = UUID.randomUUID().toString();
            subscribers.put(deviceId, b);
            return deviceReply(deviceId);
        }
        if ((m = match("(PUT|DELETE) /api/v1/notification_subscribers/([^/]+)", request)) != null) {
            String deviceId = decode(m.group(2));
            if (!subscribers.containsKey(deviceId)) {
                return error(404, "GENERAL_ERROR", "Unknown device " + deviceId);
            }
            if (m.group(1).equals("DELETE")) {
                subscribers.remove(deviceId);
                return deviceReply(deviceId);
            }
            JsonObject b = subscriberBody(body);
            if (b == null) {
                return error(400, "MISSING_REQUEST_PARAMS", "Body with pushToken is required");
            }
            subscribers.put(deviceId, b);
            return deviceReply(deviceId);
        }
        if (request.equals("GET /api/v1/promo_actions/current")) {
            return currentPromoAction();
        }
        if (request.equals("GET /api/v1/mte/cards_details")) {
            Set<String> numbers = new LinkedHashSet<>();
            for (String value : q.getOrDefault("card_number", List.of())) {
                addAll(numbers, value.split(","));
            }
            return mte(numbers, null, "hasConsented", "isRegistered");
        }
        if (request.equals("PUT /api/v1/mte/marketing_consent")) {
            return mte(cardNumbersOf(body), "hasConsented", "hasConsented");
        }
        if (request.equals("PUT /api/v1/mte/loyalty_program")) {
            return mte(cardNumbersOf(body), "isRegistered", "isRegistered");
        }
        return error(404, "GENERAL_ERROR", "No endpoint " + request);
    }

    private Reply balance(String number, String pan) {
        Reply refused = checkCard(number, pan);
        if (refused != null) {
            return refused;
        }
        JsonObject card = findCard(number);
        JsonArray items = new JsonArray();
        for (JsonElement e : card.getAsJsonArray("wallets")) {
            JsonObject wallet = e.getAsJsonObject(), item = new JsonObject();
            item.add("walletType", wallet.get("walletType"));
            item.add("balance", wallet.get("balance"));
            items.add(item);
        }
        Reply reply = items("SUCCESSFUL", items);
        ((JsonObject) reply.body).add("cardStatus", card.get("status"));
        return reply;
    }

    private Reply paymentHistory(String number, String pan, String walletType) {
        Reply refused = checkCard(number, pan);
        if (refused != null) {
            return refused;
        }
        if (walletType != null && !walletType.matches("MAIN|FREETIME|COMBINED")) {
            return error(400, "GENERAL_ERROR", "Unsupported wallet_type " + walletType);
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : findCard(number).getAsJsonArray("wallets")) {
            JsonObject wallet = e.getAsJsonObject();
            String type = wallet.get("walletType").getAsString();
            if (walletType == null || walletType.equals("COMBINED") || walletType.equals(type)) {
                JsonObject item = new JsonObject();
                item.addProperty("walletType", type);
                item.add("payments", wallet.getAsJsonArray("payments").deepCopy());
                item.add("cashLoads", wallet.getAsJsonArray("cashLoads").deepCopy());
                items.add(item);
            }
        }
        return items("SUCCESSFUL", items);
    }

    /** Null when the card exists and pan is the hash of its PAN, otherwise the error answer. */
    private Reply checkCard(String number, String pan) {
        if (pan == null) {
            return error(400, "MISSING_PAN", "Query parameter pan is required");
        }
        if (!hasKnownFormat(number)) {
            return error(400, "INVALID_CARD_NUMBER", "Card number " + number + " has no known format");
        }
        JsonObject card = findCard(number);
        if (card == null) {
            Reply reply = error(404, "CARD_OR_SERVICE_ISSUE", "Card " + number + " not found");
            ((JsonObject) reply.body).addProperty("pacassoErrorCode", "14");
            ((JsonObject) reply.body).addProperty("pacassoErrorMessage", "INVALID CARD NUMBER");
            return reply;
        }
        // A '+' of the Base64 hash sent unencoded arrives as a space.
        if (!hashPan(card.get("pan").getAsString()).equals(pan.replace(' ', '+'))) {
            return error(400, "INVALID_PAN", "PAN does not match card " + number);
        }
        return null;
    }

    private boolean hasKnownFormat(String number) {
        for (JsonElement type : data.getAsJsonArray("cardTypes")) {
            if (Pattern.matches(type.getAsJsonObject().get("cardNumberRegex").getAsString(), number)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject findCard(String number) {
        for (JsonElement e : data.getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("number").getAsString().equals(number)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** As the app's PanEncoder.hash: Base64 (standard, padded) of SHA-256 of the UTF-8 bytes. */
    static String hashPan(String pan) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(pan.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores filtered by keywords, location text, payment types and offer, nearest first. The card
     * numbers the app sends tell nothing more here than the payment types, so they are not used.
     */
    private Reply storeSearch(Map<String, List<String>> q) {
        String keywords = first(q, "keywords"), location = first(q, "location"), payment = first(q, "payment");
        Integer limit = number(q, "limit") == null ? null : number(q, "limit").intValue();
        Integer actionId = number(q, "action_id") == null ? null : number(q, "action_id").intValue();
        Double lat = number(q, "latitude"), lon = number(q, "longitude");
        Set<String> payments = new LinkedHashSet<>();
        if (payment != null) {
            addAll(payments, payment.split(","));
        }

        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("stores")) {
            JsonObject store = e.getAsJsonObject();
            String address = fold(store.get("location").getAsString());
            String text = fold(store.get("name").getAsString()) + " " + address + " "
                    + fold(String.join(" ", strings(store.getAsJsonArray("Categories"))));
            if (keywords != null && !containsAll(text, fold(keywords).split("\\s+"))) {
                continue;
            }
            if (location != null && !containsAll(address, fold(location).split(","))) {
                continue;
            }
            if (!payments.isEmpty() && strings(store.getAsJsonArray("payments")).stream().noneMatch(payments::contains)) {
                continue;
            }
            if (actionId != null && !hasOffer(store, actionId)) {
                continue;
            }
            found.add(store.deepCopy());
        }

        // Distances (metres) are from the given point, else from the centre of the found stores.
        double centerLat = lat != null ? lat : found.stream().mapToDouble(s -> s.get("latitude").getAsDouble()).average().orElse(0);
        double centerLon = lon != null ? lon : found.stream().mapToDouble(s -> s.get("longitude").getAsDouble()).average().orElse(0);
        for (JsonObject store : found) {
            store.addProperty("distance", (double) Math.round(haversine(centerLat, centerLon,
                    store.get("latitude").getAsDouble(), store.get("longitude").getAsDouble())));
        }
        found.sort(Comparator.comparingDouble(s -> s.get("distance").getAsDouble()));

        JsonArray stores = new JsonArray();
        found.stream().limit(limit == null || limit <= 0 ? DEFAULT_LIMIT : limit).forEach(stores::add);
        JsonObject result = new JsonObject();
        result.add("stores", stores);
        if (lat != null && lon != null || !found.isEmpty()) {
            JsonObject center = new JsonObject();
            center.addProperty("latitude", centerLat);
            center.addProperty("longitude", centerLon);
            result.add("mapCenter", center);
        }
        return ok(result);
    }

    private static boolean hasOffer(JsonObject store, int offerId) {
        if (!store.has("actions")) {
            return false;
        }
        for (JsonElement offer : store.getAsJsonArray("actions")) {
            if (offer.getAsJsonObject().get("id").getAsInt() == offerId) {
                return true;
            }
        }
        return false;
    }

    private static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private Reply report(String storeId, String body) {
        JsonObject store = null;
        for (JsonElement e : data.getAsJsonArray("stores")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(storeId)) {
                store = e.getAsJsonObject();
            }
        }
        if (store == null) {
            return error(404, "GENERAL_ERROR", "Store " + storeId + " not found");
        }
        JsonObject report = parseObject(body);
        if (report == null) {
            return error(400, "MISSING_REQUEST_PARAMS", "Report body is required");
        }
        report.add("storeId", store.get("id"));
        reports.add(report);
        return new Reply(201, report.deepCopy());
    }

    /** The body of a subscriber call, or null when it is missing or has no pushToken. */
    private static JsonObject subscriberBody(String body) {
        JsonObject b = parseObject(body);
        return b == null || !b.has("pushToken") || b.get("pushToken").isJsonNull() ? null : b;
    }

    /** Both spellings: NotificationResponseTO reads "deviceId", firebase.NotificationResponse "deviceID". */
    private static Reply deviceReply(String deviceId) {
        JsonObject reply = new JsonObject();
        reply.addProperty("deviceId", deviceId);
        reply.addProperty("deviceID", deviceId);
        return ok(reply);
    }

    private Reply currentPromoAction() {
        Date now = new Date();
        for (JsonElement e : data.getAsJsonArray("promoActions")) {
            JsonObject promo = e.getAsJsonObject();
            if (!date(promo, "validFrom").after(now) && date(promo, "validTo").after(now)) {
                JsonObject item = new JsonObject();
                item.add("promoAction", promo.get("promoAction").deepCopy());
                return ok(item);
            }
        }
        return new Reply(204, null);
    }

    /**
     * Answers Items of per-card MTE state with the given fields, after setting flag (if not null)
     * to true on every known card. Unknown cards, and cards whose flag is null (unknown to that
     * service), carry a CARD_NOT_FOUND issue; state is FAILED when no card is known and
     * PARTIALLY_SUCCESSFUL when some are.
     */
    private Reply mte(Set<String> numbers, String flag, String... fields) {
        if (numbers == null || numbers.isEmpty()) {
            return error(400, "MISSING_REQUEST_PARAMS", "No card numbers given");
        }
        JsonArray items = new JsonArray();
        int known = 0;
        for (String number : numbers) {
            JsonObject card = findCard(number), item = new JsonObject();
            JsonArray issues = new JsonArray();
            if (card != null && flag != null && (!card.has(flag) || card.get(flag).isJsonNull())) {
                card = null;
            }
            if (card != null) {
                known++;
                if (flag != null) {
                    card.addProperty(flag, true);
                }
            } else {
                JsonObject issue = new JsonObject();
                issue.addProperty("type", "CARD_NOT_FOUND");
                issue.addProperty("description", "Card " + number + " was not found");
                issues.add(issue);
            }
            item.addProperty("cardNumber", number);
            for (String field : fields) {
                item.addProperty(field, card != null && card.has(field) && !card.get(field).isJsonNull() && card.get(field).getAsBoolean());
            }
            item.add("issues", issues);
            items.add(item);
        }
        return items(known == numbers.size() ? "SUCCESSFUL" : known == 0 ? "FAILED" : "PARTIALLY_SUCCESSFUL", items);
    }

    /** The cardNumbers of a MarketingConsentPUT / LoyaltyProgramPUT body, or null if missing. */
    private static Set<String> cardNumbersOf(String body) {
        JsonObject b = parseObject(body);
        if (b == null || !b.has("cardNumbers") || !b.get("cardNumbers").isJsonArray()) {
            return null;
        }
        Set<String> numbers = new LinkedHashSet<>();
        addAll(numbers, strings(b.getAsJsonArray("cardNumbers")).toArray(new String[0]));
        return numbers;
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    /** Items: {"state": ..., "items": [...]}. */
    private static Reply items(String state, JsonArray items) {
        JsonObject body = new JsonObject();
        body.addProperty("state", state);
        body.add("items", items);
        return ok(body);
    }

    /** An error body as ErrorResponseTO reads it. */
    private static Reply error(int status, String errorCode, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        body.addProperty("message", message);
        return new Reply(status, body);
    }

    private static Matcher match(String regex, String request) {
        Matcher m = Pattern.compile(regex).matcher(request);
        return m.matches() ? m : null;
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    q.computeIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            k -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** The first value of a query parameter, or null when it is absent or blank. */
    private static String first(Map<String, List<String>> q, String name) {
        List<String> values = q.get(name);
        return values == null || values.isEmpty() || values.get(0).isBlank() ? null : values.get(0);
    }

    private static Double number(Map<String, List<String>> q, String name) {
        return first(q, name) == null ? null : Double.valueOf(first(q, name));
    }

    private static String decode(String pathSegment) {
        return URLDecoder.decode(pathSegment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static JsonObject parseObject(String body) {
        return body == null || body.isBlank() ? null : JsonParser.parseString(body).getAsJsonObject();
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            array.forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    /** Adds the trimmed, non-empty values. */
    private static void addAll(Set<String> set, String[] values) {
        for (String value : values) {
            if (!value.trim().isEmpty()) {
                set.add(value.trim());
            }
        }
    }

    private static boolean containsAll(String text, String[] parts) {
        for (String part : parts) {
            if (!text.contains(part.trim())) {
                return false;
            }
        }
        return true;
    }

    /** Lower case without diacritics, so "brno" finds "Brno" and "mustku" finds "Můstku". */
    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static Date date(JsonObject o, String field) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.ROOT).parse(o.get(field).getAsString());
        } catch (ParseException e) {
            throw new IllegalStateException("Bad date in ticketka-api.json: " + o.get(field), e);
        }
    }
}
