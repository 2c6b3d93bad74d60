package me.ele.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.PromiseImpl;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import me.ele.privacycheck.PrivacyConfig;
import me.ele.privacycheck.PrivacyManager;
import me.ele.saas.retail.AppSession;

/**
 * Remote config after the start: an update of the privacy policy's namespace is applied by the
 * privacy checks the app set up (and kept for the next start), and the home page's script reads a
 * config value through the Orange module, with its default where none was delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * Asks the Orange module through the bridge, as the page's script would, and waits for its
     * answer.
     */
    private static String read(Activity page, String nameSpace, String key, String defaultConfig) {
        Map<String, Object> query = new HashMap<>();
        query.put("nameSpace", nameSpace);
        query.put("key", key);
        query.put("defaultConfig", defaultConfig);
        // One-slot array so the callbacks can set it. Resolve and reject both write into it, so
        // the wait below also ends on a rejection.
        final Object[] value = new Object[1];
        AppSession.reactContext(page).invokeNativeMethod("Orange", "getConfig", query,
                new PromiseImpl(args -> value[0] = args[0], args -> value[0] = args[0]));
        // The module answers asynchronously.
        AppSession.waitUntil(() -> value[0] != null);
        return (String) value[0];
    }

    @Test
    public void deliveredConfigIsAppliedAndReadByPages() throws Exception {
        Activity home = AppSession.logIn();
        assertTrue(PrivacyManager.getInstance().getConfig().isMonitorEnable());

        OrangeConfig.getInstance().updateConfigs("android_privacy_policy",
                Collections.singletonMap(PrivacyConfig.MONITOR_ENABLE, "0"));
        OrangeConfig.getInstance().updateConfigs("retail_home", Collections.singletonMap("notice", "盘点日"));

        assertFalse(PrivacyManager.getInstance().getConfig().isMonitorEnable());
        // The -1 default tells a missing key apart from a stored 0. The stored value is what the
        // next start reads.
        assertEquals(0, home.getSharedPreferences("privacy_check_sp", Context.MODE_PRIVATE)
                .getInt(PrivacyConfig.MONITOR_ENABLE, -1));
        assertEquals("盘点日", read(home, "retail_home", "notice", ""));
        // "banner" was never delivered, so the caller's default comes back.
        assertEquals("无", read(home, "retail_home", "banner", "无"));
    }
}
