/*
 * Bridges a Flutter method channel named "high_available" to native page-timing values and display
 * refresh-rate data. Native code stores start timestamps through the static setters. Dart reads
 * them with getStartTime or getPreheatStartTime, each of which replies with the value as a string
 * and then resets it to -1, so a timestamp is handed out once. getRefreshRate snaps the default
 * display's rate to 60, 80, 90, 120 or 144, or to -1 when none fits. When a context is available,
 * it also registers a display listener once, which pushes later changes back to Dart as
 * updateRefreshRate over the shared static channel.
 */
package com.taobao.highavailable;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.WindowManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class HighAvailablePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

  /**
   * Static and reassigned by whichever registration path ran last; the display listener also calls
   * Dart through it, so updates go to the most recently attached channel.
   */
  public static MethodChannel methodChannel;
  private static final String CHANNEL_NAME = "high_available";
  private Context context;
  private static PluginRegistry.Registrar registrar;
  /**
   * Last snapped rate; getRefreshRate replies with it unchanged when no context or window manager
   * is available, so before any lookup it is 60.
   */
  private static float refreshRate = 60f;
  private DisplayManager displayManager;
  private DisplayManager.DisplayListener displayListener;


  /**
   * -1 means not set since the last read.
   */
  public static long interactionPreheatStartTime = -1;

  public static long interactionStartTime = -1;

  // Registration through the old PluginRegistry.Registrar API; does the same work as
  // onAttachedToEngine.
  public static void registerWith(PluginRegistry.Registrar registrar) {
    HighAvailablePlugin.registrar = registrar;
    methodChannel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
    methodChannel.setMethodCallHandler(new HighAvailablePlugin());

  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_NAME);
    methodChannel.setMethodCallHandler(this);
    context = flutterPluginBinding.getApplicationContext();
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // displayManager is assigned only in the same step that registers displayListener, so a
    // non-null listener guarantees a manager to unregister from.
    methodChannel.setMethodCallHandler(null);
    if (displayListener != null) {
      displayManager.unregisterDisplayListener(displayListener);
      displayListener = null;
    }
    context = null;
    registrar = null;
  }

  /**
   * Prefers the application context from the embedding binding and falls back to the registrar's
   * active context; it returns null when neither is set, for example after detach.
   */
  private Context resolveContext() {
    if (context != null) {
      return context;
    } else if (registrar != null) {
      return registrar.activeContext();
    }
    return null;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "getStartTime":
        // Concatenating with "" sends the long as a string, so an unset value arrives as "-1"; the
        // reset afterwards makes a second call return "-1" until a setter runs again.
        result.success(interactionStartTime + "");
        interactionStartTime = -1;
        break;
      case "getPreheatStartTime":
        result.success(interactionPreheatStartTime + "");
        interactionPreheatStartTime = -1;
        break;
      case "getRefreshRate":
        final Context context = resolveContext();
        if (context != null) {
          final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
          // DisplayManager and its listener need API 17 (JELLY_BEAN_MR1), so older devices skip
          // the listener and only get the one-off lookup below.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && windowManager != null) {
            final DisplayManager mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            // The null check keeps repeated getRefreshRate calls from registering a second
            // listener.
            if (mDisplayManager != null && displayListener == null) {
              // One listener is registered per plugin instance and removed on detach.
              displayListener =
                  new DisplayManager.DisplayListener() {
                    @Override
                    public void onDisplayAdded(int displayId) {
                    }

                    @Override
                    public void onDisplayChanged(int displayId) {
                      // Snap the reported rate to the nearest common value, -1 if none fits
                      float refreshRate = windowManager.getDefaultDisplay().getRefreshRate();
                      float result;
                      // Each target has a window of plus or minus 3 Hz with open bounds, so 59.94
                      // becomes 60, while 75 or 100 fall between windows and become -1.
                      if (57 < refreshRate && refreshRate < 63) {
                        result = 60f;
                      } else if (77 < refreshRate && refreshRate < 83) {
                        result = 80f;
                      } else if (87 < refreshRate && refreshRate < 93) {
                        result = 90f;
                      } else if (117 < refreshRate && refreshRate < 123) {
                        result = 120f;
                      } else if (141 < refreshRate && refreshRate < 147) {
                        result = 144f;
                      } else {
                        result = -1;
                      }
                      // The local float result shadows the MethodChannel.Result parameter here;
                      // the snapped value is sent as an unsolicited call to Dart, not as a reply.
                      methodChannel.invokeMethod("updateRefreshRate", result);
                    }

                    @Override
                    public void onDisplayRemoved(int displayId) {
                    }
                  };
              // Passing a null handler delivers callbacks on the calling thread's looper.
              mDisplayManager.registerDisplayListener(displayListener, null);
              displayManager = mDisplayManager;
            }
          }
          if (windowManager != null) {
            // Uses the same snapping table as onDisplayChanged; a change to one table has to be
            // made in both, or the initial and pushed values will disagree.
            refreshRate = windowManager.getDefaultDisplay().getRefreshRate();
            if (57 < refreshRate && refreshRate < 63) {
              refreshRate = 60;
            } else if (77 < refreshRate && refreshRate < 83) {
              refreshRate = 80;
            } else if (87 < refreshRate && refreshRate < 93) {
              refreshRate = 90;
            } else if (117 < refreshRate && refreshRate < 123) {
              refreshRate = 120;
            } else if (141 < refreshRate && refreshRate < 147) {
              refreshRate = 144;
            } else {
              refreshRate = -1;
            }
          }
        }
        // When no context could be resolved, this replies with the cached value from an earlier
        // call, or the initial 60.
        result.success(refreshRate);
        break;
      default:
        result.notImplemented();
        break;
    }
  }

  /**
   * Called from native code; the value stays until getStartTime reads and clears it.
   */
  public static void setPageStartTime(long startTime) {
    interactionStartTime = startTime;
  }

  public static void setPagePreheatStartTime(long preheatStartTime) {
    interactionPreheatStartTime = preheatStartTime;
  }

}
