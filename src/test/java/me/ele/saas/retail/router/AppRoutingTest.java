package me.ele.saas.retail.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.valravel.ebai.baselib.MultiBundleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.rn.DefaultReactNativeActivity;
import me.ele.saas.retail.router.arouter.provider.AxFlutterActivity;
import me.ele.saas.retail.web.NewWebContainerActivity;
import me.ele.saas.retail.webview.R;

/**
 * The links of the home page: saasretail:// URLs go through AppRouter to NativeRouter (aliases,
 * native actions, page names through ARouter's tables) or MultiBundleRouter, web addresses to the
 * web container, route:// paths through ERouter.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRoutingTest {

    @Test
    public void homePageLinksOpenTheirPages() throws Exception {
        Activity home = AppSession.logIn();

        // A page name without a native screen opens a bundle. The router extra carries the bundle
        // name and an args JSON holding the pageName.
        Activity goods = AppSession.open("saasretail://native?pageName=goodManagementPage");
        assertTrue(goods instanceof MultiBundleActivity);
        Uri bundle = Uri.parse(goods.getIntent().getStringExtra("router"));
        assertEquals("saas-retail-bundles_goods-manage-v2.0", bundle.getQueryParameter("embeddedBundleName"));
        assertTrue(bundle.getQueryParameter("args").contains("\"pageName\":\"goodManagementPage\""));

        // orderDetail opens its React Native activity directly. The other query values go into the
        // "initial" bundle as strings.
        Activity order = AppSession.open("saasretail://native?pageName=orderDetail&orderId=77");
        assertTrue(order instanceof DefaultReactNativeActivity);
        assertEquals("orderDetail", order.getIntent().getStringExtra("appName"));
        assertEquals("77", order.getIntent().getBundleExtra("initial").getString("orderId"));

        // manifest and args are percent-encoded, and args decodes to {"shopId":5}.
        Activity shop = AppSession.open("saasretail://rn?pageName=shopInfo&manifest=https%3A%2F%2Fbundles.example%2Fbasic-setting%2FRNEntry.json"
                + "&embeddedBundleName=saas-retail-bundles_basic-setting&args=%7B%22shopId%22%3A5%7D");
        String args = Uri.parse(shop.getIntent().getStringExtra("router")).getQueryParameter("args");
        // shopId comes back as 5.0, so numbers in args pass through as doubles. The URL's pageName
        // is merged into args.
        assertTrue(args, args.contains("\"shopId\":5.0") && args.contains("\"pageName\":\"shopInfo\""));

        Map<String, Object> routeArgs = new HashMap<>();
        routeArgs.put("appName", "stockList");
        Activity routed = AppSession.open("route:///react/default", routeArgs);
        assertTrue(routed instanceof DefaultReactNativeActivity);
        assertEquals("stockList", ((Map<?, ?>) routed.getIntent().getSerializableExtra("rn_arguments")).get("appName"));

        Activity web = AppSession.open("https://help.example/faq?id=3");
        assertTrue(web instanceof NewWebContainerActivity);
        // A web address is handed to the container unchanged, query included.
        assertEquals("https://help.example/faq?id=3", web.getIntent().getStringExtra("key_url"));

        // back on the home page, a native action: the pick list is a Flutter page, through the provider
        AppSession.reactContext(home).invokeNativeMethod("Screen", "open", "saasretail://native?pageName=pickGoods",
                new HashMap<>(), new PromiseImpl(null, null));
        assertTrue(AppSession.next() instanceof AxFlutterActivity);
    }

    @Test
    public void pageOpenedForAResultAnswersWhenItFinishesWithoutData() throws Exception {
        Activity home = AppSession.logIn();
        Object[] answer = new Object[1];

        // setResult=1 makes the page start for a result from the home activity.
        AppSession.reactContext(home).invokeNativeMethod("Screen", "open", "saasretail://native?pageName=orderDetail&orderId=77&setResult=1",
                new HashMap<>(), new PromiseImpl(result -> answer[0] = result[0], error -> answer[0] = "rejected"));
        Intent order = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("orderDetail", order.getStringExtra("appName"));
        // A result with no data must still resolve with a map, not reject.
        shadowOf(home).receiveResult(order, Activity.RESULT_OK, null);

        assertTrue(String.valueOf(answer[0]), answer[0] instanceof ReadableMap);
    }

    @Test
    public void routedPagesReadTheArgsOfTheirLinks() throws Exception {
        AppSession.logIn();
        Map<String, Object> app = new HashMap<>();
        app.put("appName", "stockList");
        ReactContext.JSCall run = null;
        // Keeps the last runApplication call. If there is none, run stays null and the assertion
        // throws.
        for (ReactContext.JSCall call : AppSession.reactContext(AppSession.open("route:///react/default", app)).getJSCalls()) {
            run = "runApplication".equals(call.method) ? call : run;
        }
        assertEquals("stockList", run.args[0]);

        Map<String, Object> args = new HashMap<>();
        args.put("key_url", "https://help.example/faq?id=4");
        args.put("key_title", "FAQ");
        NewWebContainerActivity web = (NewWebContainerActivity) AppSession.open("route:///container/webview", args);
        // key_url is loaded into the web view, and key_title is shown in the title view.
        assertEquals("https://help.example/faq?id=4", shadowOf(web.getWebView().getCoreView()).getLastLoadedUrl());
        assertEquals("FAQ", ((TextView) web.findViewById(R.id.mid_tv)).getText().toString());
    }
}
