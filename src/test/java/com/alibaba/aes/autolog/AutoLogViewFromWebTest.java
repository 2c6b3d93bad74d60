package com.alibaba.aes.autolog;

import static me.ele.saas.retail.web.NewWebContainerActivityTest.callFromPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.aes.AEMSystemConfig;
import com.alibaba.aes.AES;
import com.alibaba.aes.autolog.visual.TrackerPluginAdata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.web.NewWebContainerActivity;

/**
 * The autolog view a web page opens: the page's WVAliAes.openAesAutologView (registered when the
 * app's start creates AES) opens the tracking login page; Alilang links leave it, and reaching the
 * login's success address switches visualized tracking and the heat map on, which the next page
 * the app opens takes up. (The float views, and the settings page they open, have no caller.)
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLogViewFromWebTest {

    @Test
    public void thePageOpensTheLoginWhoseSuccessSwitchesVisualizedTrackingOn() throws Exception {
        AppSession.logIn();
        NewWebContainerActivity web = (NewWebContainerActivity) AppSession.open(AppSession.server().baseUrl() + "/shop/notice.html");
        WebView core = web.getWebView().getCoreView();
        // The flag is off before the login page, so the last check shows that the success switched
        // it on.
        assertFalse(TrackerPluginAdata.getInstance().isSwitchPage());

        // The script returned to the page must report success before the view opens.
        String js = callFromPage(core, "hybrid://WVAliAes:1/openAesAutologView?{}");
        assertTrue(js, js.contains("onSuccess(\"1\""));
        Activity view = AppSession.next();
        assertTrue(String.valueOf(view), view instanceof AemAutoLogEnableActivity);
        // The login WebView is the first child of the content view.
        WebView login = (WebView) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AEMSystemConfig.getADataLoginUrl(), shadowOf(login).getLastLoadedUrl());
        assertTrue(login.getSettings().getJavaScriptEnabled());
        // The client is driven directly. No page is really loaded.
        WebViewClient client = shadowOf(login).getWebViewClient();

        // An Alilang link goes to that app; without it, a toast and the WebView keeps the link.
        ComponentName alilangApp = AppSession.standInScreen("local.ssologin", Intent.ACTION_VIEW, "alilang");
        assertTrue(client.shouldOverrideUrlLoading(login, "alilang://login?code=1"));
        Intent alilang = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alilang.getAction());
        assertEquals(Uri.parse("alilang://login?code=1"), alilang.getData());
        // With the filter cleared, no app answers the alilang scheme, so the next link gets the
        // toast and false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).clearIntentFilterForActivity(alilangApp);
        assertFalse(client.shouldOverrideUrlLoading(login, "alilang://login?code=2"));
        assertEquals("请安装阿里郎", ShadowToast.getTextOfLatestToast());
        // Any address that is not an alilang link is left to the WebView to load.
        assertFalse(client.shouldOverrideUrlLoading(login, AEMSystemConfig.getAEMUrl() + "/sendBucSSOToken.do"));

        // The login's pages before its success address leave tracking as it was.
        client.onPageFinished(login, AEMSystemConfig.getAEMUrl() + "/sendBucSSOToken.do");
        assertFalse(AES.isVisualizedAutoTrackEnabled());
        // The view stays open until the success address.
        assertFalse(view.isFinishing());

        client.onPageFinished(login, AEMSystemConfig.getLoginSuccessUrl());
        assertTrue(AES.isVisualizedAutoTrackEnabled());
        assertTrue(AES.isHeatMapEnabled());
        // Reaching the success address also closes the view.
        assertTrue(view.isFinishing());

        // The next page the app opens asks for its heat map data.
        String other = AppSession.server().baseUrl() + "/shop/goods.html";
        // The target address is encoded once inside the JSON, and the whole JSON is encoded again
        // as the query of the hybrid call.
        callFromPage(core, "hybrid://WVNative:2/openWindow?" + Uri.encode(
                "{\"url\":\"saasretail://native?pageName=web&title=Goods&url=" + Uri.encode(other) + "\"}"));
        assertTrue(AppSession.next() instanceof NewWebContainerActivity);
        // Only a page opened after the switch takes it up. The notice page was opened before it.
        assertTrue(TrackerPluginAdata.getInstance().isSwitchPage());
    }
}
