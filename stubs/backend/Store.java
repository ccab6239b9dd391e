// Part of the stand-in backend (see BackendServer): the in-memory store. It starts as a copy of
// the one data file backend/data.json (strings "{base}..." become absolute URLs of this server)
// and holds what the app sends (sessions, SMS codes, carts, orders, registrations, claims ...).
// Tests may read and change it through BackendServer.start().store().
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Store {
    /** A logged-in session: the user of a token, and the dealer a retailer session acts for. */
    public static final class Session {
        public final String token;
        public final String userName;
        /** UserName of the dealer (K1) that opened this retailer session with LoginWithoutWord, or null. */
        public final String actingDealer;

        Session(String token, String userName, String actingDealer) {
            this.token = token;
            this.userName = userName;
            this.actingDealer = actingDealer;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    final String base;
    final Path filesDir;
    private JsonObject data;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final List<String> smsLog = new ArrayList<>();
    private int sequence = 1000;

    Store(String base, Path filesDir) {
        this.base = base;
        this.filesDir = filesDir;
        reset();
    }

    /** Back to the content of data.json: sessions, SMS codes and everything stored are dropped. */
    public synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) throw new IllegalStateException("backend/data.json is not on the class path");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            data = expand(Json.parse(text)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read backend/data.json", e);
        }
        sessions.clear();
        smsCodes.clear();
        smsLog.clear();
        sequence = 1000;
    }

    private JsonElement expand(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{base}")) {
            return new JsonPrimitive(e.getAsString().replace("{base}", base));
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(expand(x));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), expand(x.getValue()));
            return o;
        }
        return e;
    }

    /** The whole store (a JSON tree; change it freely, under synchronized (store) while the server runs). */
    public synchronized JsonObject data() {
        return data;
    }

    /** The list stored under key (created empty when missing). */
    synchronized JsonArray list(String key) {
        return Json.array(data, key);
    }

    synchronized List<JsonObject> rows(String key) {
        return Json.objects(list(key));
    }

    synchronized JsonObject section(String key) {
        JsonObject o = Json.child(data, key);
        if (o == null) {
            o = new JsonObject();
            data.add(key, o);
        }
        return o;
    }

    /** A new id, unique in this store: prefix + number. */
    synchronized String nextId(String prefix) {
        return prefix + (++sequence);
    }

    /** Publishes an app version "major.minor.build" (the app at a lower version is offered the update). */
    public synchronized void publishVersion(String version) {
        String[] v = version.split("\\.");
        JsonObject o = section("version");
        o.addProperty("Major", v[0]);
        o.addProperty("Minor", v.length > 1 ? v[1] : "0");
        o.addProperty("Build", v.length > 2 ? v[2] : "0");
    }

    /** While on, the version check answers HTTP 404 (the app shows "系统维护升级中"). */
    public synchronized void maintenance(boolean on) {
        section("settings").addProperty("maintenance", on);
    }

    // ---------------------------------------------------------------- users

    public synchronized JsonObject user(String userName) {
        if (userName == null) return null;
        userName = Call.again(userName);
        for (JsonObject u : rows("users")) {
            if (Json.same(Json.str(u, "UserName"), userName)) return u;
        }
        return null;
    }

    public synchronized JsonObject userByCode(String code) {
        if (code == null) return null;
        code = Call.again(code);
        for (JsonObject u : rows("users")) {
            if (Json.same(Json.str(u, "Code"), code)) return u;
        }
        return null;
    }

    public synchronized JsonObject userByPhone(String phone) {
        if (phone == null) return null;
        phone = Call.again(phone);
        for (JsonObject u : rows("users")) {
            if (Json.same(Json.str(u, "_phone"), phone)) return u;
        }
        return null;
    }

    /** The user with that UserName, Code or phone number. */
    synchronized JsonObject anyUser(String key) {
        JsonObject u = user(key);
        if (u == null) u = userByCode(key);
        if (u == null) u = userByPhone(key);
        return u;
    }

    /** The retailers (K2) whose dealer (K1) has that code. */
    synchronized List<JsonObject> retailersOf(String dealerCode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : rows("users")) {
            JsonObject crm = Json.child(u, "CustomerInfoAndMasterK1");
            if ("retailer".equals(Json.str(u, "PartnerType")) && crm != null && Json.same(Json.str(crm, "K2MasterCode"), dealerCode)) {
                out.add(u);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- sessions

    synchronized Session openSession(String userName, String actingDealer) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format(Locale.ROOT, "%02x", x));
        Session s = new Session(t.toString(), userName, actingDealer);
        sessions.put(s.token, s);
        return s;
    }

    public synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The newest token issued to that user, or null. */
    public synchronized String tokenOf(String userName) {
        String last = null;
        for (Session s : sessions.values()) if (Json.same(s.userName, userName)) last = s.token;
        return last;
    }

    /** Ends one session: later calls with that token get HTTP 401. */
    public synchronized void expire(String token) {
        sessions.remove(token);
    }

    /** Ends every session. */
    public synchronized void expireAll() {
        sessions.clear();
    }

    // ---------------------------------------------------------------- SMS

    /** "Sends" an SMS code to a phone: a new 6-digit code, kept until the next one. */
    synchronized String sendSms(String phone) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        keepSms(phone, code);
        return code;
    }

    /** Records a code the app made itself and asked the server to send. */
    synchronized void keepSms(String phone, String code) {
        smsCodes.put(phone, code);
        smsLog.add(phone + ":" + code);
    }

    /** The last SMS code sent to that phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Checks and uses up the code sent to that phone. */
    synchronized boolean useSms(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent != null && code != null && sent.equals(code.trim())) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    /** Every SMS sent so far, as "phone:code". */
    public synchronized List<String> smsLog() {
        return new ArrayList<>(smsLog);
    }
}
