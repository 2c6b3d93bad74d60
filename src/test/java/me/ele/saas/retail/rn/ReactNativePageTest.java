package me.ele.saas.retail.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.ele.saas.retail.AppSession;

/**
 * The home page's script asks its Dialog module for a dialog page: the transparent page runs the
 * dialog's component; leaving it with back rejects the promise, and the result it sets answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativePageTest {

    /**
     * Asks the script's Dialog module for the "confirmCancel" dialog and returns the intent the
     * page started for a result. Resolve stores its first argument in answer[0]. Reject stores its
     * last argument, which the back case reads as a map with a message.
     */
    private static Intent showDialog(Activity page, ReactContext script, Object[] answer) {
        JavaOnlyMap params = new JavaOnlyMap();
        params.putString("title", "Cancel order?");
        script.invokeNativeMethod("Dialog", "show", "confirmCancel", true, params,
                new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args[args.length - 1]));
        // Only the started intent is returned. The result is delivered by hand with receiveResult,
        // so the promise stays open until then.
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    @Test
    public void homeDialogAnswersItsPromise() throws Exception {
        Activity home = AppSession.logIn();
        ReactContext script = AppSession.reactContext(home);
        Object[] answer = new Object[1];

        Intent cancelled = showDialog(home, script, answer);
        // A cancelled result with no data is what leaving the dialog with back gives.
        shadowOf(home).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        assertEquals("user cancelled by pressing back button", ((ReadableMap) answer[0]).getString("message"));

        // A second dialog reuses answer, and whichever callback runs overwrites it.
        Intent dialogIntent = showDialog(home, script, answer);
        assertEquals(TransparentReactNativeActivity.class.getName(), dialogIntent.getComponent().getClassName());
        TransparentReactNativeActivity dialog =
                Robolectric.buildActivity(TransparentReactNativeActivity.class, dialogIntent).setup().get();
        assertEquals("confirmCancel", dialog.getAppName());
        JavaOnlyMap choice = new JavaOnlyMap();
        choice.putBoolean("confirmed", true);
        // Setting the result finishes the dialog page. Its code and intent are then handed to the
        // home page as the system would.
        dialog.setResult(choice);
        assertTrue(dialog.isFinishing());
        shadowOf(home).receiveResult(dialogIntent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertTrue(((ReadableMap) answer[0]).getBoolean("confirmed"));
    }

    @Test
    public void pageArgumentsReachTheScriptWithTheirBooleans() throws Exception {
        AppSession.logIn();
        Activity page = AppSession.open("saasretail://rn?pageName=printSetting"
                + "&manifest=https%3A%2F%2Fbundles.example%2Fapp%2Fsaas-retail-bundles%2Fbasic-setting%2FRNEntry.json"
                + "&embeddedBundleName=saas-retail-bundles_basic-setting&args=" + Uri.encode("{\"flags\":[true,\"a\"]}"));
        // flags stays null if no runApplication call for printSetting was made, and size() then
        // throws. The last matching call wins.
        ReadableArray flags = null;
        for (ReactContext.JSCall call : AppSession.reactContext(page).getJSCalls()) {
            if ("runApplication".equals(call.method) && "printSetting".equals(call.args[0])) {
                flags = ((ReadableMap) call.args[1]).getMap("initialProps").getArray("flags");
            }
        }
        assertEquals(2, flags.size());
        assertTrue(flags.getBoolean(0));
        assertEquals("a", flags.getString(1));
    }
}
