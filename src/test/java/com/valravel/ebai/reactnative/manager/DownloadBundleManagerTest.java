package com.valravel.ebai.reactnative.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import local.server.BundleApis;
import local.server.RetailServer;
import me.ele.saas.retail.AppSession;

/**
 * A bundle page that the app does not ship: its container fetches the bundle's manifest, downloads
 * and unpacks the package and then runs the page; a bundle that asks for a newer app is not
 * loaded and the user is asked to upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBundleManagerTest {

    /**
     * Gives the page's runApplication call, or null; an AssertionError from getJSCalls before the
     * page has a running context also counts as not started, so waitUntil keeps polling.
     */
    private static ReactContext.JSCall running(Activity page) {
        try {
            for (ReactContext.JSCall call : AppSession.reactContext(page).getJSCalls()) {
                if ("runApplication".equals(call.method)) {
                    return call;
                }
            }
        } catch (AssertionError notYet) {
            // the page still waits for its bundle
        }
        return null;
    }

    @Test
    public void aBundleNotShippedIsDownloadedAndItsPageRuns() throws Exception {
        AppSession.logIn();
        BundleApis host = AppSession.server().apis(BundleApis.class);
        // inventory-query asks for app 1.0.0 and loads; purchase asks for 9.0.0, above the app,
        // and is refused with an upgrade toast.
        host.publish("saas-retail-bundles/inventory-query", "saas-retail-bundles_inventory-query", "1.0.2", "1.0.0",
                "inventoryQuery");
        host.publish("saas-retail-bundles/purchase", "saas-retail-bundles_purchase", "3.0.0", "9.0.0", "purchase");

        Activity page = AppSession.open("saasretail://rn?pageName=inventoryQuery&manifest="
                + Uri.encode(host.manifestUrl("saas-retail-bundles/inventory-query")));
        AppSession.waitUntil(() -> running(page) != null);
        assertEquals("inventoryQuery", running(page).args[0]);
        // Unpacked under react-native-bundles/<bundle name>/<version>/, with the published version
        // 1.0.2.
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "react-native-bundles/saas-retail-bundles_inventory-query/1.0.2/android/android.bundle.js");
        assertTrue(script.isFile());

        Activity tooNew = AppSession.open("saasretail://rn?pageName=purchase&manifest="
                + Uri.encode(host.manifestUrl("saas-retail-bundles/purchase")));
        AppSession.waitUntil(() -> "请升级APP版本".equals(ShadowToast.getTextOfLatestToast()));
        // The refused bundle's page never reaches runApplication.
        assertEquals(null, running(tooNew));
    }

    /** Serves a bundle at /zipped/<name>/ whose package holds only its script file, listed without its folder. */
    private static String serveBundle(String name, byte[] pkg, AtomicInteger downloads) throws Exception {
        RetailServer server = AppSession.server();
        // Lowercase hex padded to 32 digits, so a digest with leading zero bytes keeps its full
        // length.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pkg)));
        String base = server.baseUrl() + "/zipped/" + name + "/";
        // One route answers both: paths ending in RNEntry.json get the manifest, anything else the
        // package, and only package fetches are counted.
        server.route("/zipped/" + name + "/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("RNEntry.json")) {
                RetailServer.send(exchange, 200, "application/json; charset=utf-8", "{\"bundle\":\"" + name
                        + "\",\"version\":\"1.0.0\",\"android\":\"" + base + "android.zip\",\"android-md5\":\""
                        + md5 + "\",\"minAppVersion\":\"1.0.0\"}");
                return;
            }
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, pkg.length);
            exchange.getResponseBody().write(pkg);
            exchange.close();
        });
        return base + "RNEntry.json";
    }

    private static byte[] scriptOnlyZip(String page) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // A single file entry with its folder in the name and no separate "android/" entry, so
            // the unpacker has to create the folder itself.
            out.putNextEntry(new ZipEntry("android/android.bundle.js"));
            // Registers a component under the page's name, enough for the container to call
            // runApplication.
            out.write(("require('react-native').AppRegistry.registerComponent('" + page
                    + "', function () { return function () { return null; }; });\n").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void aPackageWithoutFolderEntriesIsUnpackedAndItsPageRuns() throws Exception {
        AppSession.logIn();
        String manifest = serveBundle("flat-bundle", scriptOnlyZip("flatPage"), new AtomicInteger());

        Activity page = AppSession.open("saasretail://rn?pageName=flatPage&manifest=" + Uri.encode(manifest));
        AppSession.waitUntil(() -> running(page) != null);
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "react-native-bundles/flat-bundle/1.0.0/android/android.bundle.js").isFile());
    }

    @Test
    public void aPackageThatFailsToUnpackIsNotUsedAndRetryDownloadsItAgain() throws Exception {
        AppSession.logIn();
        byte[] whole = scriptOnlyZip("brokenPage");
        AtomicInteger downloads = new AtomicInteger();
        // The zip is cut to 60 bytes and its md5 is taken from those cut bytes, so the download
        // passes the check and fails only when unpacked.
        String manifest = serveBundle("broken-bundle", Arrays.copyOf(whole, 60), downloads);

        Activity page = AppSession.open("saasretail://rn?pageName=brokenPage&manifest=" + Uri.encode(manifest));
        TextView tips = page.findViewById(com.valravel.ebai.reactnative.R.id.rn_container_tips_tv);
        // The container shows this retry tip when the package cannot be used.
        AppSession.waitUntil(() -> "网络错误，请点击重试".equals(tips.getText().toString()));
        assertEquals(null, running(page));
        // No meta file is left for version 1.0.0 after the failed unpack.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "react-native-bundles/broken-bundle/1.0.0/meta").exists());

        // Tapping the tip retries; a second download shows the failed package was fetched again,
        // not reused.
        page.findViewById(com.valravel.ebai.reactnative.R.id.rn_container_tips_view).performClick();
        AppSession.waitUntil(() -> downloads.get() == 2);
    }
}
