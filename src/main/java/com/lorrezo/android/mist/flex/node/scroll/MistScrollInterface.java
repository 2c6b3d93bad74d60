package com.lorrezo.android.mist.flex.node.scroll;

import android.graphics.Rect;
import android.view.View;

import com.lorrezo.android.mist.flex.MistItem;

/**
 * The scroll views of a scroll node (vertical and horizontal).
 */
public interface MistScrollInterface {
    View getScrollContent();

    int getScrollDirection();

    void setMistItem(MistItem item);

    void setOnScrollListener(ScrollAppearanceDelegate.OnScrollListener scrollListener);

    /**
     * scrollRect is the visible area against which children are checked; force is passed on as
     * given.
     */
    void triggerChildrenAppeared(Rect scrollRect, boolean force);
}
