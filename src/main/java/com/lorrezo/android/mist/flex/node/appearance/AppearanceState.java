/*
 * Mutable appearance flags for one node path, shared between AppearanceHandler and
 * AppearanceRecord; timestamp holds the time of the last appearance check and starts at creation.
 */
package com.lorrezo.android.mist.flex.node.appearance;

import android.os.SystemClock;

/**
 * State object to store appearance state.
 *
 */
public final class AppearanceState {

  private static final String TAG = AppearanceState.class.getSimpleName();

  public boolean appearance = false;
  public boolean firstAppearance = true;
  public long timestamp = SystemClock.elapsedRealtime();

  /**
   * The timestamp is left as it is, so throttling still counts from the last check.
   */
  public void reset() {
    this.appearance = false;
    this.firstAppearance = true;
  }

  @Override
  public String toString() {
    return "{ " + TAG + ": { " +
            "appearance: " + this.appearance +
            ", firstAppearance：" + this.firstAppearance +
            ", timestamp：" + this.timestamp +
            " } }";
  }
}
