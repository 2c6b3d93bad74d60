package me.ele.wp.apfanswers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import local.server.ApmLogApis;
import local.server.RetailServer;
import me.ele.wp.apfanswers.core.ApmLogger;
import me.ele.wp.apfanswers.core.UploadManager;

/**
 * The validation rule of a timing with debugging on: a value that is not a number is rejected and
 * never uploaded, a number is. (Logs from the app's start: TrackingFromStartTest.) Needs no start, so the plain
 * Application runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APFAnswersUploadTest {

    @Test
    public void aTimingWithATextValueIsRejected() throws Exception {
        ApmLogApis collector = initWithDebugging();

        HashMap<String, Object> bad = new HashMap<>();
        bad.put("id", "order_list_load");
        bad.put("value", "slow");
        // The bad timing goes in through record so that its text value reaches the validation. The
        // logTiming call after it adds one valid timing for the count to reach.
        ApmLogger.getInstance().record("retail", "1.0", APFAnswers.TYPE_TIMING, bad);
        APFAnswers.getDefaultInstance().logTiming("order_list_load", 230);

        uploadUntil(() -> timings(collector) != 0);
        // After the first timing arrives, waiting a little longer lets a late upload of the
        // rejected one show. A count of exactly one means only the numeric value was uploaded.
        Thread.sleep(300);
        assertEquals(1, timings(collector));
    }

    @Test
    public void aCountWithSortedTagsIsUploaded() throws Exception {
        ApmLogApis collector = initWithDebugging();

        // The tags are a TreeMap, so a sorted map must be accepted as well as a HashMap.
        TreeMap<String, Object> tags = new TreeMap<>();
        tags.put("shop", "S1");
        HashMap<String, Object> count = new HashMap<>();
        count.put("id", "order_list_refresh");
        count.put("tags", tags);
        ApmLogger.getInstance().record("retail", "1.0", APFAnswers.TYPE_COUNNT, count);

        uploadUntil(() -> records(collector, "order_list_refresh") != 0);
        assertEquals(1, records(collector, "order_list_refresh"));
    }

    @Test
    public void aTraceWithSortedFieldsIsUploaded() throws Exception {
        ApmLogApis collector = initWithDebugging();

        TreeMap<String, Object> fields = new TreeMap<>();
        fields.put("cost", 120);
        HashMap<String, Object> trace = new HashMap<>();
        trace.put("metric_name", "order_sync");
        trace.put("fields", fields);
        ApmLogger.getInstance().record("retail", "1.0", APFAnswers.TYPE_TRACE, trace);

        uploadUntil(() -> records(collector, "order_sync") != 0);
        assertEquals(1, records(collector, "order_sync"));
    }

    /** Starts the logging with debugging on; the test server's log collector receives its uploads. */
    private static ApmLogApis initWithDebugging() throws Exception {
        // Reuses the server when another test in the same run has already started it. start(0)
        // picks a free port.
        RetailServer server = RetailServer.get() != null ? RetailServer.get() : RetailServer.start(0);
        ApmLogApis collector = server.apis(ApmLogApis.class);
        // Debugging is switched on before init, so the logging starts with it on.
        APFAnswers.setDebugEnable(true);
        APFAnswers.init(RuntimeEnvironment.getApplication());
        return collector;
    }

    /** Lets the logging upload, for up to ten seconds, until the condition holds. */
    private static void uploadUntil(BooleanSupplier uploaded) throws Exception {
        // Each round idles the main looper, runs the upload task directly instead of waiting for
        // its timer, and then sleeps. The loop ends when the condition holds or after 10 seconds.
        // The caller's assertions decide pass or fail.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline && !uploaded.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            UploadManager.TASK.run();
            Thread.sleep(300);
        }
    }

    private static int records(ApmLogApis collector, String id) {
        int count = 0;
        for (JSONObject record : collector.records()) {
            JSONObject params = record.optJSONObject("params");
            // A record counts under either its id or its metric_name, because the trace test
            // records metric_name and the others record id.
            if (params != null && (id.equals(params.optString("id")) || id.equals(params.optString("metric_name")))) {
                count++;
            }
        }
        return count;
    }

    private static int timings(ApmLogApis collector) {
        int count = 0;
        for (JSONObject record : collector.records()) {
            JSONObject params = record.optJSONObject("params");
            if (params != null && "order_list_load".equals(params.optString("id"))) {
                // Every uploaded order_list_load must carry a numeric value, so an uploaded text
                // value fails here instead of only raising the count.
                assertTrue(record.toString(), params.opt("value") instanceof Number);
                count++;
            }
        }
        return count;
    }
}
