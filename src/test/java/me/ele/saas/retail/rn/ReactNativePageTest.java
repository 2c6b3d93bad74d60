package me.ele.saas.retail.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ele.saas.retail.global.ReactHostApp;
import me.ele.saas.retail.rn.modules.Dialog;

/**
 * A React page opened with its bundle name and parameters runs that application in the React
 * host; the page's Dialog module opens the transparent page and the result it sets answers the
 * promise. (SaasApp is not in the build yet: a React host application with the Dialog module
 * hosts the test.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReactNativePageTest.HostApp.class)
public class ReactNativePageTest {

    public static class HostApp extends ReactHostApp {
        @Override
        protected List<ReactPackage> getReactPackages() {
            return Collections.singletonList(new ReactPackage() {
                @Override
                public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                    return Collections.singletonList(new Dialog(reactContext));
                }

                @Override
                public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                    return new ArrayList<>();
                }
            });
        }

        @Override
        protected boolean getReactUseDeveloperSupport() {
            return false;
        }
    }

    @Test
    public void pageRunsItsBundleAndDialogAnswersThePromise() {
        Bundle initial = new Bundle();
        initial.putString("orderId", "42");
        Intent open = new Intent().putExtra("appName", "orderDetail").putExtra("initial", initial);
        ActivityController<DefaultReactNativeActivity> controller =
                Robolectric.buildActivity(DefaultReactNativeActivity.class, open).setup();
        DefaultReactNativeActivity page = controller.get();

        ReactContext context = page.getReactInstanceManager().getCurrentReactContext();
        ReactContext.JSCall run = null;
        for (ReactContext.JSCall call : context.getJSCalls()) {
            if ("runApplication".equals(call.method)) {
                run = call;
            }
        }
        assertNotNull(run);
        assertEquals("orderDetail", run.args[0]);
        assertEquals("42", ((ReadableMap) run.args[1]).getMap("initialProps").getString("orderId"));

        JavaOnlyMap params = new JavaOnlyMap();
        params.putString("title", "Cancel order?");
        Object[] answer = new Object[1];
        context.invokeNativeMethod("Dialog", "show", "confirmCancel", true, params,
                new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = "rejected"));

        Intent dialogIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(TransparentReactNativeActivity.class.getName(), dialogIntent.getComponent().getClassName());
        TransparentReactNativeActivity dialog =
                Robolectric.buildActivity(TransparentReactNativeActivity.class, dialogIntent).setup().get();
        assertEquals("confirmCancel", dialog.getAppName());

        JavaOnlyMap choice = new JavaOnlyMap();
        choice.putBoolean("confirmed", true);
        dialog.setResult(choice);
        assertTrue(dialog.isFinishing());
        shadowOf(page).receiveResult(dialogIntent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertTrue(((ReadableMap) answer[0]).getBoolean("confirmed"));
    }

    @Test
    public void cancellingTheDialogRejectsThePromise() {
        DefaultReactNativeActivity page = Robolectric.buildActivity(DefaultReactNativeActivity.class,
                new Intent().putExtra("appName", "orderDetail")).setup().get();
        ReactContext context = page.getReactInstanceManager().getCurrentReactContext();
        Object[] answer = new Object[1];
        context.invokeNativeMethod("Dialog", "show", "confirmCancel", false, new JavaOnlyMap(),
                new PromiseImpl(args -> answer[0] = "resolved", args -> answer[0] = args[0]));
        Intent dialogIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(dialogIntent, Activity.RESULT_CANCELED, null);
        assertEquals("user cancelled by pressing back button", ((ReadableMap) answer[0]).getString("message"));
    }
}
