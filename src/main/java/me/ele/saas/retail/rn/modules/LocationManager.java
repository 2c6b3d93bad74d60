/*
 * Bridges location tracking and location permission handling for JavaScript, delegating tracking
 * and permission checks to the DeliveryTraceManager singleton. start, stop and
 * fetchCurrentLocation always resolve with a map carrying a success flag, plus errorMsg on
 * failure, rather than rejecting. The permission requests go through the current activity when it
 * implements PermissionRequestHandler and resolve with "Allow" or "Denied".
 * getLocationPermissionStatus reports the combined state as a string, and jumpSettingLocationPage
 * opens system settings.
 */
package me.ele.saas.retail.rn.modules;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.valravel.ebai.util.AppUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import me.ele.hb.superlocation.model.CustomLocation;
import me.ele.saas.retail.base.manager.DeliveryTraceManager;
import me.ele.saas.retail.rn.BaseReactNativeActivity;
import me.ele.saas.retail.rn.PermissionRequestHandler;

public class LocationManager extends ReactContextBaseJavaModule {

  public LocationManager(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "LocationManager";
  }

  @ReactMethod
  public void start(Promise promise) {
    WritableMap writableMap = Arguments.createMap();
    try {
      // Either permission is enough: with only background granted, periodic location still starts
      // and the result is {success: true}; with neither, it resolves {success: false, errorMsg:
      // "not grant location permission"}.
      boolean isLocationPermissionGranted = DeliveryTraceManager.getInstance()
          .isForegroundLocationPermissionGranted() ||
          DeliveryTraceManager.getInstance().isBackgroundLocationPermissionGranted();
      if (isLocationPermissionGranted) {
        DeliveryTraceManager.getInstance().startPeriodLocation();
      } else {
        writableMap.putString("errorMsg", "not grant location permission");
      }

      writableMap.putBoolean("success", isLocationPermissionGranted);
    } catch (Exception e) {
      // An exception from the manager is reported through the same map, so JavaScript never sees a
      // rejected promise from start.
      writableMap.putBoolean("success", false);
      writableMap.putString("errorMsg", e.getMessage());
    }
    promise.resolve(writableMap);
  }

  @ReactMethod
  public void stop(Promise promise) {
    WritableMap writableMap = Arguments.createMap();
    try {
      DeliveryTraceManager.getInstance().stopPeriodLocation();
      writableMap.putBoolean("success", true);
    } catch (Exception e) {
      writableMap.putBoolean("success", false);
      writableMap.putString("errorMsg", e.getMessage());
    }
    promise.resolve(writableMap);
  }

  @ReactMethod
  public void requestAppLocationPermission(final Promise promise) {
    // When the current activity is not a PermissionRequestHandler, nothing is requested and the
    // promise is left unsettled. 1001 is passed as the request code and is echoed back to the
    // callback.
    if (getCurrentActivity() instanceof PermissionRequestHandler) {
      ((PermissionRequestHandler) getCurrentActivity())
          .requestPermissionIfNotGranted(1001, new PermissionRequestHandler.PermissionCallback() {
            @Override
            public void onResponse(int requestCode, boolean granted) {
              promise.resolve(granted? "Allow" : "Denied");
            }
          }, DeliveryTraceManager.getInstance().getForegroundLocationPermission());

      // permissionDialog is invoked right after the request is issued, and only for activities
      // that are also BaseReactNativeActivity.
      if (getCurrentActivity() instanceof BaseReactNativeActivity) {
        ((BaseReactNativeActivity) getCurrentActivity()).permissionDialog("P_LOCATION_FOREGROUND");
      }
    }
  }

  @ReactMethod
  public void requestBackgroundLocationPermission(final Promise promise) {
    // Below API level 29 there is no separate background location permission to request, so the
    // answer is "Allow" without prompting.
    if (Build.VERSION.SDK_INT < 29) {
      promise.resolve("Allow");
      return;
    }

    if (getCurrentActivity() instanceof PermissionRequestHandler) {
      ((PermissionRequestHandler) getCurrentActivity()).requestPermissionIfNotGranted(1002,
          new PermissionRequestHandler.PermissionCallback() {
            @Override
            public void onResponse(int requestCode, boolean granted) {
              promise.resolve(granted? "Allow" : "Denied");
            }
          }, "android.permission.ACCESS_BACKGROUND_LOCATION");

      if (getCurrentActivity() instanceof BaseReactNativeActivity) {
        ((BaseReactNativeActivity) getCurrentActivity()).permissionDialog("P_LOCATION_BACKGROUND");
      }
    }
  }

  @ReactMethod
  public void getLocationPermissionStatus(final Promise promise) {
    String locationPermission = "";
    try {
      boolean isForegroundEnable = DeliveryTraceManager.getInstance()
          .isForegroundLocationPermissionGranted();
      boolean isBGEnable = DeliveryTraceManager.getInstance()
          .isBackgroundLocationPermissionGranted();
      // Foreground plus background gives "Allow", foreground alone gives "AuthorizedWhenInUse",
      // and without foreground the result is "Denied" even if background is granted; an exception
      // from the manager gives "Unknown".
      if (isForegroundEnable) {
        if (isBGEnable) {
          //后台和前台权限都开通
          locationPermission = "Allow";
        } else {
          //只有前台权限开通
          locationPermission = "AuthorizedWhenInUse";
        }
      } else {
        locationPermission = "Denied";
      }
    } catch (Exception e) {
      e.printStackTrace();
      locationPermission = "Unknown";
    }

    promise.resolve(locationPermission);
  }

  @ReactMethod
  public void fetchCurrentLocation(final Promise promise) {
    CustomLocation location = DeliveryTraceManager.getInstance().getLocationInfo();
    WritableMap writableMap = Arguments.createMap();
    if (location != null) {
      // Coordinates are sent as strings, so a latitude of 31.2 becomes "31.2"; a null location
      // from the manager yields success false instead.
      writableMap.putString("latitude", String.valueOf(location.getLatitude()));
      writableMap.putString("longitude", String.valueOf(location.getLongitude()));
      writableMap.putBoolean("success", true);
    } else {
      writableMap.putBoolean("success", false);
      writableMap.putString("errorMsg", "not fetch current location");
    }
    promise.resolve(writableMap);
  }

  @ReactMethod
  public void jumpSettingLocationPage(final Promise promise) {
    try {
      // Opens this app's details page in system settings. FLAG_ACTIVITY_NEW_TASK is required
      // because the activity is started from the application context rather than from an Activity.
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
          Uri.fromParts("package", AppUtils.getPackageName(), null));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      AppUtils.getApplicationContext().startActivity(intent);
      promise.resolve(true);
    } catch (Exception e) {
      e.printStackTrace();
      // If the details page cannot be launched, the general location-source settings screen opens
      // instead and the promise resolves false; an exception from this second launch is not
      // caught.
      Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      AppUtils.getApplicationContext().startActivity(intent);
      promise.resolve(false);
    }
  }
}
