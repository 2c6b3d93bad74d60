/*
 * Relays string messages between JavaScript and native code through app broadcasts. The
 * constructor registers a receiver for "WindVane.Messaging.Send" broadcasts and re-emits each one
 * to JavaScript as a device event whose name is the topic. send goes the other way, broadcasting
 * "ReactNative.Messaging.Send" with the same topic and message extras. Because the two actions
 * differ, this module's own sends never reach its receiver.
 */
package me.ele.saas.retail.rn.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * A simple messaging module to communicate with native.
 */
public class Messaging extends ReactContextBaseJavaModule {

  public Messaging(final ReactApplicationContext reactContext) {
    super(reactContext);

    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String topic = intent.getStringExtra("topic");
        String message = intent.getStringExtra("message");
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(topic, message);
      }
    };
    IntentFilter filter = new IntentFilter("WindVane.Messaging.Send");
    // From API level 33 the flag-taking overload is used, and RECEIVER_NOT_EXPORTED limits
    // delivery to broadcasts from this app.
    if (Build.VERSION.SDK_INT >= 33) {
      reactContext.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      reactContext.getApplicationContext().registerReceiver(receiver, filter);
    }
  }

  @Override
  public String getName() {
    return "Messaging";
  }

  @ReactMethod
  public void send(String topic, String message) {
    Intent intent = new Intent("ReactNative.Messaging.Send");
    intent.putExtra("topic", topic);
    intent.putExtra("message", message);
    getReactApplicationContext().sendBroadcast(intent);
  }
}
