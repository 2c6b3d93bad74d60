package com.valravel.ebai.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.mtop.listener.IMtopListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import local.server.GatewayApis;
import local.server.RetailServer;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * MtopServiceImpl sends a configured request with its provider's and its own headers, and the
 * listener gets the gateway's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MtopServiceImplTest {

    private static RetailServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RetailServer.get();
        if (server == null) {
            String address = System.getProperty(RetailServer.PROPERTY);
            server = RetailServer.start(address == null ? 0 : URI.create(address).getPort());
        }
        server.gateway("mtop.network.test.stock.query", call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("sku", call.data.optString("sku"));
            data.put("stock", call.data.optString("sku").length() * 10);
            return data;
        });
    }

    static class Listener implements IMtopListener {
        MtopResponse success;
        MtopResponse error;

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            error = mtopResponse;
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            success = mtopResponse;
        }

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            error = mtopResponse;
        }

        @Override
        public void onCached(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object o) {
        }
    }

    private static Listener await(Listener listener) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (listener.success == null && listener.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return listener;
    }

    @Test
    public void configuredRequestCarriesParamsAndHeaders() throws Exception {
        MtopServiceImpl service = new MtopServiceImpl("network-test",
                request -> {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("x-api", request.getApiName());
                    headers.put("x-shop", "provider");
                    return headers;
                });
        int before = server.gateway().calls().size();
        Listener listener = new Listener();
        service.sendRequest(MtopRequestConfig.newBuilder()
                .withApiName("mtop.network.test.stock.query").withApiVersion("1.0")
                .withParam("sku", "A100").withHeader("x-shop", "config")
                .withMethod("post").build(), listener);
        await(listener);

        assertNotNull(listener.success);
        assertEquals(40, listener.success.getDataJsonObject().getInt("stock"));
        GatewayApis.Call call = server.gateway().calls().get(before);
        assertEquals("POST", call.method);
        assertEquals("mtop.network.test.stock.query", call.headers.get("x-api"));
        assertEquals("config", call.headers.get("x-shop"));
    }

    @Test
    public void configBuiltWithoutVersionGoesOutWithDefaultVersion() throws Exception {
        int before = server.gateway().calls().size();
        Listener listener = new Listener();
        new MtopServiceImpl("network-test", null).sendRequest(MtopRequestConfig.newBuilder()
                .withApiName("mtop.network.test.stock.query").withParam("sku", "C1").build(), listener);
        await(listener);

        assertNotNull(listener.success);
        assertEquals("1.0", server.gateway().calls().get(before).version);
    }

    @Test
    public void unreachableGatewayIsSystemErrorForListener() throws Exception {
        String address = System.getProperty(RetailServer.PROPERTY);
        System.setProperty(RetailServer.PROPERTY, "http://127.0.0.1:1");
        try {
            Listener listener = new Listener();
            new MtopServiceImpl("network-test", null).sendRequest(MtopRequestConfig.newBuilder()
                    .withApiName("mtop.network.test.stock.query").withApiVersion("1.0")
                    .withParams(Collections.singletonMap("sku", "B")).build(), listener);
            await(listener);

            assertNotNull(listener.error);
            assertTrue(listener.error.isSystemError());
        } finally {
            System.setProperty(RetailServer.PROPERTY, address);
        }
    }
}
