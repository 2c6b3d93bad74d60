package com.lorrezo.android.mist.flex.node.appearance;

/**
 * Told when a source (root, scroll, pager) appears on or leaves the screen.
 */
public interface AppearanceListener {
    /**
     * True when the source comes on screen, false when it leaves it.
     */
    void onAppearance(boolean appearance);
}
