package com.lorrezo.android.mist.flex.node.scroll;

/**
 * A node whose content scrolls; children read its offsets (in dp) to place themselves.
 */
public interface IScrollOffset {
    /**
     * In dp, not pixels.
     */
    float getScrollTop();

    float getScrollLeft();
}
