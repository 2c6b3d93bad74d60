package me.ele.saas.retail.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valravel.ebai.login.controller.PassConfiguration;
import com.valravel.ebai.login.controller.PassManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.concurrent.atomic.AtomicReference;

import local.server.ImApis;
import local.server.RetailServer;
import me.ele.im.base.user.EIMAuthResultCallback;
import me.ele.im.base.user.EIMAuthToken;
import me.ele.im.limoo.network.RequestTokenBody;

/**
 * The IM token is fetched through the gateway with the app's login session (IMLoginTest shows it
 * from the app's start); the IM server gives none without an app login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FetchTokenCallbackTest {
    private static RetailServer server;

    /**
     * Joins the server another test class already started. Otherwise it starts one on the port in
     * the system property, or on 0 to take any free port.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = RetailServer.get();
        if (server == null) {
            String address = System.getProperty(RetailServer.PROPERTY);
            server = RetailServer.start(address == null ? 0 : URI.create(address).getPort());
        }
    }

    /**
     * Runs one token fetch and returns its outcome: an EIMAuthToken on success, "code msg" on
     * failure. The result stays null if nothing arrives within 10 s.
     */
    private static AtomicReference<Object> fetch() {
        final AtomicReference<Object> result = new AtomicReference<>();
        new FetchTokenCallback().onFetch("", new RequestTokenBody(), new EIMAuthResultCallback() {
            @Override
            public void onStart(long startTime) {
            }

            @Override
            public void onSuccess(EIMAuthToken authToken) {
                result.set(authToken);
            }

            @Override
            public void onFail(int code, String msg) {
                result.set(code + " " + msg);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // The callback may be posted to the main looper, so the looper is idled on each poll.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }

    @Test
    public void withoutAnAppLoginThereIsNoToken() {
        // With the application set to plain Application the app's own startup does not run.
        // PassManager is set up here instead, with a session the server never issued.
        PassManager.getInstance().init(new PassConfiguration.Builder(RuntimeEnvironment.getApplication()).platform("SAAS").cuid("im-test").build());
        PassManager.getInstance().setSaasToken("not-a-session");
        Object result = fetch().get();
        assertNotNull(result);
        // A String result means onFail ran.
        assertEquals(String.class, result.getClass());
        // The failed fetch left no token on the server under that id.
        assertNull(ImApis.of(server).tokenOf("34not-a-session"));
    }
}
