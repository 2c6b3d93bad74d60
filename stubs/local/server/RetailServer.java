// Stand-in for the app's back end: one small HTTP server on this machine (loopback) that replaces
// the outside services the app talks to. Its base URL goes to the app through the system property
// "retail.server". Each service has its own handler class (listed in HANDLERS) that works from
// its input and the server's own state.
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public final class RetailServer {
    public static final String PROPERTY = "retail.server";

    /** A service's handler class: installs its routes and gateway APIs on the server. */
    public interface Apis {
        void install(RetailServer server);
    }

    /** The services' handler classes, one line each; the gateway (first) before the services' APIs. */
    private static final List<Supplier<Apis>> HANDLERS = Arrays.asList(
            GatewayApis::new,
            HttpDnsApis::new,
            PassApis::new,
            ImApis::new,
            ImOrderApis::new,
            PushApis::new,
            UploadApis::new,
            ApmLogApis::new,
            PictureApis::new,
            PrintApis::new,
            MistApis::new,
            BundleApis::new
    );

    private static RetailServer running;

    private final HttpServer http;
    private GatewayApis gateway;
    private final List<Apis> installed = new java.util.ArrayList<>();
    /** State shared by the handlers (each keeps its own under its own keys). */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private RetailServer(HttpServer http) {
        this.http = http;
        for (Supplier<Apis> handler : HANDLERS) {
            Apis apis = handler.get();
            if (apis instanceof GatewayApis) {
                gateway = (GatewayApis) apis;
            }
            installed.add(apis);
            apis.install(this);
        }
    }

    /** Starts a server on 127.0.0.1:port (0: a free port) and hands its URL on as "retail.server". */
    public static synchronized RetailServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        RetailServer server = new RetailServer(http);
        http.start();
        running = server;
        System.setProperty(PROPERTY, server.baseUrl());
        return server;
    }

    /** The server started last in this process, or null. */
    public static synchronized RetailServer get() {
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        synchronized (RetailServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Serves plain HTTP requests under a path prefix. */
    public void route(String pathPrefix, HttpHandler handler) {
        http.createContext(pathPrefix, handler);
    }

    /** Answers one gateway API (name as the app sends it). */
    public void gateway(String apiName, GatewayApis.Api api) {
        gateway.register(apiName, api);
    }

    public GatewayApis gateway() {
        return gateway;
    }

    /** The installed handler of a class (its state), or null. */
    public <T extends Apis> T apis(Class<T> type) {
        for (Apis apis : installed) {
            if (type.isInstance(apis)) {
                return type.cast(apis);
            }
        }
        return null;
    }

    // ---- helpers for handlers ----

    public static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Parses "a=1&b=2" (query strings and form bodies). */
    public static Map<String, String> parseForm(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                values.put(key, value);
            } catch (Exception ignored) {
            }
        }
        return values;
    }

    /** Parses the request's Cookie headers into name -> value. */
    public static Map<String, String> cookies(HttpExchange exchange) {
        Map<String, String> cookies = new LinkedHashMap<>();
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }
        return cookies;
    }

    public static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
