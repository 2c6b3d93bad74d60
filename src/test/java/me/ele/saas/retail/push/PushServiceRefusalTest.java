package me.ele.saas.retail.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import local.server.RetailServer;

/**
 * The push service's refusals: an unknown device token and an empty message. (Registering from the
 * app's start: PushRegisterFromStartTest.) Needs no start, so the plain Application runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceRefusalTest {
    private RetailServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port. Each test gets its own server, stopped in tearDown.
        server = RetailServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unknownDeviceTokenAndEmptyBodyAreRefused() throws Exception {
        // request returns the status code first, then the body.
        assertTrue(PushTestSupport.request(server, "/push/bindUser", "deviceToken=nope&userId=u1").startsWith("404"));
        assertTrue(PushTestSupport.request(server, "/push/poll?deviceToken=nope", null).startsWith("404"));
        // An empty body is refused with 400. Index 0 means the answer starts with it.
        assertEquals(0, PushTestSupport.request(server, "/push/send", "userId=u1&body=").indexOf("400"));
    }
}
