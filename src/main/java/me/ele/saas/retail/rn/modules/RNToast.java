/*
 * Shows toasts requested by React Native. show and showInfo go through SaasHelper and turn any
 * duration above 3000 into flag 1, and 3000 or below into 0. showOrigin uses the platform Toast
 * directly. show(message, duration) also logs a timing event for each toast it shows.
 */
package me.ele.saas.retail.rn.modules;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import me.ele.saas.retail.base.tracker.Trackers;
import me.ele.saas.retail.widget.SaasHelper;

public class RNToast extends ReactContextBaseJavaModule {

    public RNToast(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public void show(String message) {
        show(message, null);
    }

    @ReactMethod
    public void show(String message, Double duration) {
        // A missing duration becomes 3000, which is not above the threshold, so the flag is 0. A
        // duration of 3500 gives 1.
        if (duration == null) {
            duration = 3000D;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        SaasHelper.showToast(getReactApplicationContext(), message, duration > 3000 ? 1 : 0);
        // Logs a timing event named "Toast->" plus the message, with value 1, under module
        // "Toast". Empty messages return earlier and are not logged.
        Trackers.timingBuilder("Toast->" + message, 1L).module("Toast").level(0).log();
    }

  @ReactMethod
  public void showOrigin(String message, Double duration) {

    // duration is cut to an int and used directly as the Toast length. Toast.LENGTH_SHORT is 0 and
    // LENGTH_LONG is 1, so 1.0 asks for a long toast. A null duration keeps LENGTH_SHORT.
    int length = Toast.LENGTH_SHORT;
    if (duration != null) {
      length = duration.intValue();
    }

    if (TextUtils.isEmpty(message)) {
      return;
    }

    Toast.makeText(getReactApplicationContext(),message,length).show();
  }

    @ReactMethod
    public void showInfo(ReadableMap param) {
        // A null param gives a null Bundle, and the method then does nothing.
        Bundle bundle = Arguments.toBundle(param);
        if (bundle == null) {
            return;
        }
        String message = bundle.getString("msg");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // style defaults to "normal" when the key is absent.
        String style = bundle.getString("style", "normal");
        // Defaults to 3000 when the key is absent, which maps to flag 0. JS numbers arrive as
        // doubles.
        int duration = (int) bundle.getDouble("duration", 3000);
        SaasHelper.showToast(getReactApplicationContext(), message, style, duration > 3000 ? 1 : 0);
    }

    public void show(ReadableMap param) {
        Bundle bundle = Arguments.toBundle(param);
        if (bundle == null) {
            return;
        }
        String message = bundle.getString("msg");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String style = bundle.getString("style", "normal");
        int duration = (int) bundle.getDouble("duration", 3000);
        SaasHelper.showToast(getReactApplicationContext(), message, style, duration > 3000 ? 1 : 0);
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.Toast.
        return "Toast";
    }
}
