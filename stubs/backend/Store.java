// Stand-in for the app's backend: its in-memory state (accounts, captchas, bookings, orders, payments...) and the catalogue file.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {
    public static class Account {
        public String id_, telphone, loginPass = "", payPass = "", account = "", birthday = "", constellation = "", address = "";
        public String oneState = "0", lat = "", lng = "";
        public double balance;
        /** is_activicate: 0 none, 1 the 99 tier, 2 the 158 tier; is_payone: 1 once the 9.9 trial is paid. */
        public int tier, payOne;
        public LocalDateTime vipUntil, trialUntil;
        public byte[] avatar;
        public int avatarVersion;
    }

    public static class Captcha { public String code, flag; public LocalDateTime expires; public boolean used; }

    public static class Booking { public String id_, userId, courseId, venueId, costCode, sum, oneOrVip, state = "1"; public LocalDateTime begin, end, time; }

    /** kind "1" flash-sale goods, "2" member offer; state "0" unpaid, "1" paid, "2" consumed, "3" cancelled. */
    public static class Order { public String id_, userId, kind, targetId, name, costCode = "", sum, state = "0"; public double price; public LocalDateTime time, expire; }

    /** A consumption: a balance payment (keytype "") or a third-party ticket (keytype 1-6), usable once by a follow-up call when paid. */
    public static class Payment { public String id_, userId, keytype = "", keyid = "", ticket = "", channel = ""; public double amount; public boolean paid, used; public LocalDateTime time; }

    public static class Pocket { public String id_, userId, name, state = "1"; public double value; public LocalDateTime expire, usedAt; public boolean applied; }

    public static class Card { public String id_, userId, bankcard, holder, phone, bank; }

    /** flag "1" Alipay recharge, "2" UnionPay recharge, "3" withdraw. */
    public static class Record { public String userId, flag, amount; public LocalDateTime time; }

    /** kind "1" course, "2" venue, "3" goods. */
    public static class Collect { public String id_, userId, kind, targetId; public LocalDateTime time; }

    public static class Msg { public String id_, userId, title, content; public LocalDateTime time; }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Captcha> captchas = new HashMap<>();
    public final List<Booking> bookings = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Payment> payments = new ArrayList<>();
    public final List<Pocket> pockets = new ArrayList<>();
    public final List<Card> cards = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();
    public final List<Collect> collects = new ArrayList<>();
    public final List<Msg> messages = new ArrayList<>();
    public final List<String[]> feedback = new ArrayList<>();
    public final Map<String, String[]> devices = new HashMap<>();

    public final Map<String, List<String>> cities = new LinkedHashMap<>();
    public final List<JsonObject> goodTypes = new ArrayList<>(), venues = new ArrayList<>(), courses = new ArrayList<>(),
            goods = new ArrayList<>(), offers = new ArrayList<>(), notices = new ArrayList<>();
    final Random random = new Random();
    int seq = 1000;

    public Store(String cataloguePath) throws Exception {
        InputStream in = Files.exists(Paths.get(cataloguePath)) ? Files.newInputStream(Paths.get(cataloguePath))
                : Store.class.getResourceAsStream("/backend/catalogue.json");
        if (in == null) throw new IllegalStateException("catalogue not found: " + cataloguePath);
        JsonObject c;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { c = JsonParser.parseReader(r).getAsJsonObject(); }
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("cities").entrySet()) {
            List<String> d = new ArrayList<>();
            for (JsonElement x : e.getValue().getAsJsonArray()) d.add(x.getAsString());
            cities.put(e.getKey(), d);
        }
        load(c, "goodTypes", goodTypes);
        load(c, "venues", venues);
        load(c, "courses", courses);
        load(c, "goods", goods);
        load(c, "offers", offers);
        load(c, "notices", notices);
    }

    static void load(JsonObject c, String key, List<JsonObject> into) {
        for (JsonElement e : c.getAsJsonArray(key)) into.add(e.getAsJsonObject());
    }

    String id() { return String.valueOf(++seq); }

    String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    public Account byPhone(String phone) {
        for (Account a : accounts.values()) if (a.telphone.equals(phone)) return a;
        return null;
    }

    /** The last captcha made for a phone (the stand-in for reading the SMS), or null. */
    public synchronized String captcha(String phone) {
        Captcha c = captchas.get(phone);
        return c == null ? null : c.code;
    }

    static JsonObject find(List<JsonObject> l, String id) {
        for (JsonObject o : l) if (BackendServer.s(o, "id_").equals(id)) return o;
        return null;
    }

    void message(String userId, String title, String content) {
        Msg m = new Msg();
        m.id_ = id();
        m.userId = userId;
        m.title = title;
        m.content = content;
        m.time = LocalDateTime.now();
        messages.add(m);
    }

    static JsonArray arr(JsonObject o, String k) { return o.has(k) ? o.getAsJsonArray(k) : new JsonArray(); }
}
