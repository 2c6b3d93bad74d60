package me.ele.privacycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.dingpaas.base.DPSUserId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import local.im.ImEngine;
import local.server.ApmLogApis;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.picture.PictureFromChatTest;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.chat.IMChatActivity;
import me.ele.wp.apfanswers.core.UploadManager;

/**
 * From the app's start, the chat's album asks for storage (a monitored call); the monitor's record
 * that reaches the log collector names the page, the foreground and the agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorFromStartTest {

    @Test
    public void aMonitoredCallIsRecordedWithThePageAndTheAppState() throws Exception {
        ApmLogApis collector = AppSession.server().apis(ApmLogApis.class);
        String cid = "single-store-customer";
        DPSUserId me = ChatSession.logIn();
        ImEngine.get().openSingleConversation(cid, me, ChatSession.CUSTOMER);
        // The conversation's "channel" extension is set to "ELE".
        ImEngine.get().setConversationExtension(cid, "channel", "ELE");
        ImEngine.get().deliverText(cid, ChatSession.CUSTOMER, "发张图看看");
        IMChatActivity chat = ChatSession.open(cid);
        // When starts are checked, asking for a permission starts the permission controller's
        // screen, which would otherwise throw.
        AppSession.standInPermissionDialog();

        PictureFromChatTest.tap(PictureFromChatTest.openPanelButton(chat, "相册"));

        JSONObject tags = null;
        // This polls for up to 10 seconds. Each round runs the main looper, runs the upload task
        // directly so records reach the collector, then sleeps 300 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (tags = monitorTags(collector)) == null) {
            ShadowLooper.idleMainLooper();
            UploadManager.TASK.run();
            Thread.sleep(300);
        }
        assertNotNull(tags);
        assertEquals(IMChatActivity.class.getName(), tags.optString("pagename"));
        // The tags are strings, so the test compares against "false" and "true", not booleans.
        assertEquals("false", tags.optString("background"));
        assertEquals("true", tags.optString("agree"));
    }

    /** The tags of the monitor's record of the permission request, once the collector has it. */
    private static JSONObject monitorTags(ApmLogApis collector) {
        for (JSONObject record : collector.records()) {
            JSONObject params = record.optJSONObject("params");
            JSONObject tags = params == null ? null : params.optJSONObject("tags");
            // Other records are skipped; only the first record whose method tag contains
            // requestPermissions is returned.
            if (tags != null && tags.optString("method").contains("requestPermissions")) {
                return tags;
            }
        }
        return null;
    }
}
