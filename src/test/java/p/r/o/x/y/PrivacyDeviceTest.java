package p.r.o.x.y;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.taobao.orange.OrangeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.privacycheck.PrivacyConfig;
import me.ele.privacycheck.PrivacyDataCallback;
import me.ele.privacycheck.PrivacyEvent;
import me.ele.privacycheck.PrivacyManager;

// Reads through the privacy wrapper directly, so needs no start: the plain Application runs.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyDeviceTest {

    @Test
    public void theAndroidIdComesFromTheDeviceAndItsReadIsRecorded() {
        Application app = RuntimeEnvironment.getApplication();
        final List<HashMap<String, Object>> reported = new ArrayList<>();
        Map<String, String> configs = new HashMap<>();
        // With monitoring on and a rate of 1.0, the single read below is expected to be reported
        // every time, so the count can be exactly 1.
        configs.put(PrivacyConfig.MONITOR_ENABLE, "1");
        configs.put(PrivacyConfig.SLS_RATE, "1.0");
        OrangeConfig.getInstance().updateConfigs("android_privacy_policy", configs);
        // The callback reports the app as in the foreground with the privacy policy agreed, and
        // collects the data of each report.
        PrivacyManager.getInstance().init(app).setDataCallback(new PrivacyDataCallback() {
            @Override
            public boolean isAppBackground() {
                return false;
            }

            @Override
            public boolean isAgreePrivacy() {
                return true;
            }

            @Override
            public String getCurrentPageName() {
                return "SettingActivity";
            }

            @Override
            public long getLaunchTimestamp() {
                return 0;
            }

            @Override
            public long getBackgroundTimestamp() {
                return 0;
            }

            @Override
            public String getCurrentWebUrl() {
                return null;
            }

            @Override
            public void addCustomData(PrivacyEvent privacyEvent, HashMap<String, Object> data) {
                reported.add(data);
            }
        });
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        // The value must come back unchanged from the settings, and the read must be reported once
        // under the tag "android_id".
        String id = PrivacyDevice.getSecureString(app.getContentResolver(), Settings.Secure.ANDROID_ID);

        assertEquals("a1b2c3d4e5f60718", id);
        assertEquals(1, reported.size());
        assertEquals("android_id", reported.get(0).get("tag"));
    }
}
