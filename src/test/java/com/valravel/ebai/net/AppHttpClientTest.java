package com.valravel.ebai.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.net.callback.JsonCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import local.server.RetailServer;
import me.ele.saas.retail.AppSession;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The HTTP client the app wires at its start (the account client): a failed answer is retried as
 * the app configures it, an answer is served again from the cache for a short while, and a
 * redirect is followed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHttpClientTest {

    /**
     * Records the one callback a request ends with. The fields are volatile because send polls
     * them while the callback may write them on another thread.
     */
    static class Answer extends JsonCallback {
        volatile String body;
        volatile IOException failure;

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

    /**
     * Blocks until the callback has set a body or a failure. How long it waits is left to
     * AppSession.waitUntil.
     */
    private static Answer send(String url) {
        Answer answer = new Answer();
        NetworkInterface.mOkHttpClient.sendRequest(url, null, null, answer);
        AppSession.waitUntil(() -> answer.body != null || answer.failure != null);
        return answer;
    }

    @Test
    public void startedAppRetriesCachesAndFollowsRedirects() throws Exception {
        RetailServer server = AppSession.server();
        final AtomicInteger calls = new AtomicInteger();
        // fails each odd call: one retry (the app's configured limit) gets the answer
        server.route("/net-app/stock", exchange -> {
            // The count runs across both requests. Call 1 gets 503 and call 2 gets 200 with
            // "calls":2. A third call would fail again.
            int n = calls.incrementAndGet();
            RetailServer.send(exchange, n % 2 == 1 ? 503 : 200, "application/json", "{\"errno\":0,\"calls\":" + n + "}");
        });
        server.route("/net-app/moved", exchange -> {
            exchange.getResponseHeaders().set("Location", "/net-app/shelf");
            RetailServer.send(exchange, 302, "text/plain", "");
        });
        server.route("/net-app/shelf", exchange ->
                RetailServer.send(exchange, 200, "application/json", "{\"errno\":0,\"shelf\":\"A3\"}"));
        AppSession.start();

        Answer first = send(server.baseUrl() + "/net-app/stock");
        Answer again = send(server.baseUrl() + "/net-app/stock");

        // Passes only if the retry happened. The message shows the failure when it did not.
        assertTrue(String.valueOf(first.failure), first.body.contains("\"calls\":2"));
        // The second request must be served from the cache: it has the same body, and the server
        // still counted only 2 calls.
        assertEquals(first.body, again.body);
        assertEquals(2, calls.get());
        // /moved answers 302 with a relative Location. The client resolves it against the base url
        // and follows it to /shelf.
        assertTrue(send(server.baseUrl() + "/net-app/moved").body.contains("\"shelf\":\"A3\""));
    }
}
