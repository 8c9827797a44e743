// Replacement backend (stubs/backend), not the app's real server: request, JSON, database and
// session helpers shared by every script group.
package com.fenmerel.backend;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Util {
    private Util() {}

    /** A script: the returned Map/List is sent as JSON, a String as an HTML page. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: path, method, caller address and the merged query + form parameters. */
    public static final class Req {
        public final String path, method, ip;
        public final Map<String, String> params = new LinkedHashMap<>();

        Req(String path, String method, String ip) {
            this.path = path;
            this.method = method;
            this.ip = ip;
        }

        public boolean has(String name) { return params.containsKey(name); }

        /** Parameter text, "" when absent. */
        public String s(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** Parameter as int, 0 when absent or not a number ("4.0" gives 4). */
        public int i(String name) { return Util.i(s(name)); }

        public int uid() { return i("uid"); }

        /** Session key: sent as auth_key, as hash (anasayfa_sec, paylasim_yap) or as authKey (googleBaglanti). */
        public String authKey() {
            for (String n : new String[] {"auth_key", "hash", "authKey"}) if (!s(n).isEmpty()) return s(n);
            return "";
        }
    }

    public static final int PAGE = 20;
    public static final String SITE = "https://www.app.example";
    public static final String DEFAULT_AVATAR = SITE + "/tema/default/images/genderless_avatar.jpg";

    // ---------------------------------------------------------------- request parsing

    /** application/x-www-form-urlencoded body (Volley URL-encodes every value). */
    static void parseForm(String body, Map<String, String> into) {
        for (String part : body.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Raw query string: the app does not URL-encode GET values (e.g. avt=https://…), only a few
     *  use Uri.encode; so split on & and the first =, decode valid %XX only and keep '+'. */
    static void parseQuery(String raw, Map<String, String> into) {
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            into.put(pct(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : pct(part.substring(eq + 1)));
        }
    }

    private static String pct(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                b.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c < 256) {
                b.write(c); // the HTTP server hands the request line over byte by byte
            } else {
                byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                b.write(u, 0, u.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) { return Character.digit(c, 16); }

    // ---------------------------------------------------------------- JSON

    public static String json(Object o) {
        StringBuilder b = new StringBuilder();
        json(o, b);
        return b.toString();
    }

    private static void json(Object o, StringBuilder b) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Boolean || o instanceof Number) {
            b.append(o);
        } else if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) b.append(',');
                first = false;
                json(String.valueOf(e.getKey()), b);
                b.append(':');
                json(e.getValue(), b);
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            boolean first = true;
            for (Object e : (List<?>) o) {
                if (!first) b.append(',');
                first = false;
                json(e, b);
            }
            b.append(']');
        } else {
            String s = o.toString();
            b.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** Ordered map from key, value pairs: map("success", 0, "bilgi", "…"). */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- envelope and session

    /** True when the request's session key is the current one of member uid (and he is not suspended). */
    public static boolean secure(Req r) throws Exception {
        String key = r.authKey();
        return !key.isEmpty() && num("SELECT COUNT(*) FROM uyeler WHERE uye_id = ? AND auth_key = ? AND ceza = 0",
                r.uid(), key) > 0;
    }

    /** The status envelope {connect:true, secure:<session ok>, success:false}; callers add keys. */
    public static Map<String, Object> env(Req r) throws Exception {
        return map("connect", true, "secure", secure(r), "success", false);
    }

    public static boolean ok(Map<String, Object> env) { return Boolean.TRUE.equals(env.get("secure")); }

    /** " LIMIT 20 OFFSET n" for the 1-based page parameter. */
    public static String page(Req r) { return page(r.i("page")); }

    public static String page(int page) { return " LIMIT " + PAGE + " OFFSET " + (Math.max(page, 1) - 1) * PAGE; }

    // ---------------------------------------------------------------- database (values as parameters)

    public static List<Map<String, Object>> rows(String sql, Object... a) throws Exception {
        try (Connection c = Backend.db(); PreparedStatement p = c.prepareStatement(sql)) {
            for (int i = 0; i < a.length; i++) p.setObject(i + 1, a[i]);
            return read(p.executeQuery());
        }
    }

    /** Rows of a result set as maps keyed by lower-case column label (the first of equal labels wins). */
    public static List<Map<String, Object>> read(ResultSet rs) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 1; i <= md.getColumnCount(); i++) m.putIfAbsent(md.getColumnLabel(i).toLowerCase(), rs.getObject(i));
            out.add(m);
        }
        return out;
    }

    /** First row or null. */
    public static Map<String, Object> row(String sql, Object... a) throws Exception {
        List<Map<String, Object>> l = rows(sql, a);
        return l.isEmpty() ? null : l.get(0);
    }

    /** First column of the first row as int (0 when none). */
    public static int num(String sql, Object... a) throws Exception {
        Map<String, Object> m = row(sql, a);
        return m == null ? 0 : i(m.values().iterator().next());
    }

    /** Update count. */
    public static int exec(String sql, Object... a) throws Exception {
        try (Connection c = Backend.db(); PreparedStatement p = c.prepareStatement(sql)) {
            for (int i = 0; i < a.length; i++) p.setObject(i + 1, a[i]);
            return p.executeUpdate();
        }
    }

    /** Runs an INSERT and returns the generated id. */
    public static int insert(String sql, Object... a) throws Exception {
        try (Connection c = Backend.db(); PreparedStatement p = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < a.length; i++) p.setObject(i + 1, a[i]);
            p.executeUpdate();
            ResultSet k = p.getGeneratedKeys();
            return k.next() ? k.getInt(1) : 0;
        }
    }

    public static int i(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        if (o == null) return 0;
        try {
            return (int) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String s(Object o) { return o == null ? "" : o.toString(); }

    public static int now() { return (int) (System.currentTimeMillis() / 1000); }

    // ---------------------------------------------------------------- keys, passwords, files

    private static final SecureRandom RANDOM = new SecureRandom();

    /** URL-safe random key (hex). */
    public static String newKey() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return hexOf(b);
    }

    public static String sha256(String s) throws Exception {
        return hexOf(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** Avatar / profile photo URL of a stored file name; the default avatar (its URL contains
     *  "images", which the app reads as "no photo") when the name is empty. */
    public static String avatarUrl(String file) {
        return file == null || file.isEmpty() ? DEFAULT_AVATAR : SITE + "/uploads/avatars/" + file;
    }

    /** Post picture URL, "" for a text-only post. */
    public static String postUrl(String file) {
        return file == null || file.isEmpty() ? "" : SITE + "/uploads/posts/" + file;
    }

    public static String giftUrl(int n) { return SITE + "/uploads/gifts/" + n + ".png"; }

    /** Stores an uploaded Base64 JPEG (android Base64.DEFAULT, with line breaks) under
     *  /uploads/<dir>/ and returns its new file name. */
    public static String saveJpeg(String dir, String base64) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(base64);
        Path d = Backend.uploads().resolve(dir);
        Files.createDirectories(d);
        String name = newKey() + ".jpg";
        Files.write(d.resolve(name), data);
        return name;
    }
}
