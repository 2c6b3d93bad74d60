package me.ele.saas.retail.rn.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import local.server.RetailServer;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.rn.BundleUpdater;

/**
 * The bundle update started with the app: the pages read the app's version until the remote config
 * names a newer bundle, which the app downloads from the server, checks and unpacks; then they read
 * the bundle's version, and after a restart the home page runs the downloaded bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleUpdaterTest {

    /**
     * Before an update this is the app's version, "1.0"; after one it is the bundle's version.
     */
    private static String version(ReactContext script) {
        return ((ReadableMap) PageModulesTest.answer(script, "DeviceManager", "getVersionGitCommitSHA")).getString("res");
    }

    @Test
    public void aNewerBundleNamedByTheRemoteConfigIsDownloadedAndReported() throws Exception {
        ReactContext script = AppSession.reactContext(AppSession.logIn());
        assertEquals("1.0", version(script));

        // A package whose md5 starts with 0, as about one in sixteen do.
        ByteArrayOutputStream bytes;
        String md5;
        int build = 0;
        do {
            bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("app.bundle.js"));
                // build++ changes the content so each pass gives a new digest. build ends one past
                // the package that was kept, hence build - 1 below.
                zip.write(("// build " + build++).getBytes(StandardCharsets.UTF_8));
            }
            // %032x pads to 32 hex digits. Without it a digest whose top nibble is 0 would lose
            // that leading 0, so 0a1f... would print as a1f....
            md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes.toByteArray())));
        } while (md5.charAt(0) != '0');
        byte[] pack = bytes.toByteArray();
        RetailServer server = AppSession.server();
        // Every path under /rn-bundles/ answers with the same package.
        server.route("/rn-bundles/", exchange -> {
            exchange.sendResponseHeaders(200, pack.length);
            exchange.getResponseBody().write(pack);
            exchange.close();
        });

        Map<String, String> update = new HashMap<>();
        update.put(BundleUpdater.REACT_NATIVE_BUNDLE_VERSION, "1.2.0");
        update.put(BundleUpdater.REACT_NATIVE_BUNDLE_URL, server.baseUrl() + "/rn-bundles/1.2.0.zip");
        update.put(BundleUpdater.REACT_NATIVE_BUNDLE_MD5, md5);
        // Pushing the config starts the update: the new version, the download URL and the md5 the
        // package must match.
        OrangeConfig.getInstance().updateConfigs(BundleUpdater.REACT_NATIVE_NAMESPACE, update);

        // The download and unpack run off the test thread, so this polls until the reported
        // version changes.
        AppSession.waitUntil(() -> "1.2.0".equals(version(script)));
        File bundles = new File(RuntimeEnvironment.getApplication().getFilesDir(), "react-native-bundles");
        assertTrue(new File(bundles, "1.2.0/app.bundle.js").isFile());
        // The bundle unpacks under files/react-native-bundles/<version>/ next to its meta file.
        assertTrue(new File(bundles, "1.2.0/meta").isFile());

        // After a restart (a new process makes the app's React host anew) the home page runs it.
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        // clear() drops the current instance manager, so the next login builds one that loads the
        // downloaded script.
        host.clear();
        ReactContext restarted = AppSession.reactContext(AppSession.logIn());
        assertEquals(host.getReactInstanceManager().getCurrentReactContext(), restarted);
        assertEquals("// build " + (build - 1), host.getReactInstanceManager().getLoadedScript());
    }
}
