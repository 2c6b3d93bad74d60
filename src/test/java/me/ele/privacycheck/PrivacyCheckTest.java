package me.ele.privacycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.taobao.orange.OrangeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import p.r.o.x.y.PrivacyApi;

@RunWith(RobolectricTestRunner.class)
public class PrivacyCheckTest {

    private Application app;
    private final List<HashMap<String, Object>> reported = new ArrayList<>();

    /**
     * Both values are strings, as remote config delivers them, under the "android_privacy_policy"
     * namespace.
     */
    private void policy(String monitor, String slsRate) {
        Map<String, String> configs = new HashMap<>();
        configs.put(PrivacyConfig.MONITOR_ENABLE, monitor);
        configs.put(PrivacyConfig.SLS_RATE, slsRate);
        OrangeConfig.getInstance().updateConfigs("android_privacy_policy", configs);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The callback reports a fixed state: foreground, agreed, on OrderListActivity. Each
        // reported event's data lands in reported, so its size counts the reports.
        PrivacyManager.getInstance().init(app).setDataCallback(new PrivacyDataCallback() {
            @Override
            public boolean isAppBackground() {
                return false;
            }

            @Override
            public boolean isAgreePrivacy() {
                return true;
            }

            @Override
            public String getCurrentPageName() {
                return "OrderListActivity";
            }

            @Override
            public long getLaunchTimestamp() {
                return 0;
            }

            @Override
            public long getBackgroundTimestamp() {
                return 0;
            }

            @Override
            public String getCurrentWebUrl() {
                return null;
            }

            @Override
            public void addCustomData(PrivacyEvent privacyEvent, HashMap<String, Object> data) {
                reported.add(data);
            }
        });
    }

    @Test
    public void sensitiveCallsAreRecordedAndReportedWhileThePolicyMonitors() {
        // Monitoring is on with a rate of 1.0; this one clipboard call is expected to give exactly
        // one report.
        policy("1", "1.0");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("order", "A1001"));

        // The read goes through PrivacyApi, which must still return the real clipboard content
        // while it records the call.
        ClipData clip = PrivacyApi.getPrimaryClip(clipboard);

        assertEquals("A1001", clip.getItemAt(0).getText().toString());
        assertEquals(1, reported.size());
        assertEquals("clipboard", reported.get(0).get("tag"));
    }

    @Test
    public void thePolicyFromRemoteConfigIsKeptAndCanTurnMonitoringOff() {
        // Monitoring is off but the rate is unchanged: isSlsEnable stays true, so the two settings
        // are independent.
        policy("0", "1.0");
        PrivacyConfig config = PrivacyManager.getInstance().getConfig();
        assertFalse(config.isMonitorEnable());
        assertTrue(config.isSlsEnable());
        // The policy is kept in "privacy_check_sp" as the int 0. The default -1 tells a missing
        // value apart from a stored one.
        assertEquals(0, app.getSharedPreferences("privacy_check_sp", Context.MODE_PRIVATE)
                .getInt(PrivacyConfig.MONITOR_ENABLE, -1));

        PrivacyApi.getPrimaryClip((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE));
        // With monitoring off, the same call reports nothing.
        assertTrue(reported.isEmpty());
    }

    @Test
    public void pagesAskThePrivacyCenterThroughTheWebBridge() {
        WVUCWebView webView = new WVUCWebView(app);
        WVJsBridge.getInstance().callMethod(webView,
                "hybrid://WVElePrivacyCenter:7/requestAuthStatus?" + android.net.Uri.encode("{\"types\":[\"camera\"]}"));
        // The answer is posted to the main looper, so it is idled before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView.getCoreView()).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("onSuccess(\"7\""));
        assertTrue(js, js.contains("camera"));

        // Params with no "types" are rejected with HY_PARAM_ERR; this answer is read without
        // idling the looper.
        WVJsBridge.getInstance().callMethod(webView, "hybrid://WVElePrivacyCenter:8/requestAuthStatus?{}");
        js = shadowOf(webView.getCoreView()).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("onFailure(\"8\""));
        assertTrue(js, js.contains("HY_PARAM_ERR"));
    }
}
