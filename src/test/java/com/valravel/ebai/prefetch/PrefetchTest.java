package com.valravel.ebai.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valravel.ebai.mtop.MtopServiceImpl;
import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.mtop.listener.IMtopListener;
import com.valravel.ebai.prefetch.config.entity.PrefetchRequestConfig;
import com.valravel.ebai.prefetch.config.provider.IBundlePrefetchConfigProvider;
import com.valravel.ebai.prefetch.executor.PrefetchContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import local.server.RetailServer;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A page's prefetch config is evaluated against its URL, its request runs through the gateway
 * client, and the page's later identical request is served from what was fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrefetchTest {

    private static final String API = "mtop.network.test.shop.detail";
    private static final AtomicInteger calls = new AtomicInteger();
    private static RetailServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RetailServer.get();
        if (server == null) {
            String address = System.getProperty(RetailServer.PROPERTY);
            server = RetailServer.start(address == null ? 0 : URI.create(address).getPort());
        }
        server.gateway(API, call -> {
            calls.incrementAndGet();
            return Collections.singletonMap("shopId", call.data.optString("shopId"));
        });
    }

    private static MtopRequestConfig request(String shopId) {
        return MtopRequestConfig.newBuilder().withApiName(API).withApiVersion("1.0")
                .withMethod("post").withParam("shopId", shopId).build();
    }

    @Test
    public void pageRequestIsServedFromPrefetch() throws Exception {
        final PrefetchRequestConfig config = new PrefetchRequestConfig();
        config.key = "detail";
        config.prefetchType = "mtop";
        config.requestConfig = request("@query.shopId");
        Prefetch.get().registerMtopService(new MtopServiceImpl("prefetch-test", null))
                .registerBundlePrefetchProvider(new IBundlePrefetchConfigProvider() {
                    @Override
                    public Map<String, Map<String, List<PrefetchRequestConfig>>> getBundlePrefetchConfigs() {
                        Map<String, Map<String, List<PrefetchRequestConfig>>> bundles = new HashMap<>();
                        bundles.put("retail", Collections.singletonMap("shopDetail", Collections.singletonList(config)));
                        return bundles;
                    }

                    @Override
                    public Map<String, String> getExpressionProperties() {
                        return new HashMap<>();
                    }

                    @Override
                    public PrefetchContext transformContext(PrefetchContext context) {
                        return context;
                    }
                });
        calls.set(0);

        Prefetch.get().prefetch("retail://page?bundleName=retail&pageName=shopDetail&shopId=S9");
        long end = System.currentTimeMillis() + 10000;
        while (calls.get() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        final MtopResponse[] got = new MtopResponse[1];
        Prefetch.get().observePrefetch(request("S9"), new IMtopListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                got[0] = mtopResponse;
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                got[0] = mtopResponse;
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                got[0] = mtopResponse;
            }

            @Override
            public void onCached(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object o) {
            }
        });
        end = System.currentTimeMillis() + 5000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNotNull(got[0]);
        assertEquals("S9", got[0].getDataJsonObject().getString("shopId"));
        assertEquals(1, calls.get());
    }
}
