/*
 * Keeps an ordered list of appearance listeners, created on the first add, and passes each
 * appearance flag to them in the order they were added.
 */
package com.lorrezo.android.mist.flex.node.appearance;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatcher for appearance state notification.
 *
 */
public final class AppearanceDispatcher {

  private List<AppearanceListener> listeners;

  public AppearanceDispatcher() {}

  public void dispatch(boolean appearance) {
    // Before any add there is no list, so dispatch, remove and clear do nothing.
    if (this.listeners == null) {
      return;
    }
    for (AppearanceListener listener : this.listeners) {
      listener.onAppearance(appearance);
    }
  }

  public void addListener(AppearanceListener listener) {
    if (this.listeners == null) {
      this.listeners = new ArrayList<>();
    }
    // Duplicates are rejected by equals, so a listener added twice is called once and a single
    // remove takes it out.
    if (this.listeners.contains(listener)) {
      return;
    }
    this.listeners.add(listener);
  }

  public void removeListener(AppearanceListener listener) {
    if (this.listeners == null) {
      return;
    }
    this.listeners.remove(listener);
  }

  public void clearListeners() {
    if (this.listeners == null) {
      return;
    }
    this.listeners.clear();
  }
}
