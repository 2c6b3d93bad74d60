package me.ele.wp.watercube.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.net.callback.JsonCallback;

import local.server.HttpDnsApis;
import local.server.RetailServer;
import me.ele.saas.retail.AppSession;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP DNS resolves names for OkHttp through the HTTP DNS server, with the system resolver first
 * (free mode) and as the last fallback: first in the client the app wires at its start (the
 * account client), then the rules.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    private static RetailServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppSession.server();
        server.apis(HttpDnsApis.class).put("shop.retail.test", "127.0.0.1");
    }

    @Test
    public void startedAppReachesHostKnownOnlyToHttpDns() throws Exception {
        server.route("/dns-app/shop", exchange ->
                RetailServer.send(exchange, 200, "application/json", "{\"errno\":0,\"shop\":\"S1\"}"));
        // The account client is wired during the app's start, so the app is started before the
        // request is sent.
        AppSession.start();
        final String[] body = new String[1];
        NetworkInterface.mOkHttpClient.sendRequest("http://shop.retail.test:" + server.port() + "/dns-app/shop",
                null, null, new JsonCallback() {
                    @Override
                    public void onCallSuccess(Call call, Response response, String responseStr) {
                        body[0] = responseStr;
                    }

                    @Override
                    public void onCallFailure(Call call, IOException e) {
                        // A failure stores the exception text, so the wait still ends and the
                        // assertion message shows the cause.
                        body[0] = String.valueOf(e);
                    }

                    @Override
                    public void onCallCancel(Call call) {
                    }
                });
        AppSession.waitUntil(() -> body[0] != null);

        assertTrue(body[0], body[0].contains("\"shop\":\"S1\""));
        // Checks that the HTTP DNS server was actually asked, not only that the request succeeded.
        assertTrue(server.apis(HttpDnsApis.class).queries().contains("shop.retail.test"));
    }

    @Test
    public void safeClientReachesHostKnownOnlyToHttpDns() throws Exception {
        Request request = new Request.Builder()
                .url("http://shop.retail.test:" + server.port() + "/d?host=shop.retail.test").build();
        try (Response response = SafeOkHttpClient.getSafeOkHttpClient(RuntimeEnvironment.getApplication())
                .newCall(request).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("127.0.0.1"));
        }
    }

    @Test
    public void systemResolverAnswersFirstAndCacheServesAgain() {
        HttpDnsServiceWrapper service = new HttpDnsServiceWrapper.Builder(RuntimeEnvironment.getApplication()).build();

        // The first lookup of localhost comes from the system resolver; the second must be served
        // from the local cache.
        List<ElemeInetAddress> first = service.lookupIps("localhost");
        List<ElemeInetAddress> again = service.lookupIps("localhost");

        assertNotNull(first);
        assertTrue(first.get(0).isLocal());
        assertEquals(ElemeInetAddress.TYPE_LOCAL_CACHE, again.get(0).getSourceType());
    }

    @Test
    public void filteredHostFallsBackToSystemResolver() throws Exception {
        HttpDnsServiceWrapper service = new HttpDnsServiceWrapper.Builder(RuntimeEnvironment.getApplication())
                .setFilterList(new ArrayList<>(Collections.singletonList("shop.retail.test"))).build();

        // A filtered host gets null from the service. OkHttpDNS then falls back to the system
        // resolver, which does not know the name either.
        assertEquals(null, service.lookupIps("shop.retail.test"));
        try {
            List<InetAddress> addresses = new OkHttpDNS(service).lookup("shop.retail.test");
            throw new AssertionError("resolved " + addresses);
        } catch (UnknownHostException expected) {
            // neither HTTP DNS (filtered) nor the system resolver knows the name
        }
    }
}
