package com.valravel.ebai.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.media.AudioManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import local.server.ApmLogApis;
import me.ele.saas.retail.AppSession;
import me.ele.wp.apfanswers.core.UploadManager;

/**
 * The notification settings report: after the login the device's notification and volume settings
 * are collected and reach the log collector with the app's logs.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsReportFromStartTest {

    @Test
    public void theSettingsAreReportedAfterLogin() throws Exception {
        // Settings records reach this collector, which is read back by find below.
        ApmLogApis collector = AppSession.server().apis(ApmLogApis.class);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Music at its maximum and notification at 0 are what the tags below report as "high" and
        // "mute".
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
        AppSession.logIn();

        JSONObject settings = null;
        long end = System.currentTimeMillis() + 10000;
        // The report is collected and uploaded later, so each pass runs the main looper and the
        // upload task, then looks again, for up to 10 seconds.
        while (settings == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            UploadManager.TASK.run();
            Thread.sleep(300);
            settings = find(collector, "dev_settings");
        }
        assertNotNull(settings);
        JSONObject tags = settings.getJSONObject("params").getJSONObject("tags");
        assertEquals("enabled", tags.getString("notificationEnabled"));
        assertEquals("high", tags.getString("musicVolumes"));
        assertEquals("mute", tags.getString("notificationVolumes"));
        assertEquals("15", tags.getString("androidVersion"));
    }

    /**
     * Returns the first record whose params.id equals id, or null while none has arrived.
     */
    private static JSONObject find(ApmLogApis collector, String id) {
        for (JSONObject record : collector.records()) {
            JSONObject params = record.optJSONObject("params");
            if (params != null && id.equals(params.optString("id"))) {
                return record;
            }
        }
        return null;
    }
}
