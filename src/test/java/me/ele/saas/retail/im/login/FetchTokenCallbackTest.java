package me.ele.saas.retail.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonParser;
import com.valravel.ebai.login.controller.PassConfiguration;
import com.valravel.ebai.login.controller.PassManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import local.server.ImApis;
import local.server.PassApis;
import local.server.RetailServer;
import me.ele.im.base.user.EIMAuthResultCallback;
import me.ele.im.base.user.EIMAuthToken;
import me.ele.im.limoo.network.RequestTokenBody;

/**
 * The IM token is fetched through the gateway with the app's login session, and the IM server
 * gives it only to a logged-in app user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FetchTokenCallbackTest {
    private static RetailServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RetailServer.get();
        if (server == null) {
            String address = System.getProperty(RetailServer.PROPERTY);
            server = RetailServer.start(address == null ? 0 : URI.create(address).getPort());
        }
    }

    private static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Logs a new shop account in by SMS code, as the app's login page does, and returns its token. */
    private static String appLogin(String name, String phone) throws Exception {
        PassApis pass = PassApis.of(server);
        pass.addAccount(name, phone, "Shop2024ok");
        get(PassApis.PATH_SMS_CODE + "?mobile=" + phone + "&type=0");
        String answer = get(PassApis.PATH_LOGIN + "?type=2&account=" + name + "&vcode=" + pass.lastSmsCode(phone));
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("saasToken").getAsString();
    }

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
    public void theAppsLoginGetsTheTokenTheIMServerIssued() throws Exception {
        String saasToken = appLogin("imshop1", "13900000101");
        PassManager.getInstance().init(new PassConfiguration.Builder(RuntimeEnvironment.getApplication()).platform("SAAS").cuid("im-test").build());
        PassManager.getInstance().setSaasToken(saasToken);
        String userId = PassApis.of(server).sessionInfo(saasToken).getAsJsonObject("user").get("userId").getAsString();

        Object result = fetch().get();
        assertNotNull(result);
        assertEquals(String.valueOf(result), EIMAuthToken.class, result.getClass());
        assertEquals(ImApis.of(server).tokenOf(ImApis.ROLE_PREFIX + userId), ((EIMAuthToken) result).accessToken);
    }

    @Test
    public void withoutAnAppLoginThereIsNoToken() {
        PassManager.getInstance().init(new PassConfiguration.Builder(RuntimeEnvironment.getApplication()).platform("SAAS").cuid("im-test").build());
        PassManager.getInstance().setSaasToken("not-a-session");
        Object result = fetch().get();
        assertNotNull(result);
        assertEquals(String.class, result.getClass());
        assertNull(ImApis.of(server).tokenOf("34not-a-session"));
    }
}
