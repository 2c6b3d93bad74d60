package p.r.o.x.y;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import local.server.GatewayApis;
import me.ele.saas.retail.AppSession;

/**
 * The device id from the app's start: the id the phone keeps in its system settings, read through
 * PrivacyDevice, is the cuid the app sends with its gateway calls after the login.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdFromStartTest {

    @Test
    public void theGatewayGetsTheDeviceIdOfThePhone() throws Exception {
        // The id is written before the login, so it is in place when the app reads it on the way
        // there.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "com.baidu.deviceid", "phone-device-7");
        AppSession.logIn();

        boolean sent = false;
        for (GatewayApis.Call call : AppSession.server().gateway().calls()) {
            String cuid = call.headers.get("cuid");
            // The cuid is the device id followed by "|" and more, so only the prefix is fixed. One
            // gateway call carrying it is enough.
            sent |= cuid != null && cuid.startsWith("phone-device-7|");
        }
        assertTrue(sent);
    }
}
