package com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.router.arouter.provider.AxFlutterActivity;
import mtopsdk.mtop.domain.MtopResponse;

@RunWith(RobolectricTestRunner.class)
public class AliElmTcCommonPluginTest {

    private FlutterEngine engine;

    @Before
    public void setUp() {
        AxFlutterActivity page = Robolectric.buildActivity(AxFlutterActivity.class).setup().get();
        engine = page.getFlutterEngine();
    }

    @After
    public void tearDown() {
        AliElmTcCommonPlugin.setNativeKVWrapperForFlutter(null);
        AliElmTcCommonPlugin.setNativeMTOPWrapperForFlutter(null);
    }

    private Object call(String api, Object... args) {
        return call(engine, api, args);
    }

    /** Calls a host API of the plugin as the Dart side does; reply[0] is its answer once it comes. */
    public static Object[] send(FlutterEngine engine, String api, Object... args) {
        final Object[] reply = new Object[1];
        new BasicMessageChannel<>(engine.getDartExecutor(), "dev.flutter.pigeon." + api, StandardMessageCodec.INSTANCE)
                .send(new ArrayList<>(Arrays.asList(args)), r -> reply[0] = r);
        return reply;
    }

    /** Calls a host API of the plugin and waits for its answer. */
    public static Object call(FlutterEngine engine, String api, Object... args) {
        Object[] reply = send(engine, api, args);
        AppSession.waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void platformVersionIsAnsweredThroughThePluginChannel() {
        final Object[] answer = new Object[1];
        new MethodChannel(engine.getDartExecutor(), "ali_elm_tc_common_plugin")
                .invokeMethod("getPlatformVersion", null, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = "error " + errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "not implemented";
                    }
                });
        assertEquals("Android " + Build.VERSION.RELEASE, answer[0]);
    }

    @Test
    public void keyValuesComeFromTheHostWrapperOrTheDefault() {
        AliElmTcCommonPlugin.setNativeKVWrapperForFlutter(null);
        assertEquals(Arrays.asList("fallback"), call("KVHostApi.getStringKeyValue", "shop", "fallback"));

        final Map<String, String> store = new HashMap<>();
        store.put("shop", "1001");
        AliElmTcCommonPlugin.setNativeKVWrapperForFlutter(new NativeKVWrapperForFlutter() {
            @Override
            public String getStringKeyValue(String key, String defaultValue) {
                return store.containsKey(key) ? store.get(key) : defaultValue;
            }

            @Override
            public boolean getBoolKeyValue(String key, boolean defaultValue) {
                return store.containsKey(key) || defaultValue;
            }
        });
        assertEquals(Arrays.asList("1001"), call("KVHostApi.getStringKeyValue", "shop", "fallback"));
        assertEquals(Arrays.asList(false), call("KVHostApi.getBoolKeyValue", "city", false));
    }

    @Test
    public void aTrackingCallWithParamsIsAnswered() {
        assertEquals(Collections.singletonList(null),
                call("UTHostApi.controlEvent", "stock", "save", "2101", Collections.singletonMap("shelf", "S-3")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gatewayRequestsGoThroughTheHostAndErrWithoutIt() {
        List<Object> request = Arrays.asList("mtop.shop.info", "1.0", false, true, new HashMap<String, Object>());
        AliElmTcCommonPlugin.setNativeMTOPWrapperForFlutter(null);
        List<Object> noHost = (List<Object>) call("MTOPHostApi.startMTOPRequest", request);
        assertEquals(3, noHost.size());
        assertTrue(((String) noHost.get(0)).contains("nativeMTOPWrapperForFlutter is null"));

        AliElmTcCommonPlugin.setNativeMTOPWrapperForFlutter((mtopRequest, listener) -> {
            MtopResponse response = new MtopResponse(mtopRequest.getApiName(), mtopRequest.getVersion(), "SUCCESS", "ok");
            listener.onSuccess(response);
        });
        List<Object> answered = (List<Object>) call("MTOPHostApi.startMTOPRequest", request);
        List<Object> response = (List<Object>) answered.get(0);
        assertEquals("SUCCESS", response.get(0));
        assertEquals("mtop.shop.info", response.get(2));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void openingAWebPageFromFlutterIsAnswered() {
        List<Object> request = Arrays.asList("https://127.0.0.1/shop/notice", null, null);
        List<Object> opened = (List<Object>) call("OpenNativePageHostApi.openNativePage", request);
        assertEquals(true, ((List<Object>) opened.get(0)).get(0));
        List<Object> forResult = (List<Object>) call("OpenNativePageHostApi.openNativePageForResult", request);
        assertEquals(true, ((List<Object>) forResult.get(0)).get(0));
        AliElmTcCommonPlugin.setH5ActivityClass(null);
        List<Object> noH5Page = (List<Object>) call("OpenNativePageHostApi.openNativePage", request);
        assertEquals(true, ((List<Object>) noH5Page.get(0)).get(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPageLeftWithoutAResultAnswersTheFlutterCall() {
        AxFlutterActivity page = Robolectric.buildActivity(AxFlutterActivity.class).setup().get();
        for (String url : Arrays.asList("protocol://page/routerQrCode", "saasretail://rn?page=goods")) {
            Object[] reply = send(page.getFlutterEngine(), "OpenNativePageHostApi.openNativePageForResult",
                    Arrays.asList(url, null, null));
            Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
            shadowOf(page).receiveResult(started, Activity.RESULT_CANCELED, null);
            AppSession.waitUntil(() -> reply[0] != null);
            assertEquals(url, false, ((List<Object>) ((List<Object>) reply[0]).get(0)).get(0));
        }
    }
}
