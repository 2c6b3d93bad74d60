package me.ele.saas.retail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.valravel.ebai.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The web container opens its url under the title bar, and the page's bridge calls reach the
 * registered plugins whose answers go back to the page. (SaasApp is not in the build yet: the
 * plain Application hosts the test.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewWebContainerActivityTest {

    private static final String URL = "http://127.0.0.1:8765/shop/notice.html";

    private static void callFromPage(WebView core, String hybridUrl) throws Exception {
        Object bridge = shadowOf(core).getJavascriptInterface("__windvane__");
        bridge.getClass().getMethod("call", String.class).invoke(bridge, hybridUrl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageLoadsItsUrlAndTheBridgeReachesNative() throws Exception {
        AppUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        Intent open = new Intent().putExtra("key_url", URL).putExtra("key_title", "Notice");
        NewWebContainerActivity page = Robolectric.buildActivity(NewWebContainerActivity.class, open).setup().get();

        WebView core = page.getWebView().getCoreView();
        assertEquals(URL, shadowOf(core).getLastLoadedUrl());
        assertEquals("Notice", page.mTitle.getText().toString());

        callFromPage(core, "hybrid://WVNative:3/getGlobalInfo?{}");
        String js = shadowOf(core).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"3\""));
        assertTrue(js, js.contains("Android"));

        assertFalse(page.isFinishing());
        callFromPage(core, "hybrid://WVNative:4/closeWebView?{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void anUnknownPluginIsAnsweredWithAFailure() throws Exception {
        AppUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        NewWebContainerActivity page = Robolectric.buildActivity(NewWebContainerActivity.class,
                new Intent().putExtra("key_url", URL)).setup().get();
        WebView core = page.getWebView().getCoreView();
        callFromPage(core, "hybrid://NoSuchPlugin:9/anything?{}");
        String js = shadowOf(core).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("onFailure(\"9\""));
    }
}
