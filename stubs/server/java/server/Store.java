// Part of the stand-in backend server for the app (stubs/server), not the real server.
// State (users, tokens, files, collections, orders, ledger, logs...), its JSON snapshot in the
// data folder, the shipped catalogue and config (stubs/server/data) and the shared rules.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

final class Store {
    static final long FOREVER = 4200000000L;
    static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        String id, mobile = "", email = "", passHash = "", salt = "", thirdType = "", openid = "";
        String nickname = "", avatar = "", invitedBy = "", channel = "";
        int sex, coin, score, ocrNum, useCount;
        long vipUntil, nvipUntil, agentSince, installTime, created;
    }

    static final class Token {
        String token, uid;
        long issued, ttl;
        boolean revoked;
    }

    static final class CloudFile {
        String id, uid, name, type, key;
        long size, lastTime, created, updated;
    }

    static final class Order {
        String id, uid, kind, action, title, status;
        double price;
        long created;
    }

    /** One line per event: coins (ledger), collections, purchases, shares, clicks, tasks, feedback, logs, withdrawals. */
    static final class Rec {
        String uid = "", kind = "", ref = "", text = "";
        double amount;
        long time;
    }

    static final class State {
        int nextUser = 10001, nextFile = 1, nextOrder = 1;
        Map<String, User> users = new LinkedHashMap<>();
        Map<String, Token> tokens = new HashMap<>();
        Map<String, CloudFile> files = new LinkedHashMap<>();
        List<Order> orders = new ArrayList<>();
        List<Rec> coins = new ArrayList<>(), collections = new ArrayList<>(), purchases = new ArrayList<>();
        List<Rec> shares = new ArrayList<>(), clicks = new ArrayList<>(), tasks = new ArrayList<>();
        List<Rec> feedback = new ArrayList<>(), logs = new ArrayList<>(), withdrawals = new ArrayList<>();
        List<Rec> uploads = new ArrayList<>();
        Map<String, Integer> stats = new LinkedHashMap<>(), searchCounts = new LinkedHashMap<>(), hits = new HashMap<>();
    }

    final Path dataDir, catalogDir;
    final JsonObject catalog, config, rules;
    final Map<String, JsonObject> items = new LinkedHashMap<>();
    State s;
    boolean dirty;

    Store(Path catalogDir, Path dataDir) throws IOException {
        this.catalogDir = catalogDir;
        this.dataDir = dataDir;
        catalog = read(catalogDir.resolve("catalog.json"));
        config = read(catalogDir.resolve("config.json"));
        rules = catalog.getAsJsonObject("rules");
        for (JsonElement e : Json.arr(catalog, "items")) {
            items.put(Json.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (String d : new String[]{"files", "uploads", "catalog"}) {
            Files.createDirectories(dataDir.resolve(d));
        }
        Path snap = dataDir.resolve("state.json");
        s = Files.exists(snap) ? Json.GSON.fromJson(Files.readString(snap, StandardCharsets.UTF_8), State.class) : new State();
    }

    static JsonObject read(Path p) throws IOException {
        return JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The shipped data folder: -Dstub.catalog, else stubs/server/data above the working folder or the classes. */
    static Path findCatalog() throws Exception {
        String prop = System.getProperty("stub.catalog");
        if (prop != null) {
            return Paths.get(prop);
        }
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        starts.add(Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        for (Path start : starts) {
            for (Path p = start; p != null; p = p.getParent()) {
                Path c = p.resolve("stubs/server/data");
                if (Files.exists(c.resolve("catalog.json"))) {
                    return c;
                }
                if (Files.exists(p.resolve("data/catalog.json"))) {
                    return p.resolve("data");
                }
            }
        }
        throw new IOException("stubs/server/data/catalog.json not found (set -Dstub.catalog=<folder>)");
    }

    void saveIfDirty() {
        if (!dirty) {
            return;
        }
        try {
            Path tmp = dataDir.resolve("state.json.tmp");
            Files.writeString(tmp, Json.PRETTY.toJson(s), StandardCharsets.UTF_8);
            Files.move(tmp, dataDir.resolve("state.json"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            dirty = false;
        } catch (IOException e) {
            throw new IllegalStateException("state snapshot failed", e);
        }
    }

    // ---- time, ids, hashing

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String fmt(long seconds, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(seconds));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String hash(String password, String salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 20000, 256);
            byte[] h = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            StringBuilder sb = new StringBuilder();
            for (byte x : h) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void setPassword(User u, String password) {
        u.salt = hex(16);
        u.passHash = hash(password, u.salt);
    }

    static boolean checkPassword(User u, String password) {
        return !u.passHash.isEmpty() && u.passHash.equals(hash(password, u.salt));
    }

    int rule(String key, int def) {
        return Json.num(rules, key, def);
    }

    double ruleD(String key, double def) {
        return Json.dbl(rules, key, def);
    }

    // ---- users and tokens

    User byUsername(String username) {
        for (User u : s.users.values()) {
            if (!username.isEmpty() && (username.equals(u.mobile) || username.equalsIgnoreCase(u.email))) {
                return u;
            }
        }
        return null;
    }

    Token issue(User u) {
        Token t = new Token();
        t.token = hex(16);
        t.uid = u.id;
        t.issued = now();
        t.ttl = Long.getLong("stub.tokenTtl", (long) rule("token_ttl", 604800));
        s.tokens.put(t.token, t);
        dirty = true;
        return t;
    }

    /** Valid: known, not revoked, not past expiry (API calls get the grace the client allows itself). */
    User userOf(String token) {
        return userOf(token, rule("token_grace", 300));
    }

    User userOf(String token, int grace) {
        Token t = s.tokens.get(token == null ? "" : token);
        if (t == null || t.revoked || now() > t.issued + t.ttl + grace) {
            return null;
        }
        return s.users.get(t.uid);
    }

    static boolean vip(User u) {
        return u != null && u.vipUntil > now();
    }

    static boolean nvip(User u) {
        return u != null && u.nvipUntil > now();
    }

    /** Coins move only through this ledger: tasks add, purchases spend. */
    void addCoins(User u, int amount, String kind, String ref, String text) {
        if (amount < 0 && u.coin + amount < 0) {
            throw Json.fail("学习币不足");
        }
        u.coin += amount;
        Rec r = rec(u.id, kind, ref, text);
        r.amount = amount;
        s.coins.add(r);
    }

    Rec rec(String uid, String kind, String ref, String text) {
        Rec r = new Rec();
        r.uid = uid == null ? "" : uid;
        r.kind = kind;
        r.ref = ref == null ? "" : ref;
        r.text = text == null ? "" : text;
        r.time = now();
        dirty = true;
        return r;
    }

    void count(String key) {
        s.stats.merge(key, 1, Integer::sum);
        dirty = true;
    }

    void deleteUser(User u) {
        s.users.remove(u.id);
        s.tokens.values().removeIf(t -> t.uid.equals(u.id));
        for (CloudFile f : new ArrayList<>(s.files.values())) {
            if (f.uid.equals(u.id)) {
                deleteFile(f);
            }
        }
        s.collections.removeIf(r -> r.uid.equals(u.id));
        s.orders.removeIf(o -> o.uid.equals(u.id));
        s.feedback.forEach(r -> {
            if (r.uid.equals(u.id)) {
                r.uid = "";
            }
        });
        dirty = true;
    }

    void deleteFile(CloudFile f) {
        s.files.remove(f.id);
        try {
            Files.deleteIfExists(dataDir.resolve("files").resolve(f.key + "." + f.type.toLowerCase()));
        } catch (IOException ignored) {
            // the record is gone; a stray file is harmless
        }
        dirty = true;
    }

    // ---- catalogue

    JsonObject item(String id) {
        return items.get(id == null ? "" : id.trim());
    }

    List<JsonObject> categories() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Json.arr(catalog, "categories")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The category and all its descendants. */
    List<Integer> subtree(int cid) {
        List<Integer> out = new ArrayList<>();
        out.add(cid);
        for (int i = 0; i < out.size(); i++) {
            for (JsonObject c : categories()) {
                if (Json.num(c, "pid", 0) == out.get(i) && !out.contains(Json.num(c, "id", 0))) {
                    out.add(Json.num(c, "id", 0));
                }
            }
        }
        return out;
    }

    int hits(JsonObject item) {
        return Json.num(item, "hits", 0) + s.hits.getOrDefault(Json.str(item, "id"), 0);
    }

    boolean bought(User u, String postId) {
        return u != null && s.purchases.stream().anyMatch(r -> r.uid.equals(u.id) && r.ref.equals(postId));
    }

    boolean collected(User u, String postId) {
        return u != null && s.collections.stream().anyMatch(r -> r.uid.equals(u.id) && r.ref.equals(postId));
    }

    long clicks(String uid, String postId) {
        return s.clicks.stream().filter(r -> r.uid.equals(uid) && r.ref.equals(postId)).count();
    }

    static JsonArray page(List<? extends JsonElement> all, int page, int pageSize) {
        JsonArray a = new JsonArray();
        int size = pageSize <= 0 ? 10 : Math.min(pageSize, 100);
        int from = Math.max(page, 1) * size - size;
        for (int i = from; i < all.size() && i < from + size; i++) {
            a.add(all.get(i));
        }
        return a;
    }
}
