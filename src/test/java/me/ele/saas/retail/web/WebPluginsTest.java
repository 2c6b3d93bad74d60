package me.ele.saas.retail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static me.ele.saas.retail.web.NewWebContainerActivityTest.callFromPage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.valravel.ebai.baselib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.ele.saas.retail.AppSession;

/**
 * The page's bridge calls to the app's plugins (WVNative, WebAppInterface, AoXiang) from a web
 * page opened on the home page: the title bar follows the page, windows open through the app's
 * router, messages go between the page and the React side, the loading box and the map
 * navigation show, and each call is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPluginsTest {

    private ReactContext home;
    private NewWebContainerActivity page;
    private WebView core;

    @Before
    public void setUp() throws Exception {
        home = AppSession.reactContext(AppSession.logIn());
        page = (NewWebContainerActivity) AppSession.open(AppSession.server().baseUrl() + "/shop/notice.html", new HashMap<>());
        core = page.getWebView().getCoreView();
    }

    private String call(String plugin, int token, String action, String params) throws Exception {
        return callFromPage(core, "hybrid://" + plugin + ":" + token + "/" + action + "?" + Uri.encode(params));
    }

    @Test
    public void titleBarFollowsThePage() throws Exception {
        String js = call("WebAppInterface", 1, "setCustomPageTitle", "{\"title\":\"Notice\"}");
        assertTrue(js, js.contains("onSuccess(\"1\""));
        assertEquals("Notice", page.mTitle.getText().toString());

        // "hidden" is sent as the string "1" or "0", not as a JSON boolean.
        call("WebAppInterface", 2, "setNaviBarHidden", "{\"hidden\":\"1\"}");
        assertEquals(View.GONE, page.rl_title.getVisibility());
        // No bar of the window is left above the page either.
        assertNull(page.getSupportActionBar());
        js = call("WebAppInterface", 3, "setNaviBarHidden", "{\"hidden\":\"0\"}");
        assertTrue(js, js.contains("onSuccess(\"3\""));
        assertEquals(View.VISIBLE, page.rl_title.getVisibility());

        // setTitleColor, setNavbarConfig, setNavbarLeftItemConfig, openWindow and sendMessage do
        // their work without answering the page, as written.
        call("WVNative", 4, "setTitleColor", "{\"color\":\"#FF0000\"}");
        // "#FF0000" is Color.RED, so the bar's background must be a ColorDrawable of exactly that
        // colour.
        assertEquals(Color.RED, ((ColorDrawable) page.rl_title.getBackground()).getColor());

        // The key is spelled "backgroudColor". The blue background asserted below depends on that
        // exact spelling.
        call("WVNative", 5, "setNavbarConfig", "{\"titleColor\":\"#00FF00\",\"backgroudColor\":\"#0000FF\",\"alpha\":0.5}");
        assertEquals(Color.GREEN, page.mTitle.getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) page.rl_title.getBackground()).getColor());
        // The 0.5 in the JSON is a double and the view's alpha is a float, hence the 0.001
        // tolerance.
        assertEquals(0.5f, page.rl_title.getAlpha(), 0.001f);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG makes the data URI decode to an actual image. NO_WRAP keeps the base64 on
        // one line, because a raw line break is not allowed inside a JSON string.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        call("WVNative", 6, "setNavbarLeftItemConfig", "{\"leftButton1ImageBase64\":\"" + image + "\"}");
        assertTrue(page.backIv.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aColourThePageCannotNameLeavesThePageOpen() throws Exception {
        // A colour name that does not parse must not stop the rest of the config. The alpha still
        // applies, and the page stays open.
        call("WVNative", 1, "setNavbarConfig", "{\"titleColor\":\"light green\",\"alpha\":0.5}");
        assertEquals(0.5f, page.rl_title.getAlpha(), 0.001f);
        call("WVNative", 2, "setTitleColor", "{\"color\":\"light green\"}");
        assertFalse(page.isFinishing());
    }

    @Test
    public void aWeixinMiniProgramCallIsAnswered() throws Exception {
        String js = call("WVNative", 3, "weixinMiniProgram", "{}");
        // Only the onFailure answer under its token is required here. The null check keeps the
        // message readable if nothing was evaluated at all.
        assertTrue(js, js != null && js.contains("onFailure(\"3\""));
    }

    @Test
    public void pageOpensWindowsThroughTheRouterAndGoesBack() throws Exception {
        String other = AppSession.server().baseUrl() + "/shop/goods.html";
        // The target URL is encoded so that it stays one value of the router link's url parameter,
        // rather than spilling its ':' and '/' into the link.
        call("WVNative", 1, "openWindow", "{\"url\":\"saasretail://native?pageName=web&title=Goods&url=" + Uri.encode(other) + "\"}");
        Activity opened = AppSession.next();
        assertTrue(opened instanceof NewWebContainerActivity);
        assertEquals(other, shadowOf(((NewWebContainerActivity) opened).getWebView().getCoreView()).getLastLoadedUrl());
        assertEquals("Goods", ((NewWebContainerActivity) opened).mTitle.getText().toString());

        // nativeBack both answers the page and finishes it.
        String js = call("WVNative", 2, "nativeBack", "{}");
        assertTrue(js, js.contains("onSuccess(\"2\""));
        assertTrue(page.isFinishing());
    }

    @Test
    public void messagesLoadingBoxAndMapNavigation() throws Exception {
        // The message is JSON text inside JSON, hence the escaped quotes. The React side must
        // receive it as the text {"id":7}, not as a parsed object.
        call("WVNative", 1, "sendMessage", "{\"topic\":\"orderChanged\",\"message\":\"{\\\"id\\\":7}\"}");
        List<ReactContext.JSCall> calls = home.getJSCalls();
        // Only the latest call is checked, because the list also holds calls made before this one.
        ReactContext.JSCall last = calls.get(calls.size() - 1);
        assertEquals(Arrays.asList("orderChanged", "{\"id\":7}"), Arrays.asList(last.args));
        // a message given as an object reaches the React side as its JSON text
        call("WVNative", 1, "sendMessage", "{\"topic\":\"orderChanged\",\"message\":{\"id\":8,\"items\":[2]}}");
        last = home.getJSCalls().get(home.getJSCalls().size() - 1);
        assertEquals(Arrays.asList("orderChanged", "{\"id\":8,\"items\":[2]}"), Arrays.asList(last.args));

        // This is the reverse direction: a React-side message reaches the page as fireEvent(name,
        // data). It is polled with waitUntil because delivery need not be finished when
        // invokeNativeMethod returns.
        home.invokeNativeMethod("Messaging", "send", "refresh", "now");
        AppSession.waitUntil(() -> shadowOf(core).getLastEvaluatedJavascript().contains("fireEvent(\"refresh\",\"now\")"));

        String js = call("WebAppInterface", 2, "showLoadingBox", "{}");
        assertTrue(js, js.contains("onSuccess(\"2\""));
        // The loading box is the latest PopupWindow the application saw, and hideLoadingBox must
        // dismiss that same window.
        PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(loading.isShowing());
        call("WebAppInterface", 3, "hideLoadingBox", "{}");
        assertFalse(loading.isShowing());

        js = call("AoXiang", 4, "openMapNavigation", "{\"latitude\":30.25,\"longitude\":120.16,\"address\":\"West Lake\"}");
        assertTrue(js, js.contains("onSuccess(\"4\"") && js.contains("success"));
        Dialog maps = ShadowDialog.getLatestDialog();
        assertEquals("高德地图", ((TextView) maps.findViewById(R.id.tv_gaode)).getText().toString());
        // Gives the "androidamap" scheme a screen to resolve to, so that clicking the entry can
        // start it.
        AppSession.standInScreen("local.maps", Intent.ACTION_VIEW, "androidamap");
        maps.findViewById(R.id.tv_gaode).performClick();
        Intent navigation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(navigation.getDataString(), navigation.getDataString().startsWith("androidamap://route"));
        // The coordinates pass through as given: 30.25 and 120.16 become dlat and dlon.
        assertTrue(navigation.getDataString(), navigation.getDataString().contains("dlat=30.25&dlon=120.16"));
    }
}
