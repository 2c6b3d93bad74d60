/*
 * Turns per-activity start and stop callbacks into app-level foreground and background events by
 * counting started activities. The count rises in onActivityStarted and falls in
 * onActivityStopped, both under the instance lock. Only the 0→1 change fires onAppForeground, and
 * only the 1→0 change fires onAppBackground; the other lifecycle hooks do nothing.
 */
package jp.wasabeef.takt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LifecycleListener implements Application.ActivityLifecycleCallbacks {

  /**
   * May be null; both transitions check for null before calling it.
   */
  private final LifecycleCallbackListener callbackListener;

  /**
   * Activities started and not yet stopped. When one activity replaces another, the new one starts
   * before the old one stops, so the count goes 1→2→1 and no background event fires.
   */
  private int foregroundCount = 0;

  public LifecycleListener(final LifecycleCallbackListener callbackListener) {
    this.callbackListener = callbackListener;
  }

  @Override public void onActivityStarted(final Activity activity) {
    synchronized (this) {
      foregroundCount++;
      if (foregroundCount == 1) {
        if (callbackListener != null) {
          callbackListener.onAppForeground();
        }
      }
    }
  }

  @Override public void onActivityStopped(final Activity activity) {
    synchronized (this) {
      foregroundCount--;
      if (foregroundCount == 0) {
        if (callbackListener != null) {
          callbackListener.onAppBackground();
        }
      }
    }
  }

  @Override public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
  }

  @Override public void onActivityResumed(final Activity activity) {
  }

  @Override public void onActivityPaused(final Activity activity) {
  }

  @Override public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {
  }

  @Override public void onActivityDestroyed(final Activity activity) {
  }

  public interface LifecycleCallbackListener {

    void onAppForeground();

    void onAppBackground();
  }
}
