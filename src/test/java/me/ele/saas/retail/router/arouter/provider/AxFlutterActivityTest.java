package me.ele.saas.retail.router.arouter.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactRootView;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.AliElmTcCommonPluginTest;
import com.ut.device.UTDevice;
import com.valravel.ebai.baselib.MultiBundleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;
import local.server.GatewayApis;
import local.server.RetailServer;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.activity.scan.HomeScript;
import me.ele.saas.retail.web.NewWebContainerActivity;

@RunWith(RobolectricTestRunner.class)
public class AxFlutterActivityTest {

    private static final String STOCK_CHECK = "flutter:///stock/check?shelf=S-3";

    /** The app started, logged in, and the Flutter page opened from the home page. */
    private static AxFlutterActivity openFromHome() throws Exception {
        AppSession.logIn();
        return (AxFlutterActivity) AppSession.open(STOCK_CHECK);
    }

    /**
     * Calls a host API on the engine and returns its reply list.
     */
    private static Object call(FlutterEngine engine, String api, Object... args) {
        return AliElmTcCommonPluginTest.call(engine, api, args);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gatewayCallsOfTheFlutterPageGoThroughTheAppsGateway() throws Exception {
        RetailServer server = AppSession.server();
        // The local gateway echoes the shelf from the request data, so the answer shows the data
        // went through.
        server.gateway("mtop.retail.test.stock.check", call -> Collections.singletonMap("shelf", call.data.optString("shelf")));
        FlutterEngine engine = openFromHome().getFlutterEngine();
        // Counted before the call, so the new request is the one at index before.
        int before = server.gateway().calls().size();
        // The arguments are, in order, api name, version, two flags and the data map. The reply's
        // first element is the result list.
        List<Object> answer = (List<Object>) ((List<Object>) call(engine, "MTOPHostApi.startMTOPRequest",
                Arrays.asList("mtop.retail.test.stock.check", "1.0", false, true, Collections.singletonMap("shelf", "S-3")))).get(0);
        // Fields are read by position: 0 is the status, 5 is the body JSON, 6 is a flag that must
        // be true.
        assertEquals("SUCCESS", answer.get(0));
        assertTrue(String.valueOf(answer.get(5)), String.valueOf(answer.get(5)).contains("\"shelf\":\"S-3\""));
        assertEquals(true, answer.get(6));
        GatewayApis.Call call = server.gateway().calls().get(before);
        assertEquals("POST", call.method);
        // Gateway calls from the page go out as POST with the header from=android.
        assertEquals("android", call.headers.get("from"));
    }

    @Test
    public void aWebAddressOpensTheAppsWebPage() throws Exception {
        FlutterEngine engine = openFromHome().getFlutterEngine();
        // Arguments are the url, an extras JSON whose "title" becomes key_title, and a null.
        AliElmTcCommonPluginTest.send(engine, "OpenNativePageHostApi.openNativePage",
                Arrays.asList("https://help.example/faq?id=3", "{\"title\":\"Help\",\"from\":{\"page\":\"faq\"}}", null));
        Activity web = AppSession.next();
        assertTrue(web instanceof NewWebContainerActivity);
        assertEquals("https://help.example/faq?id=3", web.getIntent().getStringExtra("key_url"));
        assertEquals("Help", web.getIntent().getStringExtra("key_title"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReactNativePageOpensAndItsResultAnswersTheCall() throws Exception {
        AxFlutterActivity flutter = openFromHome();
        // The reply stays empty until the opened page gives its result back.
        Object[] reply = AliElmTcCommonPluginTest.send(flutter.getFlutterEngine(), "OpenNativePageHostApi.openNativePage",
                Arrays.asList("saasretail://rn?pageName=printSetting&manifest=https%3A%2F%2Fbundles.example%2Fbasic-setting%2FRNEntry.json"
                        + "&embeddedBundleName=saas-retail-bundles_basic-setting", null, null));
        Activity page = AppSession.next();
        assertTrue(page instanceof MultiBundleActivity);
        assertTrue(page.getIntent().getStringExtra("router").contains("pageName=printSetting"));

        // The React Native page's root view is tagged with its fragment, so the root tag can be
        // found through it.
        Object fragment = ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        ReactRootView root = page.getWindow().getDecorView().findViewWithTag(fragment);
        // Dismissing with data finishes the page. Its data must come back to the Flutter call as
        // [true, JSON of the data].
        AppSession.reactContext(page).invokeNativeMethod("Navigator", "dismiss", root.getRootViewTag(),
                Collections.singletonMap("printed", true));
        AppSession.waitUntil(page::isFinishing);
        HomeScript.giveBack(page, flutter);
        List<Object> answer = (List<Object>) ((List<Object>) reply[0]).get(0);
        assertEquals(true, answer.get(0));
        assertEquals("{\"printed\":true}", answer.get(1));
    }

    @Test
    public void aSettingOfTheHomePageIsReadOnTheFlutterPage() throws Exception {
        Activity home = AppSession.logIn();
        Map<String, Object> setting = new HashMap<>();
        setting.put("key", "stock_shelf");
        setting.put("value", "S-3");
        // A string put through the home page's SettingManager must be readable by the Flutter
        // key-value API. "" is the default value.
        HomeScript.call(home, "SettingManager", "putString", setting);
        FlutterEngine engine = ((AxFlutterActivity) AppSession.open(STOCK_CHECK)).getFlutterEngine();
        assertEquals(Arrays.asList("S-3"), call(engine, "KVHostApi.getStringKeyValue", "stock_shelf", ""));
    }

    @Test
    public void theFlutterPageGetsTheDevicesUdid() throws Exception {
        FlutterEngine engine = openFromHome().getFlutterEngine();
        assertEquals(Arrays.asList(UTDevice.getUtdid(RuntimeEnvironment.getApplication())),
                call(engine, "NativeBaseInfoHostApi.getBaseInfoWithUdid"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFlutterPageGetsThePrintersStatus() throws Exception {
        FlutterEngine engine = openFromHome().getFlutterEngine();
        List<Object> status = (List<Object>) ((List<Object>) call(engine, "PrintSaasHostApi.isConnected")).get(0);
        // No printer is connected here, so the first field is false.
        assertEquals(false, status.get(0));
    }

    @Test
    public void homeOpensTheFlutterPageOnItsRouteAndItsPluginAnswers() throws Exception {
        AppSession.logIn();
        AxFlutterActivity page = (AxFlutterActivity) AppSession.open("flutter:///shop/setting");
        assertEquals("/shop/setting", page.getInitialRoute());
        // The first engine initialization argument must carry the authorization code flag.
        assertTrue(FlutterMain.getInitializationArgs().get(0).startsWith("--user-authorization-code="));
        assertTrue(page.getFlutterEngine().getDartExecutor().hasMessageHandler("FLUTTER_POP"));

        final Object[] answer = new Object[1];
        new MethodChannel(page.getFlutterEngine().getDartExecutor(), "ali_elm_tc_common_plugin")
                .invokeMethod("getPlatformVersion", null, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = null;
                    }
                });
        // The plugin answers with "Android " followed by the OS release.
        assertEquals("Android " + Build.VERSION.RELEASE, answer[0]);
    }

    @Test
    public void popEventsAreTakenWithoutAnAnswer() {
        // Built from a plain engine intent with no route, so the default initial route applies.
        AxFlutterActivity page = Robolectric.buildActivity(AxFlutterActivity.class,
                new FlutterActivity.NewEngineIntentBuilder(AxFlutterActivity.class).build(
                        org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
        // "none" stays only if no reply is ever given. popEnable is handled but must not answer.
        final Object[] answer = {"none"};
        new MethodChannel(page.getFlutterEngine().getDartExecutor(), "FLUTTER_POP")
                .invokeMethod("popEnable", null, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = null;
                    }
                });
        assertEquals("none", answer[0]);
        assertEquals(FlutterActivity.DEFAULT_INITIAL_ROUTE, page.getInitialRoute());
    }

    @Test
    public void aChannelWithoutHandlerAnswersNothing() {
        AxFlutterActivity page = Robolectric.buildActivity(AxFlutterActivity.class).setup().get();
        // An unhandled channel still replies, with not-implemented or null, so the sentinel must
        // be replaced by null.
        final Object[] answer = {"none"};
        new MethodChannel(page.getFlutterEngine().getDartExecutor(), "UNKNOWN")
                .invokeMethod("x", null, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = null;
                    }
                });
        assertNull(answer[0]);
        assertNotNull(page.getFlutterEngine());
    }
}
