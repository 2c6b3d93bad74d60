package me.ele.saas.retail.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.valravel.ebai.baselib.MultiBundleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.web.NewWebContainerActivity;
import me.ele.saas.retail.webview.R;

/**
 * After the login and the shop picked, the home page runs in the app's React host with the shop;
 * from it a bundle's page opens in its own container with the embedded bundle's script, and a web
 * page opens with its title and url.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * A context can run more than one application, so this keeps the last runApplication call. It
     * is null if there was none.
     */
    private static ReactContext.JSCall lastRun(ReactContext context) {
        ReactContext.JSCall run = null;
        for (ReactContext.JSCall call : context.getJSCalls()) {
            if ("runApplication".equals(call.method)) {
                run = call;
            }
        }
        return run;
    }

    @Test
    public void homeOpensABundlePageAndAWebPage() throws Exception {
        Activity home = AppSession.logIn();
        assertTrue(home instanceof DefaultReactNativeActivity);
        ReactContext.JSCall homeRun = lastRun(AppSession.reactContext(home));
        // args[0] is the component name, and args[1] holds the initialProps.
        assertEquals("homePage", homeRun.args[0]);
        ReadableMap homeProps = ((ReadableMap) homeRun.args[1]).getMap("initialProps");
        // The home page gets the store picked for the session.
        assertEquals(SessionDataManager.getInstance().getSessionMetaData().getStoreCode(), homeProps.getString("storeCode"));

        Activity goods = AppSession.open("saasretail://native?pageName=goodManagementPage");
        assertTrue(goods instanceof MultiBundleActivity);
        // The bundle page runs in its own React context, not the home page's.
        ReactContext goodsScript = AppSession.reactContext(goods);
        assertEquals("goodManagementPage", lastRun(goodsScript).args[0]);

        // Encoded into the link's query, the page must load it unchanged.
        String url = "http://127.0.0.1:8765/shop/notice.html";
        Activity web = AppSession.open("saasretail://native?pageName=web&title=Notice&url=" + URLEncoder.encode(url, "UTF-8"));
        NewWebContainerActivity page = (NewWebContainerActivity) web;
        // The web view's core view is what records the loaded url.
        assertEquals(url, shadowOf(page.getWebView().getCoreView()).getLastLoadedUrl());
        assertEquals("Notice", ((TextView) page.findViewById(R.id.mid_tv)).getText().toString());
    }
}
