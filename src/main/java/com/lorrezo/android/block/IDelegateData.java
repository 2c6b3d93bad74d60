package com.lorrezo.android.block;

/**
 * One item of the block list; its key picks the adapter delegate that draws it.
 */
public interface IDelegateData {
    /**
     * Items with equal keys are drawn by the same delegate.
     */
    String uniqueKey();
}
