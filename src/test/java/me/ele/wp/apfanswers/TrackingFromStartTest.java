package me.ele.wp.apfanswers;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import local.server.ApmLogApis;
import me.ele.saas.retail.AppSession;
import me.ele.wp.apfanswers.core.UploadManager;

/**
 * Logs from the app's start: what the app logs on its way from the launcher through the login
 * (the push registration, the login page shown, the session) reaches the log collector when the
 * upload timer fires.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingFromStartTest {

    @Test
    public void theStartAndTheLoginAreUploaded() throws Exception {
        ApmLogApis collector = AppSession.server().apis(ApmLogApis.class);
        AppSession.logIn();

        long end = System.currentTimeMillis() + 10000;
        // The upload timer is not waited for. Each round runs UploadManager.TASK itself and idles
        // the main looper, for up to 10 seconds.
        while (System.currentTimeMillis() < end && !uploaded(collector, "currentUser")) {
            ShadowLooper.idleMainLooper();
            UploadManager.TASK.run();
            Thread.sleep(300);
        }
        assertTrue(uploaded(collector, "currentUser"));
        // Only currentUser is waited for. The other two records must already have been uploaded by
        // the time it arrives.
        assertTrue(uploaded(collector, "ManualLoginActivity"));
        assertTrue(uploaded(collector, "agoo_register"));
    }

    /** Whether the log collector has received a record with the id. */
    public static boolean uploaded(ApmLogApis collector, String id) {
        for (JSONObject record : collector.records()) {
            JSONObject params = record.optJSONObject("params");
            // This matches on params.id only. A record keyed by metric_name is never found here.
            if (params != null && id.equals(params.optString("id"))) {
                return true;
            }
        }
        return false;
    }
}
