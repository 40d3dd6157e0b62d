/*
 * Stands in for the app's backend server (every path of maps.ApiService), its socket.io trip feed and the three
 * Google web services the app calls over HTTP (api/directions/json, api/distancematrix/json, api/geocode/json).
 * In memory, seeded from stubs/backend/seed.json. See stubs/backend/README.md.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The running stand-in: an HTTPS server (certificate for 127.0.0.1 and localhost, signed by the CA the app ships as
 * res/raw/driverzonecertificate), the same handlers on a plain HTTP port (for clients that do not trust that CA, such
 * as the app's Google client), and a socket.io server for the trip feed.
 *
 * <p>Files (seed.json, tls/server.p12) are read from the folder stubs/backend, found in this order: the system
 * property {@code lansavo.backend.dir}; {@code stubs/backend} under the working directory or one of its parents.
 */
public final class Backend {

    static final char[] P12_PASSWORD = "changeit".toCharArray();

    private final Store store;
    private final Api api;
    private final HttpsServer https;
    private final HttpServer http;
    private final TripFeed feed;
    private final ExecutorService executor;

    private Backend(Store store, HttpsServer https, HttpServer http, TripFeed feed, ExecutorService executor, Api api) {
        this.store = store;
        this.https = https;
        this.http = http;
        this.feed = feed;
        this.executor = executor;
        this.api = api;
    }

    /** Starts the stand-in on 127.0.0.1. HTTPS on {@code port} (0 = a free port); HTTP and socket.io on free ports
     * (or port+1 and port+2 when a port is given). */
    public static Backend start(int port) {
        try {
            File dir = dataDir();
            Store store = Store.load(new File(dir, "seed.json"));
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            int httpPort = port == 0 ? 0 : port + 1;
            int socketPort = port == 0 ? freePort() : port + 2;

            TripFeed feed = new TripFeed(store, socketPort);
            store.feed = feed;
            feed.start();

            Api api = new Api(store);
            ExecutorService executor = Executors.newCachedThreadPool(daemonThreads());
            HttpHandler handler = new Handler(api);

            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext(new File(dir, "tls/server.p12"))));
            https.createContext("/", handler);
            https.setExecutor(executor);
            https.start();

            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
            http.createContext("/", handler);
            http.setExecutor(executor);
            http.start();
            Backend backend = new Backend(store, https, http, feed, executor, api);
            store.log("started " + backend.baseUrl() + " " + backend.plainUrl() + " " + backend.socketUrl());
            return backend;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start: " + e, e);
        }
    }

    /** The HTTPS base URL, e.g. "https://127.0.0.1:8443/". */
    public String baseUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/";
    }

    /** The same paths over plain HTTP, e.g. "http://127.0.0.1:8444/". */
    public String plainUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The socket.io server, e.g. "http://127.0.0.1:8445". */
    public String socketUrl() {
        return "http://127.0.0.1:" + feed.port();
    }

    /** The Google web services' base (plain HTTP, as the app's Google client trusts no own CA), e.g.
     * "http://127.0.0.1:8444/maps/". */
    public String mapsUrl() {
        return plainUrl() + "maps/";
    }

    /** Points the app's server settings (system properties) at this stand-in: lansavo.backend_url, lansavo.socket_url,
     * lansavo.maps_url, lansavo.terms_url and lansavo.image_url (uploaded files are served back at their path). */
    public Backend applyToApp() {
        System.setProperty("lansavo.backend_url", baseUrl());
        System.setProperty("lansavo.socket_url", socketUrl());
        System.setProperty("lansavo.maps_url", mapsUrl());
        System.setProperty("lansavo.terms_url", plainUrl() + "terms");
        System.setProperty("lansavo.image_url", plainUrl());
        return this;
    }

    /** The server's state, for tests: users, OTP codes sent, trips, drivers, ... */
    public Store store() {
        return store;
    }

    public TripFeed feed() {
        return feed;
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
        feed.stop();
        store.stopTimers();
        executor.shutdownNow();
    }

    /** Starts it and prints the URLs: {@code java ... backend.Backend [port]} (default 8443). Optional second
     * argument: seconds per automatic trip step (the drivers accept, come, arrive, start and end by themselves). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        Backend backend = start(port);
        if (args.length > 1) {
            backend.store().autoDrive(Integer.parseInt(args[1]));
        }
        System.out.println("base url:   " + backend.baseUrl());
        System.out.println("plain url:  " + backend.plainUrl());
        System.out.println("socket url: " + backend.socketUrl());
        System.out.println("maps url:   " + backend.mapsUrl());
        System.out.println("CA:         " + new File(dataDir(), "tls/ca.pem").getAbsolutePath());
        System.out.println("app settings: -Dlansavo.backend_url=" + backend.baseUrl() + " -Dlansavo.socket_url="
                + backend.socketUrl() + " -Dlansavo.maps_url=" + backend.mapsUrl());
        Thread.currentThread().join();
    }

    static File dataDir() {
        String prop = System.getProperty("lansavo.backend.dir");
        if (prop != null && new File(prop, "seed.json").isFile()) {
            return new File(prop);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/backend");
            if (new File(candidate, "seed.json").isFile()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/backend/seed.json not found from " + System.getProperty("user.dir")
                + " (set -Dlansavo.backend.dir)");
    }

    /**
     * Under Robolectric, Conscrypt must serve TLS while it is installed: Robolectric puts Conscrypt first among the
     * providers, and the JDK's own engine (SunJSSE) then fails in its static set-up, for the rest of the JVM.
     */
    static SSLContext serverContext(File p12) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            keys.load(in, P12_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, P12_PASSWORD);
        String provider = Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE";
        SSLContext context = SSLContext.getInstance("TLS", provider);
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    private static java.util.concurrent.ThreadFactory daemonThreads() {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, "backend-http-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    /** Reads the request (JSON body, multipart form, url-encoded form, query string) and writes the JSON answer. */
    static final class Handler implements HttpHandler {
        private final Api api;

        Handler(Api api) {
            this.api = api;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            int status = 200;
            String out;
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] upload = api.store.uploads.get(path);
            if (upload != null) {
                send(exchange, 200, "image/jpeg", upload);
                return;
            }
            try {
                byte[] body = readAll(exchange.getRequestBody());
                Req req = Req.parse(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                        exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"), body);
                if ("invoice".equals(path)) {
                    String page = api.invoicePage(req.str("trip_id"));
                    send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                            String.valueOf(page).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject answer = api.handle(req);
                if (answer == null) {
                    status = 404;
                    JsonObject nf = new JsonObject();
                    nf.addProperty("success", false);
                    nf.addProperty("error_code", 404);
                    nf.addProperty("message", "no such path: " + req.path);
                    answer = nf;
                }
                out = answer.toString();
            } catch (Exception e) {
                status = 500;
                api.store.log("error " + e);
                e.printStackTrace();
                JsonObject err = new JsonObject();
                err.addProperty("success", false);
                err.addProperty("error_code", 500);
                err.addProperty("message", String.valueOf(e));
                out = err.toString();
            }
            send(exchange, status, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
        }

        static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
