package com.lorrezo.android.mist.flex.node.appearance;

import com.lorrezo.android.mist.flex.node.DelegateNode;

/**
 * Node could notify it's own visual appearance state.
 *
 */
public interface AppearanceNode extends DelegateNode {

  /**
   * Get appearance infrastructure.
   *
   * @return the appearance infrastructure
   */
  AppearanceRecord getAppearanceRecord();
}
