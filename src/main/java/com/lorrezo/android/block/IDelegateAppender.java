package com.lorrezo.android.block;

import java.util.List;

/**
 * Receives the adapter delegates that the blocks need, with the view type they start from.
 */
public interface IDelegateAppender {
    /**
     * Where the view type numbering for the blocks' delegates begins.
     */
    int getStartViewType();

    void doAppend(List<DynamicDelegate> delegate, int maxViewType);
}
