package me.selledex.stubs.server;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.selledex.firebase.model.UserIdentity;
import me.selledex.util.FirebaseUrlHelper;

/**
 * Stand-in for the game's HTTP server, the back end that ServerApi, GameAuthApi and
 * FacebookAuthApi call. It listens on the address of R.string.settings_api_base_url (JDK
 * com.sun.net.httpserver), answers each path of those clients with a well-formed reply built from
 * the request and from what earlier requests stored (accounts, posted messages, diaries, the
 * announcement marker), and keeps every request it received so that a test can read it.
 * What a path changes for the app (a new account's identity, profile fields, the referred mark,
 * tools, credits, received grants) it writes, as the real server does, into the app's Firebase
 * databases (FirebaseUrlHelper) at the paths the app's listeners read.
 * A request without a field its path needs gets stat "fail" (code 400); an unknown path gets 404.
 * Announcements and hot topics come from the game's staff: add them with addAnnouncement and
 * addHotTopic.
 */
public class GameServer {

    /** One request as the server received it. */
    public static class Received {
        public final String method;
        /** The path without the leading slash, e.g. firebase/v2/registrations. */
        public final String path;
        public final String body;
        /** Form fields of a form post, or the query of a GET. */
        public final Map<String, String> params;
        /** The body of a JSON post, else null. */
        public final JsonObject json;

