package me.ele.saas.retail.rn.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static me.ele.wp.apfanswers.TrackingFromStartTest.uploaded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.server.ApmLogApis;
import local.server.GatewayApis;
import local.server.RetailServer;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.rn.DefaultReactNativeActivity;
import me.ele.wp.apfanswers.core.UploadManager;

/**
 * The page modules the home page's script calls that open pages, reach the gateway, change
 * settings, show toasts and track: Route and Navigator, OldMtop, SoundSetting and Toast, UT, AEM,
 * APFAnswers and ErrorTracker.
 */
@RunWith(RobolectricTestRunner.class)
public class PageModulesTest {

    private Activity home;
    private ReactContext script;

    @Before
    public void setUp() throws Exception {
        home = AppSession.logIn();
        script = AppSession.reactContext(home);
    }

    /** Calls a method whose last argument is a promise and returns what it settled with. */
    private Object answer(String module, String method, Object... args) {
        return answer(script, module, method, args);
    }

    /** Calls a method of the page's script whose last argument is a promise and returns what it settled with. */
    static Object answer(ReactContext script, String module, String method, Object... args) {
        Object[] answer = new Object[1];
        // The promise goes in as the last argument, after the caller's arguments.
        Object[] all = Arrays.copyOf(args, args.length + 1);
        // A resolve with no arguments answers "", so a void resolve still ends the wait. A
        // rejection answers "rejected " plus its last argument, so assertions show why it failed.
        all[args.length] = new PromiseImpl(a -> answer[0] = a.length == 0 ? "" : a[0], a -> answer[0] = "rejected " + a[a.length - 1]);
        script.invokeNativeMethod(module, method, all);
        // Modules may answer off the calling thread, so this waits for either callback.
        AppSession.waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    private static ReactRootView rootView(Activity page) {
        // The page's React root is the first child of its content view.
        return (ReactRootView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void routeOpensAPageWhoseNavigatorShowsLoadingAndDismissesIt() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("appName", "stockList");
        params.put("orderId", "77");
        // Route.to "/react/default" opens a DefaultReactNativeActivity, and orderId arrives in the
        // intent's "initial" bundle.
        script.invokeNativeMethod("Route", "to", "/react/default", params);
        Activity page = AppSession.next();
        assertTrue(page instanceof DefaultReactNativeActivity);
        assertEquals("77", page.getIntent().getBundleExtra("initial").getString("orderId"));

        ReactContext pageScript = AppSession.reactContext(page);
        // Navigator calls name their page by its root view tag.
        int rootTag = rootView(page).getRootViewTag();
        pageScript.invokeNativeMethod("Navigator", "showLoadingWithConfig", rootTag,
                Collections.singletonMap("blockStyle", "block"));
        // The loading popup is shown and hidden on the main looper, so it is idled after each
        // call.
        ShadowLooper.idleMainLooper();
        PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(loading.isShowing());
        pageScript.invokeNativeMethod("Navigator", "hideLoading", rootTag);
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());

        // Dismiss with a map finishes with RESULT_OK and puts the map in the "result" bundle.
        pageScript.invokeNativeMethod("Navigator", "dismiss", rootTag, Collections.singletonMap("saved", true));
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBundleExtra("result").getBoolean("saved"));
    }

