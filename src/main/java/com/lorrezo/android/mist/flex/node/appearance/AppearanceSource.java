package com.lorrezo.android.mist.flex.node.appearance;

/**
 * Interface for appearance listener management.
 *
 */
public interface AppearanceSource {

  /**
   * Integer constant for unknown type source.
   */
  int TYPE_UNKNOWN = 0;

  /**
   * Integer constant for root type source.
   */
  int TYPE_ROOT = 1;

  /**
   * Integer constant for scrollable type source.
   */
  int TYPE_SCROLLABLE = 2;

  /**
   * Integer constant for switchable type source.
   */
  int TYPE_SWITCHABLE = 3;

  /**
   * Get the flag whether this source is enabled.
   *
   * @return the flag
   */
  boolean isAppearanceSource();

  /**
   * Get appearance source type.
   *
   * @return the type
   */
  int getAppearanceSourceType();

  /**
   * Add appearance listener to this source.
   *
   * @param listener the listener to be added
   */
  void addAppearanceListener(AppearanceListener listener);

  /**
   * Remove appearance listener from this source.
   *
   * @param listener the listener to be removed
   */
  void removeAppearanceListener(AppearanceListener listener);

  /**
   * Clear all appearance listeners of this source.
   */
  void clearAppearanceListeners();

  /**
   * Dispatch appearance state to all appearance listeners of this source.
   *
   * @param appearance the appearance state
   */
  void dispatchAppearance(boolean appearance);
}
