package me.ele.saas.retail.rn.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.ele.saas.retail.rn.AppStateObservable;

/**
 * The page-state observer view that a page's script places under its root: it tells the script
 * when the page appears, disappears or changes its view config.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStateObserverManagerTest {

    /**
     * Records the callbacks the observer view registers, so the test can fire page events by hand.
     */
    static class Page implements AppStateObservable {
        final List<Callback> observers = new ArrayList<>();

        @Override
        public void addObserver(Callback l) {
            observers.add(l);
        }
    }

    @Test
    public void pageStateChangesReachTheScriptAsViewEvents() {
        // No developer support. The only package supplies the observer and tab bar view managers,
        // so the UIManager knows "AppStateObserver".
        ReactNativeHost host = new ReactNativeHost(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Collections.singletonList(new ReactPackage() {
                    @Override
                    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                        return new ArrayList<>();
                    }

                    @Override
                    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                        return Arrays.asList(new AppStateObserverManager(), new TabBarItemManager());
                    }
                });
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = new Page();
        ReactRootView root = new ReactRootView(activity);
        // The page is set as the root view's tag before the app starts. The observer count below
        // depends on the observer view reaching the page this way.
        root.setTag(page);
        activity.setContentView(root);
        ReactInstanceManager manager = host.getReactInstanceManager();
        root.startReactApplication(manager, "orders", null);
        ReactContext context = manager.getCurrentReactContext();

        // 42 is the view tag that every event sent back to the script must carry as its first
        // argument.
        context.invokeNativeMethod("UIManager", "createView", 42, "AppStateObserver", root.getRootViewTag(), Arguments.createMap());
        WritableArray children = Arguments.createArray();
        children.pushInt(42);
        context.invokeNativeMethod("UIManager", "setChildren", root.getRootViewTag(), children);
        // Checked only after the view is attached under the root, so exactly one observer must be
        // registered by then.
        assertEquals(1, page.observers.size());

        page.observers.get(0).onDisappear();
        WritableMap config = Arguments.createMap();
        config.putString("title", "订单");
        page.observers.get(0).onViewConfigChange(config);

        // The last two script calls must be the two events, in the order they were fired:
        // disappear first, then the config change.
        List<ReactContext.JSCall> calls = context.getJSCalls();
        ReactContext.JSCall hidden = calls.get(calls.size() - 2);
        assertEquals("receiveEvent", hidden.method);
        assertEquals(42, hidden.args[0]);
        assertEquals("topVisibilityChange", hidden.args[1]);
        // A disappear arrives as topVisibilityChange with state "hidden".
        assertEquals("hidden", ((ReadableMap) hidden.args[2]).getString("state"));
        ReactContext.JSCall changed = calls.get(calls.size() - 1);
        assertEquals("topViewConfigChange", changed.args[1]);
        // The config map is passed through unchanged as the event payload.
        assertEquals("订单", ((ReadableMap) changed.args[2]).getString("title"));
        assertTrue(context.getNativeModule(UIManagerModule.class).getViewManager("AppStateObserver") != null);
    }
}