    @Test
    public void aBundlePageDismissedWithoutAResultCloses() throws Exception {
        Activity page = AppSession.open("saasretail://rn?pageName=printSetting"
                + "&manifest=https%3A%2F%2Fbundles.example%2Fapp%2Fsaas-retail-bundles%2Fbasic-setting%2FRNEntry.json"
                + "&embeddedBundleName=saas-retail-bundles_basic-setting");
        // A bundle page hosts its root view in a fragment, and the root view is tagged with that
        // fragment.
        Object fragment = ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        ReactRootView root = page.getWindow().getDecorView().findViewWithTag(fragment);
        // Dismissing with a null result still finishes with RESULT_OK.
        AppSession.reactContext(page).invokeNativeMethod("Navigator", "dismiss", root.getRootViewTag(), null);
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void oldGatewayCallReachesTheServerAndResolves() throws Exception {
        RetailServer server = AppSession.server();
        // The gateway handler echoes the text field back as saved.
        server.gateway("mtop.retail.test.note.add", call -> Collections.singletonMap("saved", call.data.optString("text")));
        // The count is read first, so this call is found at index before even if earlier tests
        // made others.
        int before = server.gateway().calls().size();
        Map<String, Object> options = new HashMap<>();
        options.put("api", "mtop.retail.test.note.add");
        options.put("v", "1.0");
        // post "1" makes the request a POST.
        options.put("post", "1");
        options.put("param", Collections.singletonMap("text", "old"));
        Object answer = answer("OldMtop", "request", options);

        // String.valueOf is the message because a rejection arrives as a "rejected ..." string,
        // not a map.
        assertTrue(String.valueOf(answer), answer instanceof ReadableMap);
        assertTrue(answer.toString(), "old".equals(((ReadableMap) answer).getMap("data").getString("saved")));
        GatewayApis.Call call = server.gateway().calls().get(before);
        assertEquals("POST", call.method);
        assertEquals("old", call.data.getString("text"));
    }

    @Test
    public void raisingTheVolumeToItsMaximumAnswersTheScript() throws Exception {
        Object[] raised = new Object[1];
        script.invokeNativeMethod("SoundSetting", "setMaxVolume",
                new PromiseImpl(a -> raised[0] = "resolved", a -> raised[0] = "rejected"));
        AppSession.waitUntil(() -> raised[0] != null);
        assertEquals("resolved", raised[0]);
    }

    @Test
    public void soundSettingKeepsTheVolumeAndToastsShow() throws Exception {
        // Volume 3 set on the notification stream reads back as 3 with isMute false.
        assertTrue(answer("SoundSetting", "setStreamVolume", "notification", 3) instanceof ReadableMap);
        ReadableMap volume = (ReadableMap) answer("SoundSetting", "getStreamVolume", "notification");
        assertEquals(3, volume.getInt("volume"));
        assertFalse(volume.getBoolean("isMute"));

        // setMaxVolume raises the music stream to its maximum.
        script.invokeNativeMethod("SoundSetting", "setMaxVolume", new PromiseImpl(null, null));
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        Object exceptions = answer("SoundSetting", "getSoundExceptionList");
        // The exception list comes back as a JSON array string.
        assertTrue(String.valueOf(exceptions), exceptions instanceof String && ((String) exceptions).startsWith("["));
        Map<String, Object> item = new HashMap<>();
        item.put("exceptionType", "CHANNEL");
        item.put("channelId", "new_order");
        // A CHANNEL item opens that channel's notification settings, with its channelId as
        // EXTRA_CHANNEL_ID.
        AppSession.standInScreen("com.android.settings", Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, null);
        script.invokeNativeMethod("SoundSetting", "soundExceptionItemEvent", Collections.singletonMap("tabItem", item));
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("new_order", settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));

        // The duration is 3500 ms as a double, which gives LENGTH_LONG.
        script.invokeNativeMethod("Toast", "show", "Saved", 3500d);
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        // A toast given as a map takes its length from "duration" (a JS number, so a double).
        Map<String, Object> info = new HashMap<>();
        info.put("msg", "Stock low");
        info.put("style", "warning");
        info.put("duration", 5000d);
        script.invokeNativeMethod("Toast", "showInfo", info);
        ShadowLooper.idleMainLooper();
        assertEquals("Stock low", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void aClickTrackedWithoutArgumentsReachesTheTracker() throws Exception {
        List<Map<String, String>> hits = new ArrayList<>();
        // The listener collects every hit the tracker sends.
        UTTrackerListenerMgr.getInstance().registerListener(new UTTrackerListener() {
            @Override
            public String trackerListenerName() {
                return "page-modules-test-no-args";
            }

            @Override
            public void send(UTTracker tracker, Map<String, String> args) {
                hits.add(args);
            }
        });
        // A null args map must still send the click.
        script.invokeNativeMethod("UT", "click", "Button_Cancel", "a.b.c.e", "Page_Stock", null);
        ShadowLooper.idleMainLooper();
        assertTrue(hits.toString(), hits.stream().anyMatch(h -> h.toString().contains("Button_Cancel")));
    }

    @Test
    public void trackingEventsReachTheTrackerAndTheLogCollector() throws Exception {
        List<Map<String, String>> hits = new ArrayList<>();
        List<String> pages = new ArrayList<>();
        UTTrackerListenerMgr.getInstance().registerListener(new UTTrackerListener() {
            @Override
            public String trackerListenerName() {
                return "page-modules-test";
            }

            @Override
            public void send(UTTracker tracker, Map<String, String> args) {
                hits.add(args);
            }

            @Override
            public void pageAppear(UTTracker tracker, Object page, String spmUrl, boolean isActivity) {
                pages.add(spmUrl);
            }
        });
        Map<String, Object> args = new HashMap<>();
        args.put("sku", "A-1");
        script.invokeNativeMethod("UT", "click", "Button_Save", "a.b.c.d", "Page_Stock", args);
        // The custom hit is named from page and event, e.g. "Page_Stock" and "scan" give
        // "Page_Stock_scan".
        script.invokeNativeMethod("UT", "custom", "Page_Stock", "scan", "a.b.c.d", args);
        int rootTag = rootView(home).getRootViewTag();
        // pageAppear ties "Page_Stock" to the home activity until pageDisappear clears it back to
        // null.
        script.invokeNativeMethod("UT", "pageAppear", rootTag, "Page_Stock", "a.b", args);
        script.invokeNativeMethod("AEM", "click", "save_goods", args);
        ShadowLooper.idleMainLooper();
        assertTrue(pages.contains("Page_Stock"));
        assertEquals("Page_Stock", UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(home));
        script.invokeNativeMethod("UT", "pageDisappear", rootTag, "Page_Stock");
        ShadowLooper.idleMainLooper();
        assertEquals(null, UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(home));
        assertTrue(hits.toString(), hits.stream().anyMatch(h -> "A-1".equals(h.get("sku")) && h.toString().contains("Button_Save")));
        assertTrue(hits.toString(), hits.stream().anyMatch(h -> h.toString().contains("Page_Stock_scan")));
        assertTrue(hits.toString(), hits.stream().anyMatch(h -> h.toString().contains("save_goods")));

        Map<String, Object> count = new HashMap<>();
        count.put("ID", "stock_saved");
        // Numbers are doubles, as JS numbers arrive.
        count.put("level", 1d);
        count.put("tags", Collections.singletonMap("shop", "s1"));
        script.invokeNativeMethod("APFAnswers", "logCountID", count);
        Map<String, Object> timing = new HashMap<>();
        timing.put("id", "stock_load");
        timing.put("value", 230d);
        timing.put("level", 1d);
        script.invokeNativeMethod("APFAnswers", "logTiming", timing);
        // An error report is uploaded under the name react_error.
        script.invokeNativeMethod("ErrorTracker", "report", "undefined is not a function",
                "at render (address at index.android.bundle:12:34)");

        ApmLogApis collector = AppSession.server().apis(ApmLogApis.class);
        // Uploads are batched. For up to 10000 ms (10 s) the loop idles the looper, runs the
        // upload task and sleeps until all three names are uploaded.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !(uploaded(collector, "stock_saved")
                && uploaded(collector, "stock_load") && uploaded(collector, "react_error"))) {
            ShadowLooper.idleMainLooper();
            UploadManager.TASK.run();
            Thread.sleep(300);
        }
        // Asserted again so a timeout names the upload that is still missing.
        assertTrue(uploaded(collector, "stock_saved"));
        assertTrue(uploaded(collector, "stock_load"));
        assertTrue(uploaded(collector, "react_error"));
    }
}
