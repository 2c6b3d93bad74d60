/*
 * Defines a paging view that hosts page nodes in a content view and reports page changes and
 * scrolls. AutoRunner relies on autoScrollToNext and getCurrentPage. The paging node checks the
 * loop flag and content view to decide whether a pager can be reused.
 */
package com.lorrezo.android.mist.flex.node.paging;

import android.view.ViewGroup;

import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.scroll.ScrollAppearanceDelegate;

import java.util.List;

public interface IPager {
    void setChildren(List<DisplayNode> subNodes);

    void setChildren(List<DisplayNode> subNodes, ViewGroup parent);

    ViewGroup getContentView();

    int getCurrentPage();

    void autoScrollToNext();

    void autoScrollToPrevious();

    void setCurrentPage(int currentPage, boolean animate);

    void setScrollEnabled(boolean enabled);

    void setLoopScrollEnable(boolean enable);
    boolean getLoopScrollEnable();

    void setOnPageChangedListener(OnPageChangedListener listener);

    void setScrollAnimDuration(float interval);

    void setIsAppx(boolean isAppx);

    void setOnScrollListener(ScrollAppearanceDelegate.OnScrollListener onScrollListener);

    interface OnPageChangedListener {
        void OnPageChanged(int currentPage, int lastPage);
    }
}
