package me.ele.im.base.mist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MistTemplateManangerTest {

    /**
     * Synchronized because the loader may add entries off the test thread while the asserts read
     * the list.
     */
    final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    IMistLoadListener listener;

    @After
    public void tearDown() {
        // Takes this test's listener off the shared singleton, so a later test's loads never count
        // down a latch left from an earlier one.
        MistTemplateMananger.INT().removeLoadListener(listener);
    }

    /**
     * Loads the template through the given loader and waits for the manager to report the end.
     */
    JSONObject loadOnce(final String id, final String version, final boolean ok) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        listener = new IMistLoadListener() {
            @Override
            public void loadEnd(String templateId, String v) {
                // Only the end of this template's load releases the latch; ends reported for other
                // ids are ignored.
                if (id.equals(templateId)) {
                    done.countDown();
                }
            }
        };
        MistTemplateMananger.INT().addLoadListener(listener);
        MistTemplateMananger.INT().setLoadlistener(RuntimeEnvironment.getApplication(), new EIMMistLoaderListener() {
            @Override
            public void load(String methodName, RequestMistBody body, EIMMistResultCallBack callBack) {
                // Records each fetch as id@version#msgId, e.g. order_card@3#m1, so tests can count
                // loads and see which ask triggered one.
                requested.add(body.templateId + "@" + body.templateVersion + "#" + body.msgId);
                if (ok) {
                    JSONObject template = new JSONObject();
                    template.put("layout", new JSONObject());
                    callBack.onSuccess(template);
                } else {
                    callBack.onFail(500, "down");
                }
            }
        });
        // Nothing is cached yet: the first ask returns null and starts the load with msgId m1.
        assertNull(MistTemplateMananger.INT().getTemplate(id, version, "m1"));
        // Fails the test if the end of the load isn't reported within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The second ask uses a different msgId and must be answered from the cache.
        return MistTemplateMananger.INT().getTemplate(id, version, "m2");
    }

    @Test
    public void templateLoadsOnceThenComesFromCache() throws Exception {
        JSONObject template = loadOnce("order_card", "3", true);
        assertTrue(template.containsKey("layout"));
        // Only the first ask, m1, reached the loader.
        assertEquals(Collections.singletonList("order_card@3#m1"), requested);
        // a third ask is served from the cache as well
        assertTrue(MistTemplateMananger.INT().getTemplate("order_card", "3", "m3").containsKey("layout"));
        assertEquals(1, requested.size());
    }

    @Test
    public void failedLoadIsCachedEmptyAndNotRetried() throws Exception {
        JSONObject template = loadOnce("broken_card", "1", false);
        // A failed load leaves an empty template cached, and the m2 ask makes no second request.
        assertTrue(template.isEmpty());
        assertEquals(1, requested.size());
    }

    @Test
    public void missingIdOrVersionLoadsNothing() {
        // An empty id or a null version gets null back.
        assertNull(MistTemplateMananger.INT().getTemplate("", "1", "m"));
        assertNull(MistTemplateMananger.INT().getTemplate("card", null, "m"));
        assertTrue(requested.isEmpty());
    }
}
