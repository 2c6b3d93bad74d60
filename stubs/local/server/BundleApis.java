/*
 * Stands in for the React Native bundle host that the app's bundle manifests point at: it keeps
 * the bundles published to it (name, version, package), and answers a bundle's manifest
 * (<path>/RNEntry.json, the fields of BundleManifestModel for its latest version) and its
 * packages (<path>/<version>/android.zip), from that state.
 */
package local.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BundleApis implements RetailServer.Apis {

    /** Where bundles live on the host: PREFIX + bundle path + "/RNEntry.json". */
    public static final String PREFIX = "/app/";
    public static final String MANIFEST = "RNEntry.json";
    public static final String PACKAGE = "android.zip";

    private static class Release {
        String bundleName;
        String version;
        String minAppVersion;
        byte[] zip;
        String md5;
    }

    /** Bundle path (e.g. "saas-retail-bundles/inventory-query") -> its releases, oldest first. */
    private final Map<String, Map<String, Release>> bundles = new LinkedHashMap<>();
    private RetailServer server;

    @Override
    public void install(RetailServer server) {
        this.server = server;
        server.route(PREFIX, this::handle);
    }

    /** The manifest address of a bundle path on this server. */
    public String manifestUrl(String path) {
        return server.baseUrl() + PREFIX + path + "/" + MANIFEST;
    }

    /**
     * Publishes a version of a bundle whose script registers the given pages; the package holds
     * android/android.bundle.js as the app unpacks it.
     */
    public synchronized void publish(String path, String bundleName, String version, String minAppVersion,
                                     String... pages) {
        StringBuilder script = new StringBuilder("var AppRegistry = require('react-native').AppRegistry;\n");
        for (String page : pages) {
            script.append("AppRegistry.registerComponent('").append(page)
                    .append("', function () { return function () { return null; }; });\n");
        }
        Release release = new Release();
        release.bundleName = bundleName;
        release.version = version;
        release.minAppVersion = minAppVersion;
        release.zip = zip(script.toString());
        release.md5 = md5(release.zip);
        bundles.computeIfAbsent(path, p -> new LinkedHashMap<>()).put(version, release);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getPath().substring(PREFIX.length());
        int slash = rest.lastIndexOf('/');
        String file = rest.substring(slash + 1);
        String dir = slash < 0 ? "" : rest.substring(0, slash);
        synchronized (this) {
            if (MANIFEST.equals(file) && bundles.containsKey(dir)) {
                Release latest = null;
                for (Release release : bundles.get(dir).values()) {
                    latest = release;
                }
                JsonObject manifest = new JsonObject();
                manifest.addProperty("bundle", latest.bundleName);
                manifest.addProperty("version", latest.version);
                manifest.addProperty("android", server.baseUrl() + PREFIX + dir + "/" + latest.version + "/" + PACKAGE);
                manifest.addProperty("android-md5", latest.md5);
                manifest.addProperty("minAppVersion", latest.minAppVersion);
                RetailServer.send(exchange, 200, "application/json; charset=utf-8", manifest.toString());
                return;
            }
            int versionSlash = dir.lastIndexOf('/');
            if (PACKAGE.equals(file) && versionSlash > 0) {
                Map<String, Release> releases = bundles.get(dir.substring(0, versionSlash));
                Release release = releases == null ? null : releases.get(dir.substring(versionSlash + 1));
                if (release != null) {
                    exchange.getResponseHeaders().set("Content-Type", "application/zip");
                    exchange.sendResponseHeaders(200, release.zip.length);
                    exchange.getResponseBody().write(release.zip);
                    exchange.close();
                    return;
                }
            }
        }
        RetailServer.send(exchange, 404, "text/plain; charset=utf-8", "no such bundle file: " + rest);
    }

    private static byte[] zip(String script) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("android/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("android/android.bundle.js"));
            out.write(script.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
