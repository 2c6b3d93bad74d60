/*
 * Opens another React Native screen as a modal dialog and returns its outcome to the caller's
 * promise. show registers a one-shot result handler on the current activity under a random request
 * code, then starts TransparentReactNativeActivity with the app name, initial props and mask flag.
 * When that activity finishes, the handler maps its result to resolve or reject.
 */
package me.ele.saas.retail.rn.modules;

import android.app.Activity;
import android.content.Intent;

import com.valravel.ebai.niceuilib.ActivityResultCallbackRegistry;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import me.ele.saas.retail.rn.TransparentReactNativeActivity;

public class Dialog extends ReactContextBaseJavaModule {
    public Dialog(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void show(String appName, boolean maskDismiss, ReadableMap initParams, final Promise promise) {
        Activity a = getReactApplicationContext().getCurrentActivity();

        // The result handler can only be attached through the registry, so an activity without it
        // rejects straight away.
        if (!(a instanceof ActivityResultCallbackRegistry)) {
            promise.reject("ERROR", "current context " + a + " does not implement ActivityResultCallbackRegistry");
            return;
        }

        // Math.random() * 0xFFFF cast to int gives a code from 0 to 65534, which stays within 16
        // bits.
        final int shareCode = (int) (Math.random() * 0xFFFF);
        ((ActivityResultCallbackRegistry) a).register(new ActivityResultCallbackRegistry.CallbackOnce() {
            @Override
            public boolean handleResult(int requestCode, int resultCode, Intent data) {
                // Returning false leaves results for other request codes to the other registered
                // handlers.
                if (requestCode != shareCode) {
                    return false;
                }

                if (resultCode == Activity.RESULT_CANCELED) {
                    promise.reject("ERROR", "user cancelled by pressing back button");
                } else {
                    // A finished dialog rejects with its error bundle when one is set; otherwise
                    // its result bundle resolves the promise.
                    if (data.getBundleExtra("error") != null) {
                        promise.reject("ERROR", Arguments.fromBundle(data.getBundleExtra("error")));
                    } else {
                        promise.resolve(Arguments.fromBundle(data.getBundleExtra("result")));
                    }
                }
                return true;
            }
        });

        // The handler is registered before the launch, so it is already in place when the result
        // comes back.
        Intent i = new Intent();
        i.putExtra("appName", appName);
        i.putExtra("initial", Arguments.toBundle(initParams));
        i.putExtra("maskDismiss", maskDismiss);
        i.setClass(a, TransparentReactNativeActivity.class);
        a.startActivityForResult(i, shareCode);
    }

    @Override
    public String getName() {
        return "Dialog";
    }
}
