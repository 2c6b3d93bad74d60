package com.valravel.ebai.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valravel.ebai.net.callback.JsonCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import local.server.RetailServer;
import me.ele.saas.retail.net.http.NetInterface;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The app's HTTP stack against the replacement server: a failed request is retried as asked,
 * redirects are followed, and a cookie set by a response goes with the next request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpStackTest {

    private static RetailServer server;
    private static final AtomicInteger flakyCalls = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        server = RetailServer.get();
        if (server == null) {
            String address = System.getProperty(RetailServer.PROPERTY);
            server = RetailServer.start(address == null ? 0 : URI.create(address).getPort());
        }
        try {
            // Fails the first two calls of each round of three, then answers.
            server.route("/net-test/flaky", exchange -> {
                int n = flakyCalls.incrementAndGet();
                RetailServer.send(exchange, n % 3 == 0 ? 200 : 503, "application/json",
                        "{\"errno\":0,\"calls\":" + n + "}");
            });
            server.route("/net-test/moved", exchange -> {
                exchange.getResponseHeaders().set("Location", "/net-test/shop");
                RetailServer.send(exchange, 302, "text/plain", "");
            });
            server.route("/net-test/shop", exchange ->
                    RetailServer.send(exchange, 200, "application/json", "{\"errno\":0,\"page\":\"shop\"}"));
            server.route("/net-test/login", exchange -> {
                exchange.getResponseHeaders().add("Set-Cookie", "SHOP_SESSION=s-42; Path=/");
                RetailServer.send(exchange, 200, "application/json", "{\"errno\":0}");
            });
            server.route("/net-test/me", exchange -> {
                String cookie = RetailServer.cookies(exchange).get("SHOP_SESSION");
                RetailServer.send(exchange, 200, "application/json",
                        "{\"errno\":0,\"session\":\"" + (cookie == null ? "" : cookie) + "\"}");
            });
        } catch (IllegalArgumentException alreadyRouted) {
            // routes stay from an earlier test of this process
        }
    }

    static class Answer extends JsonCallback {
        String body;
        IOException failure;

        @Override
        public void onCallSuccess(Call call, Response response, String responseStr) {
            body = responseStr;
        }

        @Override
        public void onCallFailure(Call call, IOException e) {
            failure = e;
        }

        @Override
        public void onCallCancel(Call call) {
        }
    }

    private static Answer await(Answer answer) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (answer.body == null && answer.failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer;
    }

    @Test
    public void failedRequestIsRetriedAsConfigured() throws Exception {
        flakyCalls.set(0);
        CommonOkHttpClient client = new CommonOkHttpClient(RuntimeEnvironment.getApplication());
        Answer answer = new Answer();
        client.sendRequest(server.baseUrl() + "/net-test/flaky", null, null, answer, 2);
        await(answer);

        assertNull(answer.failure);
        assertTrue(answer.body.contains("\"calls\":3"));
    }

    @Test
    public void withoutRetryTheFailureReachesTheCaller() throws Exception {
        flakyCalls.set(0);
        CommonOkHttpClient client = new CommonOkHttpClient(RuntimeEnvironment.getApplication());
        Answer answer = new Answer();
        client.sendRequest(server.baseUrl() + "/net-test/flaky", null, null, answer);
        await(answer);

        assertNotNull(answer.failure);
        assertEquals(1, flakyCalls.get());
    }

    @Test
    public void redirectorRewritesAndServerRedirectIsFollowed() throws Exception {
        RedirectHttpClient client = new RedirectHttpClient(RuntimeEnvironment.getApplication());
        client.addRedirector(builder -> builder.replace(0, "http://shop.example".length(), server.baseUrl()));
        Answer answer = new Answer();
        client.sendRequest("http://shop.example/net-test/moved", null, null, answer);
        await(answer);
        Answer cached = new Answer();
        client.sendRequest("http://shop.example/net-test/moved", null, null, cached, CacheControl.FORCE_NETWORK);
        await(cached);

        assertTrue(answer.body, answer.body.contains("\"page\":\"shop\""));
        assertTrue(String.valueOf(cached.failure), cached.body != null && cached.body.contains("\"page\":\"shop\""));
    }

    @Test
    public void cookieFromResponseGoesWithNextRequest() throws Exception {
        NetInterface.initOKHttp();
        await(sendThroughApp("/net-test/login"));
        Answer me = await(sendThroughApp("/net-test/me"));

        assertTrue(me.body, me.body.contains("\"session\":\"s-42\""));
    }

    private static Answer sendThroughApp(String path) {
        Answer answer = new Answer();
        NetInterface.mOkHttpClient.sendRequest(server.baseUrl() + path, null, null, answer);
        return answer;
    }

    @Test
    public void queryParamsGoAfterTheUrlsQuestionMark() throws Exception {
        try {
            server.route("/net-test/query", exchange -> RetailServer.send(exchange, 200, "application/json",
                    "{\"errno\":0,\"query\":\"" + exchange.getRequestURI().getRawQuery() + "\"}"));
        } catch (IllegalArgumentException alreadyRouted) {
            // routed by an earlier test of this process
        }
        CommonOkHttpClient client = new CommonOkHttpClient(RuntimeEnvironment.getApplication());
        RequestParams params = new RequestParams();
        params.put("shop", "42");
        for (String url : new String[]{"/net-test/query", "/net-test/query?"}) {
            Answer answer = new Answer();
            client.sendRequest(server.baseUrl() + url, params, null, answer);
            await(answer);
            assertTrue(url + " " + answer.body, answer.body.contains("\"query\":\"shop=42\""));
        }
    }
}
