package com.alibaba.aes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ut.mini.IUTPageTrack;
import com.ut.mini.UTTracker;
import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Registers the click tracking itself (the app does not), so needs no start: the plain Application runs.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AESAutoLogTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        UTTrackerListenerMgr.getInstance().registerListener(new UTTrackerListener() {
            @Override
            public String trackerListenerName() {
                return "aes-test";
            }

            @Override
            public void send(UTTracker tracker, Map<String, String> args) {
                events.add(decode(String.valueOf(args)));
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        AES.init(app, new HashMap<String, String>());
        AES.registerAutoLog(app, true);
    }

    @Test
    public void pageViewsAndClicksBecomeEventsAndIgnoredViewsAreSkipped() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        LinearLayout root = new LinearLayout(activity);
        Button save = new Button(activity);
        save.setText("Save goods");
        Button hidden = new Button(activity);
        hidden.setText("Secret");
        root.addView(save);
        root.addView(hidden);
        activity.setContentView(root);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.toString(), contains("type=pv"));

        AES.enableAutoLog(activity);
        AES.ignoreView(hidden, true);
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();

        hidden.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(events.toString(), 0, events.size());

        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), contains("type=autolog"));
        assertTrue(events.toString(), contains("Save goods"));
        assertTrue(events.toString(), contains("LinearLayout"));

        // a page that supplies its own properties sends them with its page view
        events.clear();
        Robolectric.buildActivity(TrackedActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), contains("shop_id=7"));
    }

    public static class TrackedActivity extends Activity implements IUTPageTrack {
        @Override
        public String getPageName() {
            return "Shop";
        }

        @Override
        public String getReferPage() {
            return null;
        }

        @Override
        public Map<String, String> getPageProperties() {
            Map<String, String> properties = new HashMap<>();
            properties.put("shop_id", "7");
            return properties;
        }
    }

    private boolean contains(String text) {
        for (String event : events) {
            if (event.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String decode(String value) {
        try {
            String once = URLDecoder.decode(value, "UTF-8");
            String twice = URLDecoder.decode(once, "UTF-8");
            return URLDecoder.decode(twice, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
