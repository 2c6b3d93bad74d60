package me.ele.saas.retail.rn.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The modules that pages use to message the web container and to ask for permissions, registered
 * in a React host and called as a page's script calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingPermissionsModuleTest {

    private ReactContext context;
    private Activity page;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // A host holding only the two modules under test, so the script's calls reach them
        // directly.
        ReactNativeHost host = new ReactNativeHost(app) {
            @Override
            public boolean getUseDeveloperSupport() {
                // Without developer support the script is not fetched from a development server.
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Collections.singletonList(new ReactPackage() {
                    @Override
                    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                        return Arrays.asList(new Messaging(reactContext), new Permissions(reactContext));
                    }

                    @Override
                    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                        return new ArrayList<>();
                    }
                });
            }
        };
        page = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager manager = host.getReactInstanceManager();
        // Starting an application named "shop" on a root view makes the manager create its React
        // context.
        new ReactRootView(page).startReactApplication(manager, "shop", null);
        // Resuming makes page the current activity, and back presses the script doesn't handle
        // finish it.
        manager.onHostResume(page, page::finish);
        context = manager.getCurrentReactContext();
    }

    @Test
    public void webMessagesReachThePageAndPageMessagesGoOut() {
        Intent fromWeb = new Intent("WindVane.Messaging.Send");
        fromWeb.putExtra("topic", "orderChanged");
        fromWeb.putExtra("message", "{\"id\":7}");
        // A broadcast from the web side must reach the script as an emit of the topic and the raw
        // message string.
        RuntimeEnvironment.getApplication().sendBroadcast(fromWeb);
        // Broadcast receivers run on the main looper, so it is idled before the JS calls are read.
        shadowOf(Looper.getMainLooper()).idle();
        ReactContext.JSCall last = context.getJSCalls().get(context.getJSCalls().size() - 1);
        assertEquals("emit", last.method);
        assertEquals(Arrays.asList("orderChanged", "{\"id\":7}"), Arrays.asList(last.args));

        // Messages from the page go out under a different action than the one incoming messages
        // use.
        context.invokeNativeMethod("Messaging", "send", "refresh", "now");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent out = sent.get(sent.size() - 1);
        assertEquals("ReactNative.Messaging.Send", out.getAction());
        assertEquals("refresh", out.getStringExtra("topic"));
    }

    @Test
    public void permissionRequestsRejectUnknownNamesAndPagesWithoutAHandler() {
        // One slot per request. A resolve writes "resolved", so an unexpected success fails the
        // cast to ReadableMap.
        final Object[] error = new Object[2];
        // camera is not a known name, so the request is rejected with code PERMISSION.
        context.invokeNativeMethod("Permissions", "requestIfNotGranted", "camera",
                new PromiseImpl(args -> error[0] = "resolved", args -> error[0] = args[0]));
        assertEquals("PERMISSION", ((ReadableMap) error[0]).getString("code"));
        assertEquals("unknown permission camera", ((ReadableMap) error[0]).getString("message"));

        // write_storage is known, but the current activity is a plain Activity without the handler
        // interface, so this is rejected too.
        context.invokeNativeMethod("Permissions", "requestIfNotGranted", "write_storage",
                new PromiseImpl(args -> error[1] = "resolved", args -> error[1] = args[0]));
        assertTrue(((ReadableMap) error[1]).getString("message").contains("doesn't implement PermissionRequestHandler"));
    }
}
