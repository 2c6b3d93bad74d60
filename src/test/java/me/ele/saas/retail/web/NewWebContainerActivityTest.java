package me.ele.saas.retail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.server.ApmLogApis;
import me.ele.saas.retail.AppSession;
import me.ele.wp.apfanswers.core.UploadManager;

/**
 * A web address opened from the home page shows in the web container under its title bar; the
 * page's bridge calls reach the registered plugins (the app's and the privacy center) and their
 * answers (or the failure for an unknown plugin) go back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWebContainerActivityTest {

    public static String callFromPage(WebView core, String hybridUrl) throws Exception {
        Object bridge = shadowOf(core).getJavascriptInterface("__windvane__");
        bridge.getClass().getMethod("call", String.class).invoke(bridge, hybridUrl);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(core).getLastEvaluatedJavascript();
    }

    @Test
    public void homeOpensAWebPageWhoseBridgeReachesNative() throws Exception {
        AppSession.logIn();
        String url = AppSession.server().baseUrl() + "/shop/notice.html";
        Map<String, Object> args = new HashMap<>();
        NewWebContainerActivity page = (NewWebContainerActivity) AppSession.open(url, args);

        WebView core = page.getWebView().getCoreView();
        assertEquals(url, shadowOf(core).getLastLoadedUrl());

        String js = callFromPage(core, "hybrid://WVNative:3/getGlobalInfo?{}");
        assertTrue(js, js.contains("\"3\""));
        assertTrue(js, js.contains("Android"));

        js = callFromPage(core, "hybrid://WVElePrivacyCenter:5/requestAuthStatus?"
                + Uri.encode("{\"types\":[\"camera\"]}"));
        assertTrue(js, js.contains("onSuccess(\"5\"") && js.contains("camera"));

        js = callFromPage(core, "hybrid://NoSuchPlugin:9/anything?{}");
        assertTrue(js, js.contains("onFailure(\"9\""));

        assertFalse(page.isFinishing());
        callFromPage(core, "hybrid://WVNative:4/closeWebView?{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageAskingForTheLocationGetsTheUsersAnswer() throws Exception {
        AppSession.logIn();
        String url = AppSession.server().baseUrl() + "/shop/notice.html";
        NewWebContainerActivity page = (NewWebContainerActivity) AppSession.open(url, new HashMap<>());
        WebView core = page.getWebView().getCoreView();

        List<Boolean> answers = new ArrayList<>();
        shadowOf(core).getWebChromeClient().onGeolocationPermissionsShowPrompt(
                AppSession.server().baseUrl(), (origin, allow, retain) -> answers.add(allow));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.toString(), answers.isEmpty());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[false]", answers.toString());
    }

    @Test
    public void aLoadedPageReportsHowLongItTookToOpen() throws Exception {
        ApmLogApis collector = AppSession.server().apis(ApmLogApis.class);
        AppSession.logIn();
        String url = AppSession.server().baseUrl() + "/shop/notice.html";
        NewWebContainerActivity page = (NewWebContainerActivity) AppSession.open(url, new HashMap<>());
        WebView core = page.getWebView().getCoreView();

        shadowOf(core).getWebViewClient().onPageStarted(core, url, null);
        shadowOf(core).getWebViewClient().onPageFinished(core, url);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !traced(collector, "PageInitUseTime")) {
            ShadowLooper.idleMainLooper();
            UploadManager.TASK.run();
            Thread.sleep(300);
        }
        assertTrue(traced(collector, "PageInitUseTime"));
    }

    /** Whether the log collector has received a trace of the metric. */
    private static boolean traced(ApmLogApis collector, String metric) {
        for (JSONObject record : collector.records()) {
            JSONObject params = record.optJSONObject("params");
            if (params != null && metric.equals(params.optString("metric_name"))) {
                return true;
            }
        }
        return false;
    }
}
