package com.valravel.ebai.reactnative.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import local.server.BundleApis;
import me.ele.saas.retail.AppSession;

/**
 * A bundle page that the app does not ship: its container fetches the bundle's manifest, downloads
 * and unpacks the package and then runs the page; a bundle that asks for a newer app is not
 * loaded and the user is asked to upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBundleManagerTest {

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
        host.publish("saas-retail-bundles/inventory-query", "saas-retail-bundles_inventory-query", "1.0.2", "1.0.0",
                "inventoryQuery");
        host.publish("saas-retail-bundles/purchase", "saas-retail-bundles_purchase", "3.0.0", "9.0.0", "purchase");

        Activity page = AppSession.open("saasretail://rn?pageName=inventoryQuery&manifest="
                + Uri.encode(host.manifestUrl("saas-retail-bundles/inventory-query")));
        AppSession.waitUntil(() -> running(page) != null);
        assertEquals("inventoryQuery", running(page).args[0]);
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "react-native-bundles/saas-retail-bundles_inventory-query/1.0.2/android/android.bundle.js");
        assertTrue(script.isFile());

        Activity tooNew = AppSession.open("saasretail://rn?pageName=purchase&manifest="
                + Uri.encode(host.manifestUrl("saas-retail-bundles/purchase")));
        AppSession.waitUntil(() -> "请升级APP版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, running(tooNew));
    }
}
