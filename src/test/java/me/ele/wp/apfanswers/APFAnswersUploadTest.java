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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import local.server.ApmLogApis;
import local.server.RetailServer;
import me.ele.wp.apfanswers.core.ApmLogger;
import me.ele.wp.apfanswers.core.CoreFacade;

// SaasApp is still out of the build: the plain Application stands in for it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APFAnswersUploadTest {

    @Test
    public void validLogsAreStoredAndUploadedAndInvalidOnesDropped() throws Exception {
        RetailServer server = RetailServer.get() != null ? RetailServer.get() : RetailServer.start(0);
        ApmLogApis collector = server.apis(ApmLogApis.class);
        int before = collector.records().size();

        Application app = RuntimeEnvironment.getApplication();
        APFAnswers.setDebugEnable(true);
        // Robolectric's process has no /proc entry, so the process name APFAnswers.init reads is
        // empty: the app's package name is handed in the same way instead.
        ApmLogger.getInstance().init(app, app.getPackageName(), null);

        HashMap<String, Object> bad = new HashMap<>();
        bad.put("id", "order_list_load");
        bad.put("value", "slow");
        ApmLogger.getInstance().record("retail", "1.0", APFAnswers.TYPE_TIMING, bad);

        APFAnswers answers = APFAnswers.getDefaultInstance();
        answers.logTiming("order_list_load", 230);

        List<String> ids = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline && !ids.contains("order_list_load")) {
            Thread.sleep(300);
            CoreFacade.doUpload();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            ids.clear();
            List<JSONObject> records = collector.records();
            for (JSONObject record : records.subList(before, records.size())) {
                ids.add(record.toString());
            }
            ids = idsOf(ids);
        }
        assertTrue(ids.toString(), ids.contains("order_list_load"));
        int timings = 0;
        for (String id : ids) {
            if (id.equals("order_list_load")) {
                timings++;
            }
        }
        assertEquals("the timing with a text value is rejected", 1, timings);
    }

    private static List<String> idsOf(List<String> records) throws Exception {
        List<String> ids = new ArrayList<>();
        for (String text : records) {
            JSONObject record = new JSONObject(text);
            String found = findId(record);
            if (found != null) {
                ids.add(found);
            }
        }
        return ids;
    }

    /** The record's "id", at top level or inside its attributes. */
    private static String findId(JSONObject object) {
        if (object.has("id")) {
            return object.optString("id");
        }
        java.util.Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            JSONObject inner = object.optJSONObject(keys.next());
            if (inner != null) {
                String id = findId(inner);
                if (id != null) {
                    return id;
                }
            }
        }
        return null;
    }
}