        Received(String method, String path, String body, Map<String, String> params, JsonObject json) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.params = params;
            this.json = json;
        }
    }

    /** Hot-topic messages to a page. */
    private static final int PAGE = 20;

    private final HttpServer server;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, String> mqttPasswords = new HashMap<>();
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> diaries = new HashMap<>();
    private final List<JsonObject> announcements = new ArrayList<>();
    private final Map<String, String> lastRooIds = new HashMap<>();
    private final Map<String, Long> schoolUpdateTimes = new HashMap<>();
    private final Map<String, List<JsonObject>> hotTopics = new HashMap<>();
    private final Map<String, List<JsonObject>> hotTopicMessages = new HashMap<>();

    private GameServer(InetSocketAddress address) throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /**
     * Starts a server on the host and port of baseUrl (the app's settings_api_base_url).
     */
    public static GameServer start(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        // While another run on this machine holds the port, wait for it (up to 30 s).
        for (long end = System.currentTimeMillis() + 30000; ; ) {
            try {
                GameServer gameServer = new GameServer(new InetSocketAddress(uri.getHost(), uri.getPort()));
                gameServer.server.start();
                return gameServer;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received so far, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last request received on the path (without the leading slash), or null. */
    public Received last(String path) {
        List<Received> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Publishes a "my roo" announcement (a MessageInfo JSON with an identifier). */
    public synchronized void addAnnouncement(JsonObject messageInfo) {
        announcements.add(messageInfo);
    }

    /** Publishes a hot topic (TalkingInfo JSON: id, title) in a region, with its messages. */
    public synchronized void addHotTopic(String region, JsonObject topic, List<JsonObject> topicMessages) {
        list(hotTopics, region).add(topic);
        list(hotTopicMessages, topic.get("id").getAsString()).addAll(topicMessages);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        String body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        int status = 200;
        JsonObject reply;
        try {
            Map<String, String> params = parseForm("GET".equals(method) ? exchange.getRequestURI().getRawQuery()
                    : type.startsWith("application/x-www-form-urlencoded") ? body : null);
            JsonObject json = type.startsWith("application/json") ? new JsonParser().parse(body).getAsJsonObject() : null;
            Received request = new Received(method, path, body, params, json);
            received.add(request);
            synchronized (this) {
                reply = answer(request);
            }
            if (reply == null) {
                status = 404;
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = null;
        }
        byte[] out = (reply == null ? "{}" : reply.toString()).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    private JsonObject answer(Received r) {
        String api = r.path.startsWith("firebase/v2/") ? r.path.substring(12)
                : r.path.startsWith("firebase/") ? r.path.substring(9) : r.path;
        Map<String, String> p = r.params;
        JsonObject json = r.json;
        if (api.startsWith("hot_topics/")) {
            return hotTopic(api.split("/"), json);
        }
        switch (api) {
            case "auth":
                return missing(json, "access_token") ? fail("access_token")
                        : ok("token", "auth-" + json.get("access_token").getAsString());
            case "custom_auth":
                return missing(p, "user_id") ? fail("user_id") : ok("firebase_token", "custom-" + p.get("user_id"));
            case "registrations":
            case "registrations/anonymous":
                return missing(p, "deviceID") ? fail("deviceID") : signIn("device:" + p.get("deviceID"));
            case "registrations/create_by_token":
                return missing(p, "token") ? fail("token") : signIn(p.get("provider") + ":" + p.get("token"));
            case "registrations/bind": {
                if (missing(p, "token") || missing(p, "userID")) {
                    return fail("token, userID");
                }
                userIds.put(p.get("provider") + ":" + p.get("token"), p.get("userID"));
                JsonObject reply = ok("user_id", p.get("userID"));
                reply.addProperty("oauth", p.get("provider"));
                return reply;
            }
            case "mqtt_token": {
                if (missing(p, "user_id")) {
                    return fail("user_id");
                }
                JsonObject reply = ok("user_id", p.get("user_id"));
                reply.addProperty("mqtt_password", mqttPassword(p.get("user_id")));
                return reply;
            }
            case "referral_code":
                if (missing(p, "user_id") || missing(p, "referral_code")) {
                    return fail("user_id, referral_code");
                }
                im("IdentityPrivate/" + p.get("user_id") + "/Referred").setValue(p.get("referral_code"));
                return ok("result", p.get("referral_code"));
            case "grants": {
                // firebaseKey names the grant; its credit goes to the balance of its credit type.
                if (missing(p, "user_id") || missing(p, "firebaseKey")) {
                    return fail("user_id, firebaseKey");
                }
                DatabaseReference grant = im("IdentityGrants/" + p.get("user_id") + "/" + p.get("firebaseKey"));
                add(credit(p.get("user_id"), number(value(grant.child("creditType"))) == 2), number(value(grant.child("creditCount"))));
                grant.child("receive").setValue(true);
                return ok();
            }
            case "store/buy_item": {
                // The tool's price is in the catalogue: cost per item, in crystal if cost_unit is 1.
                if (missing(p, "user_id") || missing(p, "item_key")) {
                    return fail("user_id, item_key");
                }
                DatabaseReference tool = FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference()
                        .child("SelledexV1/GameTool/" + p.get("item_key"));
                long quantity = Long.parseLong(p.get("quantity"));
                add(im("IdentityInventory/" + p.get("user_id") + "/Tools/" + p.get("item_key")), quantity);
                add(credit(p.get("user_id"), number(value(tool.child("cost_unit"))) == 1), -number(value(tool.child("cost"))) * quantity);
                return ok("result", p.get("item_key") + ":" + quantity);
            }
            case "credit/change_to_stardust":
            case "credit/change_to_crystal": {
                // quantity is what the user pays; the shop's rates: 1 crystal for 50 stardust, 25 stardust for 1 crystal.
                if (missing(p, "user_id") || missing(p, "quantity")) {
                    return fail("user_id, quantity");
                }
                boolean toCrystal = api.endsWith("crystal");
                long quantity = Long.parseLong(p.get("quantity"));
                add(credit(p.get("user_id"), !toCrystal), -quantity);
                add(credit(p.get("user_id"), toCrystal), toCrystal ? quantity / 50 : quantity * 25);
                return ok("result", p.get("quantity"));
            }
            case "iap/android":
                return missing(p, "user_id") || missing(p, "data") ? fail("user_id, data") : ok("result", p.get("data"));
            case "messages": {
                if (json == null || !json.has("message") || missing(json.getAsJsonObject("message"), "conversationID")) {
                    return fail("message.conversationID");
                }
                JsonObject message = json.getAsJsonObject("message");
                list(messages, message.get("conversationID").getAsString()).add(message);
                return ok();
            }
            case "message_list":
                return missing(p, "conversationID") ? fail("conversationID") : messageList(p);
            case "update_profile":
            case "update_profile/next_update_time":
                return missing(json, "identityID") ? fail("identityID") : profile(api, json);
            case "diaries": {
                if (missing(p, "userID")) {
                    return fail("userID");
                }
                JsonObject reply = ok();
                JsonArray list = new JsonArray();
                for (JsonObject diary : diaries(p.get("userID")).values()) {
                    list.add(diary);
                }
                reply.add("diaries", list);
                return reply;
            }
            case "diary/update": {
                if (missing(p, "userID") || missing(p, "identifier")) {
                    return fail("userID, identifier");
                }
                JsonObject diary = new JsonObject();
                diary.addProperty("identifier", p.get("identifier"));
                diary.addProperty("createTime", p.containsKey("createTime") ? Long.parseLong(p.get("createTime")) : System.currentTimeMillis() / 1000);
                if (p.containsKey("data")) {
                    diary.add("data", new JsonParser().parse(p.get("data")));
                }
                diaries(p.get("userID")).put(p.get("identifier"), diary);
                JsonObject reply = ok();
                reply.add("diary", diary);
                return reply;
            }
            case "diary/destroy":
                if (missing(json, "identifier")) {
                    return fail("identifier");
                }
                for (Map<String, JsonObject> userDiaries : diaries.values()) {
                    userDiaries.remove(json.get("identifier").getAsString());
                }
                return ok();
            case "announcements/my_roo":
                return missing(p, "identityID") ? fail("identityID") : announcements(p.get("lastSyncRooAnnounceMessageID"));
            case "announcements/my_roo/update_last_id":
                if (missing(p, "identityID") || missing(p, "lastSyncRooAnnounceMessageID")) {
                    return fail("identityID, lastSyncRooAnnounceMessageID");
                }
                lastRooIds.put(p.get("identityID"), p.get("lastSyncRooAnnounceMessageID"));
                return ok("result", p.get("lastSyncRooAnnounceMessageID"));
            case "onboarding":
                return missing(json, "deviceID") ? fail("deviceID") : onboarding(json);
            case "games/analytic":
            case "games/notification":
            case "report/app":
            case "report/hot_topic":
            case "delete_account":
            case "cta_grant":
            case "actions/block_list":
            case "actions/mute_list":
            case "broadcast/subscribe":
            case "broadcast/unsubscribe":
            case "iap/logs":
                return json == null ? fail("JSON body") : ok();
            default:
                return null;
        }
    }

    /**
     * An account per device or login token: the first sign-in makes it, its identity and its own
     * referral code, made from the account (new_user true).
     */
    private JsonObject signIn(String key) {
        boolean newUser = !userIds.containsKey(key);
        if (newUser) {
            userIds.put(key, UUID.randomUUID().toString());
            im("Identity/" + userIds.get(key)).setValue(new UserIdentity(userIds.get(key)));
            im("IdentityPrivate/" + userIds.get(key) + "/ReferralCode").setValue(userIds.get(key).substring(0, 8).toUpperCase());
        }
        String userId = userIds.get(key);
        JsonObject reply = ok("user_id", userId);
        reply.addProperty("new_user", newUser);
        reply.addProperty("mqtt_password", mqttPassword(userId));
        return reply;
    }

    private String mqttPassword(String userId) {
        if (!mqttPasswords.containsKey(userId)) {
            mqttPasswords.put(userId, UUID.randomUUID().toString());
        }
        return mqttPasswords.get(userId);
    }

    /** The posted messages of a conversation, from startAt on or up to endAt (both inclusive). */
    private JsonObject messageList(Map<String, String> p) {
        List<JsonObject> all = list(messages, p.get("conversationID"));
        int from = 0;
        int to = all.size();
        for (int i = 0; i < all.size(); i++) {
            String id = all.get(i).has("identifier") ? all.get(i).get("identifier").getAsString() : "";
            if (id.equals(p.get("startAt"))) {
                from = i;
            }
            if (id.equals(p.get("endAt"))) {
                to = i + 1;
            }
        }
        if (p.containsKey("limitToFirst")) {
            to = Math.min(to, from + Integer.parseInt(p.get("limitToFirst")));
        }
        if (p.containsKey("limitToLast")) {
            from = Math.max(from, to - Integer.parseInt(p.get("limitToLast")));
        }
        JsonArray result = new JsonArray();
        for (JsonObject message : all.subList(from, Math.max(from, to))) {
            result.add(message);
        }
        JsonObject reply = ok();
        reply.add("result", result);
        return reply;
    }

    /**
     * update_profile writes the fields it is given into the identity (the school under education)
     * and uses up one change of a changed name, gender or birthday (3, 1 and 1 where the identity
     * has no count yet), and refuses the whole request when such a count is already 0; a school
     * change locks the school for 30 days. Both paths answer the unlock time.
     */
    @SuppressWarnings("unchecked")
    private JsonObject profile(String api, JsonObject json) {
        String identityId = json.get("identityID").getAsString();
        if ("update_profile".equals(api)) {
            Map<String, Object> fields = new Gson().fromJson(json, Map.class);
            String[][] counts = {{"displayName", "nameChangedTimes", "3"}, {"gender", "genderChangedTimes", "1"}, {"birthday", "birthdayChangedTimes", "1"}};
            for (String[] count : counts) {
                if (json.has(count[0])) {
                    Object left = value(im("Identity/" + identityId + "/metadata/" + count[1]));
                    long times = left == null ? Long.parseLong(count[2]) : number(left);
                    if (times <= 0) {
                        return refuse("no " + count[0] + " change left");
                    }
                    fields.put("metadata/" + count[1], times - 1);
                }
            }
            if (json.has("school")) {
                schoolUpdateTimes.put(identityId, System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
                fields.put("education/school", fields.remove("school"));
            }
            im("Identity/" + identityId).updateChildren(fields);
        }
        JsonObject result = new JsonObject();
        result.addProperty("school_next_update_time", schoolUpdateTimes.containsKey(identityId) ? schoolUpdateTimes.get(identityId) : 0L);
        JsonObject reply = ok();
        reply.add("result", result);
        return reply;
    }

    /** The announcements after the given one (all of them when it is empty), keyed by id. */
    private JsonObject announcements(String lastId) {
        int from = 0;
        for (int i = 0; i < announcements.size(); i++) {
            if (announcements.get(i).get("identifier").getAsString().equals(lastId)) {
                from = i + 1;
            }
        }
        JsonObject result = new JsonObject();
        for (JsonObject announcement : announcements.subList(from, announcements.size())) {
            result.add(announcement.get("identifier").getAsString(), announcement);
        }
        JsonObject reply = ok();
        reply.add("result", result);
        return reply;
    }

    /**
     * The onboarding conversation of a device: id "ob-" + device id, the device alone in it, with
     * the bot of the catalogue's "onboarding" game (its id, name, avatar and background).
     */
    private JsonObject onboarding(JsonObject json) {
        String deviceId = json.get("deviceID").getAsString();
        JsonObject info = new JsonObject();
        info.addProperty("identifier", "ob-" + deviceId);
        info.addProperty("type", "onboarding");
        info.addProperty("gameType", "onboarding");
        info.addProperty("region", json.has("region") ? json.get("region").getAsString() : "");
        info.addProperty("deviceId", deviceId);
        JsonArray participants = new JsonArray();
        participants.add(deviceId);
        info.add("participantIDs", participants);
        JsonObject reply = ok();
        reply.add("result", info);
        return reply;
    }

    /**
     * hot_topics/<region>, hot_topics/<region>/<id> (its messages, PAGE to a page) and
     * hot_topics/<region>/action/<messageId> (userAction like or unlike).
     */
    private JsonObject hotTopic(String[] parts, JsonObject json) {
        JsonArray result = new JsonArray();
        if (parts.length == 2) {
            for (JsonObject topic : list(hotTopics, parts[1])) {
                result.add(topic);
            }
        } else if (parts.length == 3) {
            List<JsonObject> all = list(hotTopicMessages, parts[2]);
            int from = Math.min(all.size(), (json != null && json.has("page") ? json.get("page").getAsInt() : 0) * PAGE);
            for (JsonObject message : all.subList(from, Math.min(all.size(), from + PAGE))) {
                result.add(message);
            }
        } else if (parts.length == 4 && "action".equals(parts[2])) {
            if (missing(json, "userAction")) {
                return fail("userAction");
            }
            boolean like = !"unlike".equals(json.get("userAction").getAsString());
            for (List<JsonObject> topicMessages : hotTopicMessages.values()) {
                for (JsonObject message : topicMessages) {
                    if (parts[3].equals(message.get("id").getAsString())) {
                        int likes = message.has("like_count") ? message.get("like_count").getAsInt() : 0;
                        message.addProperty("like_count", likes + (like ? 1 : -1));
                        message.addProperty("is_like", like);
                    }
                }
            }
            return ok();
        } else {
            return null;
        }
        JsonObject reply = ok();
        reply.add("result", result);
        return reply;
    }

    /** A node of the IM database, where the app reads the user's own data. */
    private static DatabaseReference im(String path) {
        return FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child("SelledexIM/" + path);
    }

    /** The stardust (Credit) or crystal (CrystalCredit) balance of the account. */
    private static DatabaseReference credit(String userId, boolean crystal) {
        return im("IdentityInventory/" + userId + (crystal ? "/CrystalCredit" : "/Credit"));
    }

    /**
     * The value at ref, read as any client reads it: the database delivers it on the app's main
     * looper, which the app runs while it waits for this reply.
     */
    private static Object value(DatabaseReference ref) {
        final Object[] value = {null};
        final CountDownLatch read = new CountDownLatch(1);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                read.countDown();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                read.countDown();
            }
        });
        try {
            read.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return value[0];
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /** Adds delta to the number at ref (none counts as 0). */
    private static void add(DatabaseReference ref, long delta) {
        ref.setValue(number(value(ref)) + delta);
    }

    private Map<String, JsonObject> diaries(String userId) {
        if (!diaries.containsKey(userId)) {
            diaries.put(userId, new LinkedHashMap<String, JsonObject>());
        }
        return diaries.get(userId);
    }

    private static <T> List<T> list(Map<String, List<T>> map, String key) {
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList<T>());
        }
        return map.get(key);
    }

    private static boolean missing(Map<String, String> params, String key) {
        return params == null || params.get(key) == null || params.get(key).isEmpty();
    }

    private static boolean missing(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty();
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("stat", "ok");
        reply.addProperty("code", 0);
        return reply;
    }

    private static JsonObject ok(String key, String value) {
        JsonObject reply = ok();
        reply.addProperty(key, value);
        return reply;
    }

    private static JsonObject fail(String needed) {
        return refuse("missing " + needed);
    }

    private static JsonObject refuse(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("stat", "fail");
        reply.addProperty("code", 400);
        reply.addProperty("messages", message);
        return reply;
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
