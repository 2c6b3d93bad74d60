package com.valravel.ebai.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import local.server.RetailServer;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.account.SessionDataManager;

/**
 * Opening a page from the home page prefetches what its bundle's manifest names for it (its
 * expressions evaluated against the session), through the gateway client; the page's own
 * identical request is then served from what was fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefetchTest {

    private static final String API = "mtop.retail.print.setting.get";

    @Test
    public void openedPageRequestIsServedFromPrefetch() throws Exception {
        RetailServer server = AppSession.server();
        final AtomicInteger calls = new AtomicInteger();
        // Counts every gateway call and echoes the storeCode it was sent, so the page's data shows
        // which request it came from.
        server.gateway(API, call -> {
            calls.incrementAndGet();
            Map<String, Object> data = new HashMap<>();
            data.put("storeCode", call.data.optString("storeCode"));
            data.put("copies", call.data.optString("storeCode").length());
            return data;
        });
        AppSession.logIn();
        String storeCode = SessionDataManager.getInstance().getSessionMetaData().getStoreCode();

        Activity page = AppSession.open("saasretail://rn?pageName=printSetting"
                + "&manifest=https%3A%2F%2Fbundles.example%2Fapp%2Fsaas-retail-bundles%2Fbasic-setting%2FRNEntry.json"
                + "&embeddedBundleName=saas-retail-bundles_basic-setting");
        // The prefetch must have reached the gateway before the page asks, or the page's request
        // would make its own call.
        AppSession.waitUntil(() -> calls.get() == 1);
        Map<String, Object> options = new HashMap<>();
        options.put("api", API);
        options.put("v", "1.0");
        options.put("post", "1");
        // Same api, version, post flag and storeCode as the prefetch, so the request matches what
        // was fetched.
        options.put("param", Collections.singletonMap("storeCode", storeCode));
        final Object[] resolved = new Object[1];
        // Both resolve and reject fill resolved[0], so a rejection ends the wait and then fails on
        // the data read instead of hanging.
        AppSession.reactContext(page).invokeNativeMethod("Mtop", "request", options,
                new PromiseImpl(args -> resolved[0] = args[0], args -> resolved[0] = args[0]));
        AppSession.waitUntil(() -> resolved[0] != null);

        ReadableMap data = ((ReadableMap) resolved[0]).getMap("data");
        assertEquals(storeCode, data.getString("storeCode"));
        // Without this, two empty store codes would pass the equality above.
        assertTrue(storeCode.length() > 0);
        // Still one call: the page's request did not reach the gateway again.
        assertEquals(1, calls.get());
    }
}
