// Replacement backend (stubs/backend), not the app's real server: one Java program in the test JVM
// with an H2 database (MySQL mode, schema.sql + seed.sql), HTTPS on 127.0.0.1:443 for every host
// the app names (routed by path only: the JSON scripts, /uploads/** and the default avatar) and the
// socket.io server on 127.0.0.1:3003. Script groups add their routes in start().
package com.fenmerel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    private Backend() {}

    static final String DB_URL = "jdbc:h2:mem:fenmerel;MODE=MySQL;DATABASE_TO_LOWER=TRUE;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";
    static final String PASSWORD = "fenmerel";
    static final Map<String, Util.Handler> routes = new HashMap<>();
    private static boolean started;
    private static final Path dir = Paths.get(System.getProperty("fenmerel.backend.dir", "stubs/backend")).toAbsolutePath().normalize();
    private static Path uploads;
    /** The address the hosts file gives the app's hosts: the backend listens there. */
    static final String IP = ip();

    /** Starts database, HTTPS and socket.io once per JVM. */
    public static synchronized void start() {
        if (started) return;
        try {
            uploads = Files.createTempDirectory("fenmerel-uploads");
            load();

            // script groups: each adds its "/app/android/…" routes
            Account.register(routes);
            Credits.register(routes);
            Lists.register(routes);
            Posts.register(routes);
            Search.register(routes);
            Messages.register(routes);
            Profiles.register(routes);

            SSLContext ssl = SSLContext.getInstance("TLS");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(dir.resolve("keystore.p12"))) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            ssl.init(kmf.getKeyManagers(), null, null);
            // set up the JDK's TLS tables now, before Robolectric puts Conscrypt first among the
            // security providers (the JDK's server side can't initialise them through Conscrypt)
            javax.net.ssl.SSLEngine warmUp = ssl.createSSLEngine();
            warmUp.setUseClientMode(false);
            warmUp.beginHandshake();
            HttpsServer http = HttpsServer.create(new InetSocketAddress(IP, 443), 0);
            http.setHttpsConfigurator(new HttpsConfigurator(ssl));
            http.createContext("/", Backend::serve);
            http.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "fenmerel-backend");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            Sockets.start(dir.resolve("keystore.p12"));
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("replacement backend did not start", e);
        }
    }

    /** A new connection to the backend's database (close it after use). */
    public static Connection db() {
        try {
            return DriverManager.getConnection(DB_URL);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops everything and loads schema.sql and seed.sql again. */
    public static synchronized void reset() {
        try (Connection c = db(); Statement s = c.createStatement()) {
            s.execute("DROP ALL OBJECTS");
            load();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a socket.io event to every socket of member uid (room "user:<uid>"). */
    public static void emitToUser(int uid, String event, Object payload) {
        Sockets.emit(uid, event, payload);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("fenmerel backend: https://127.0.0.1:443, socket.io 127.0.0.1:3003");
        Thread.currentThread().join();
    }

    static Path dir() { return dir; }

    private static String ip() {
        try {
            for (String line : Files.readAllLines(dir.resolve("hosts"))) {
                if (!line.isBlank() && !line.startsWith("#")) return line.trim().split("\\s+")[0];
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return "127.0.0.1";
    }

    static Path uploads() { return uploads; }


    private static void load() throws Exception {
        try (Connection c = db(); Statement s = c.createStatement()) {
            for (String f : new String[] {"schema.sql", "seed.sql"})
                s.execute("RUNSCRIPT FROM '" + dir.resolve(f).toString().replace("'", "''") + "' CHARSET 'UTF-8'");
        }
        // plain solid pictures for the seeded photo files and the 12 gifts
        for (Map<String, Object> m : Util.rows("SELECT foto_adi AS f FROM fotolar")) picture("avatars/" + m.get("f"), 150, 180, "jpg");
        for (Map<String, Object> m : Util.rows("SELECT foto AS f FROM paylasimlar WHERE foto <> ''")) picture("posts/" + m.get("f"), 240, 180, "jpg");
        for (int n = 1; n <= 12; n++) picture("gifts/" + n + ".png", 96, 96, "png");
    }

    private static void picture(String name, int w, int h, String type) throws Exception {
        Path f = uploads.resolve(name);
        if (Files.exists(f)) return;
        Files.createDirectories(f.getParent());
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ImageIO.write(img, type, f.toFile());
    }

    private static void serve(HttpExchange x) {
        busy.incrementAndGet();
        try {
            String path = x.getRequestURI().getPath();
            Util.Handler h = routes.get(path);
            if (h == null) {
                file(x, path);
                return;
            }
            Util.Req r = new Util.Req(path, x.getRequestMethod(), x.getRemoteAddress().getAddress().getHostAddress());
            String q = x.getRequestURI().getRawQuery();
            if (q != null) Util.parseQuery(q, r.params);
            byte[] body = x.getRequestBody().readAllBytes();
            if (body.length > 0) Util.parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            Object out = h.handle(r);
            boolean html = out instanceof String;
            send(x, 200, html ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                    (html ? (String) out : Util.json(out)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
            lastAnswer = System.nanoTime();
            busy.decrementAndGet();
        }
    }

    private static final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    private static volatile long lastAnswer;

    /** Waits (5 s at most) until no request has been under way for 300 ms: a test's late replies come in before it ends. */
    public static void awaitQuiet() {
        long end = System.nanoTime() + 5_000_000_000L;
        while (System.nanoTime() < end && (busy.get() > 0 || System.nanoTime() - lastAnswer < 300_000_000L)) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** /uploads/** from the run-time upload folder, everything else from stubs/backend/www. */
    private static void file(HttpExchange x, String path) throws Exception {
        Path base = path.startsWith("/uploads/") ? uploads : dir.resolve("www");
        Path f = base.resolve(path.startsWith("/uploads/") ? path.substring(9) : path.substring(1)).normalize();
        if (!f.startsWith(base) || !Files.isRegularFile(f)) {
            System.err.println("fenmerel backend: 404 " + path);
            send(x, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(x, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f));
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) {
        try {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(status, body.length);
            x.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
