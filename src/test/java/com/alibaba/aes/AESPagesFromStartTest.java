package com.alibaba.aes;

import static org.junit.Assert.assertTrue;

import com.ut.mini.UTTracker;
import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.ele.saas.retail.AppSession;

/**
 * Page tracking from the app's start: the pages a new user goes through (the login page, the home
 * page) become page-view events of the analytics tracker, each naming the page before it.
 */
@RunWith(RobolectricTestRunner.class)
public class AESPagesFromStartTest {

    @Test
    public void thePagesOfTheStartBecomePageViews() throws Exception {
        // Events are kept as the printed argument maps, so the checks below match text inside each
        // event.
        List<String> events = new ArrayList<>();
        // The listener is registered before the login, so it sees the page views the start
        // produces.
        UTTrackerListenerMgr.getInstance().registerListener(new UTTrackerListener() {
            @Override
            public String trackerListenerName() {
                return "aes-start-test";
            }

            @Override
            public void send(UTTracker tracker, Map<String, String> args) {
                events.add(String.valueOf(args));
            }
        });

        AppSession.logIn();

        // Each page view names the page before it.
        assertTrue(events.toString(), pageView(events, "ManualLoginActivity", ""));
        assertTrue(events.toString(), pageView(events, "MultiBundleActivity", "ManualLoginActivity"));
        assertTrue(events.toString(), pageView(events, "DefaultReactNativeActivity", "MultiBundleActivity"));
    }

    /** A page-view event of the page whose referrer (p2, encoded twice) is the given page. */
    private static boolean pageView(List<String> events, String page, String referrer) {
        for (String event : events) {
            // The comma after the page name keeps a name from matching a longer one that starts
            // with it. The referrer sits in an argument encoded twice: "=" becomes "%3D" and then
            // "%253D", and "&" becomes "%26" and then "%2526".
            if (event.contains("page=" + page + ",") && event.contains("p2%253D" + referrer + "%2526type%253Dpv")) {
                return true;
            }
        }
        return false;
    }
}
