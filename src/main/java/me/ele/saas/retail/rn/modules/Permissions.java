/*
 * Lets React Native request runtime permissions through the current activity, which must implement
 * PermissionRequestHandler. Only the name "write_storage" is recognized, and it maps to
 * WRITE_EXTERNAL_STORAGE.
 */
package me.ele.saas.retail.rn.modules;

import android.Manifest;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Random;

import me.ele.saas.retail.rn.PermissionRequestHandler;

public class Permissions extends ReactContextBaseJavaModule {
    public Permissions(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Permissions";
    }

    /**
     * Resolves with null when the handler reports the permission granted, and rejects with code
     * "PERMISSION" otherwise. An unknown permission name, or an activity without the handler
     * interface, also rejects with "PERMISSION" and a message giving the cause.
     */
    @ReactMethod
    public void requestIfNotGranted(String permission, final Promise promise) {
        if ("write_storage".equals(permission)) {
            // The request code is a random number from 0 to 1023. onResponse ignores the code it
            // receives and reads only the granted flag.
            if (getCurrentActivity() instanceof PermissionRequestHandler) {
                ((PermissionRequestHandler) getCurrentActivity())
                        .requestPermissionIfNotGranted(new Random().nextInt(1024),
                                new PermissionRequestHandler.PermissionCallback() {
                                    @Override
                                    public void onResponse(int requestCode, boolean granted) {
                                        if (granted) {
                                            promise.resolve(null);
                                        } else {
                                            promise.reject("PERMISSION", "not granted");
                                        }
                                    }
                                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                promise.reject("PERMISSION", "current activity " + getCurrentActivity() + " doesn't implement PermissionRequestHandler");
            }
        } else {
            promise.reject("PERMISSION", "unknown permission " + permission);
        }
    }
}
