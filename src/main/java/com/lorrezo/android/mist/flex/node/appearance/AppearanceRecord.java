/*
 * Carries appearance states from one render to the next, keyed by node path. During a render,
 * activate reads the states saved by the previous render from activeStates and files each state it
 * hands out in pendingStates. The next onBeforeRender turns those pending entries into the active
 * set, so a path not activated during a render loses its state after the following onBeforeRender.
 * onBeforeRender and onAfterRender bracket each render, and a repeated onBeforeRender before
 * onAfterRender is ignored.
 */
package com.lorrezo.android.mist.flex.node.appearance;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps appearance states of nodes across renders.
 *
 */
public final class AppearanceRecord {

  private static final boolean LOG_DEBUG = false;
  private static final boolean LOG_TRACE = false;
  private static final String TAG = AppearanceRecord.class.getSimpleName();

  private Map<String, AppearanceState> activeStates;
  private Map<String, AppearanceState> pendingStates;
  private boolean rendering;

  public AppearanceRecord() {
    this.activeStates = new HashMap<>();
    this.pendingStates = new HashMap<>();
    this.rendering = false;
  }

  public void onBeforeRender() {
    logVerbose("---onBeforeRender------------------------------------------------------------------");
    logVerbose("---onBeforeRender---rendering---" + this.rendering);

    printInfo("onBeforeRender");

    if (this.rendering) {
      return;
    }
    this.rendering = true;
    this.activeStates.clear();
    this.activeStates.putAll(this.pendingStates);
    this.pendingStates.clear();
  }

  public void onBeforeRender(String keyPrefix) {
    logVerbose("---onBeforeRender------------------------------------------------------------------");
    logVerbose("---onBeforeRender---rendering---" + this.rendering);
    logVerbose("---onBeforeRender---component---" + keyPrefix);

    printInfo("onBeforeRender-" + keyPrefix);

    if (this.rendering) {
      return;
    }
    this.rendering = true;

    // Entries outside the prefix stay pending, so components not being rendered keep their states
    // past this render. Example: pending a/x and b/y with prefix a gives active a/x and b/y, and
    // pending b/y only.
    Map<String, AppearanceState> saves = new HashMap<>();
    for (Map.Entry<String, AppearanceState> entry : this.pendingStates.entrySet()) {
      if (!entry.getKey().startsWith(keyPrefix)) {
        saves.put(entry.getKey(), entry.getValue());
      }
    }
    this.activeStates.clear();
    this.activeStates.putAll(this.pendingStates);
    this.pendingStates.clear();
    this.pendingStates.putAll(saves);
  }

  public void onAfterRender() {
    logVerbose("---onAfterRender-------------------------------------------------------------------");

    printInfo("onAfterRender");

    this.rendering = false;
  }

  public void onAfterRender(String key) {
    logVerbose("---onAfterRender-------------------------------------------------------------------");
    logVerbose("---onAfterRender---component---" + key);

    printInfo("onAfterRender-" + key);

    // The key is used only in the log message; both overloads just end the render.
    this.rendering = false;
  }

  public AppearanceState activate(String nodePath) {
    logVerbose("---activate------------------------------------------------------------------------");
    logVerbose("---activate---node---" + nodePath);

    AppearanceState state = this.activeStates.get(nodePath);
    if (state == null) {
      state = new AppearanceState();
    }
    // Filing it as pending keeps this state for the next render, and a second activate of the same
    // path in this render returns the same object.
    this.pendingStates.put(nodePath, state);
    return state;
  }

  private static String formatMessage(String msg) {
    Thread thread = Thread.currentThread();
    String threadName = thread.getName();
    long threadId = thread.getId();
    return TAG + " | " + threadName + "." + threadId + " | " + msg;
  }

  private void logVerbose(String msg) {
  }

  private static void printInfo(String tag) {
  }
}
