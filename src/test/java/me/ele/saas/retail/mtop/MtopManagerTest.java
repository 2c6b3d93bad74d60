package me.ele.saas.retail.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.valravel.ebai.login.controller.PassManager;

import org.robolectric.RuntimeEnvironment;

import local.server.GatewayApis;
import local.server.RetailServer;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.global.ReactHostApp;
import me.ele.saas.retail.mtop.callback.MtopJsonCallback;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * API calls through MtopManager reach the gateway replacement and its answer comes back to the
 * caller's callback on the main thread: first as a logged-in page's script sends them (the React
 * Mtop module), then the rules the callbacks rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MtopManagerTest {

    /**
     * One server for the whole class. Handlers keep their state between tests, so counts only
     * grow.
     */
    private static RetailServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppSession.server();
        // A shop note book kept by the gateway: add answers the notes kept so far.
        final List<String> notes = new java.util.ArrayList<>();
        server.gateway("mtop.network.test.note.add", call -> {
            notes.add(call.data.optString("text"));
            Map<String, Object> data = new HashMap<>();
            data.put("count", notes.size());
            data.put("warehouse", call.headers.get("warehousecode"));
            return data;
        });
        server.gateway("mtop.network.test.visit", call -> {
            // Without the cookie the count starts at 1, otherwise it is the cookie plus 1. For
            // example, the first call sets visits=1 and the next one sends it back and gets 2.
            String seen = call.cookies.get("visits");
            int visits = seen == null ? 1 : Integer.parseInt(seen) + 1;
            call.setCookie("visits", String.valueOf(visits));
            return Collections.singletonMap("visits", visits);
        });
        server.gateway("mtop.network.test.fail", call -> {
            // The errCode and errMessage in the data are what onRequestBizFailed receives (see
            // 283), not the "UNKNOWN_FAIL_CODE" ret code.
            throw new GatewayApis.Failure("UNKNOWN_FAIL_CODE", "业务失败",
                    new JSONObject().put("errCode", "E_SHOP").put("errMessage", "门店已关闭"));
        });
    }

    /** The callback's outcome, filled on the main thread. */
    static class Result extends MtopJsonCallback {
        String content;
        String errorCode;
        String errorMsg;
        boolean biz;
        boolean onMain;

        @Override
        public void onCallSuccess(int statusCode, MtopResponse mtopResponse, BaseOutDo baseOutDo, String mtopContent, Object extraData) {
            // Recorded for the success path only.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            content = mtopContent;
        }

        @Override
        public void onCallCached(MtopCacheEvent event, BaseOutDo baseOutDo, Object extraData) {
        }

        @Override
        public void onRequestBizFailed(int statusCode, MtopResponse mtopResponse, String errorCode, String errorMsg) {
            biz = true;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        @Override
        public void onRequestOtherFailed(int statusCode, MtopResponse mtopResponse, String errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        /**
         * Finished when the success content or any failure code has been set. onCallCached never
         * finishes it.
         */
        boolean done() {
            return content != null || errorCode != null;
        }
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms so callbacks posted there can run.
     * Fails with a message if nothing came back.
     */
    static Result await(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!result.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer from the gateway", result.done());
        return result;
    }

    @Test
    public void pageRequestAfterLoginReachesGatewayAndResolvesOnMainThread() throws Exception {
        AppSession.logIn();
        ReactContext react = ((ReactHostApp) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        Map<String, Object> setting = new HashMap<>();
        setting.put("key", "SP_WAREHOUSE_CODE");
        setting.put("value", "WH-7");
        // Stores the warehouse code the way a page does, so the request carries it as the
        // warehousecode header (264).
        react.invokeNativeMethod("SettingManager", "putString", setting, new PromiseImpl(null, null));
        // The index this request's record will get, since earlier tests have already added calls.
        int before = server.gateway().calls().size();
        Map<String, Object> options = new HashMap<>();
        options.put("api", "mtop.network.test.note.add");
        options.put("v", "1.0");
        options.put("post", "1");
        options.put("param", Collections.singletonMap("text", "盘点"));
        options.put("header", Collections.singletonMap("x-page", "stock"));
        final Object[] resolved = new Object[1];
        final boolean[] onMain = new boolean[1];
        react.invokeNativeMethod("Mtop", "request", options, new PromiseImpl(args -> {
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            resolved[0] = args[0];
        }, args -> resolved[0] = args[0]));
        AppSession.waitUntil(() -> resolved[0] != null);

        assertTrue(onMain[0]);
        ReadableMap answer = (ReadableMap) resolved[0];
        assertEquals("SUCCESS::调用成功", answer.getArray("ret").getString(0));
        // At least 1, because other runs of the add handler may have left notes.
        assertTrue(answer.getMap("data").getInt("count") >= 1);
        // Each answer carries a 32-character trace id.
        assertEquals(32, answer.getMap("headers").getString("x-eagleeye-id").length());
        GatewayApis.Call call = server.gateway().calls().get(before);
        assertEquals("POST", call.method);
        assertEquals("盘点", call.data.getString("text"));
        assertEquals("stock", call.headers.get("x-page"));
        assertEquals("android", call.headers.get("from"));
        assertEquals("WH-7", call.headers.get("warehousecode"));
        assertEquals(PassManager.getInstance().getSaasToken(), call.cookies.get("SAAS_TOKEN"));
    }

    @Test
    public void cookieSetByGatewayGoesWithNextCall() throws Exception {
        Result first = await(run("mtop.network.test.visit"));
        Result second = await(run("mtop.network.test.visit"));

        int one = new JSONObject(first.content).getJSONObject("data").getInt("visits");
        int two = new JSONObject(second.content).getJSONObject("data").getInt("visits");
        // Compared as one more than the first, because the cookie may already hold a count from an
        // earlier call.
        assertEquals(one + 1, two);
    }

    @Test
    public void businessFailureGivesItsCodeAndMessage() throws Exception {
        Result result = await(run("mtop.network.test.fail"));

        assertTrue(result.biz);
        assertEquals("E_SHOP", result.errorCode);
        assertEquals("门店已关闭", result.errorMsg);
    }

    @Test
    public void unknownApiIsSystemFailure() throws Exception {
        Result result = await(run("mtop.network.test.nothing"));

        assertEquals("FAIL_SYS_API_NOT_FOUNDED", result.errorCode);
        assertNotNull(result.errorMsg);
    }

    private static Result run(String api) {
        Result result = new Result();
        // Empty parameters: only the API name decides the outcome.
        MtopManager.requestMtop(api, new HashMap<String, String>(), result);
        return result;
    }
}
