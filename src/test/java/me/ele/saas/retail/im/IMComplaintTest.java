package me.ele.saas.retail.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import local.server.ImApis;
import me.ele.saas.retail.AppSession;

/** A complaint about a chat, sent from the home page (IMManager.submitUserComplain), reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class IMComplaintTest {

    @Test
    public void aComplaintAboutAChatReachesTheServer() throws Exception {
        ImHome home = ImHome.logIn();
        ImHome.customerWrites(home.imLogin(), "骂人的话");
        Map<String, Object> complaint = new HashMap<>();
        complaint.put("cid", ImHome.CID);
        complaint.put("complaintTag", "abuse");
        // ImHome.call turns a rejected promise into a Throwable, so this checks the complaint call
        // resolved before the server's record is read.
        assertFalse(home.call("IMManager", "submitUserComplain", complaint) instanceof Throwable);
        // Reads the first complaint the server recorded; its fields must match the ones sent.
        JSONObject got = ImApis.of(AppSession.server()).complaints().get(0);
        assertEquals(ImHome.CID, got.getString("cid"));
        assertEquals("abuse", got.getString("complaintTag"));
    }
}
