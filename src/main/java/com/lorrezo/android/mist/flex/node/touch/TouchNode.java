package com.lorrezo.android.mist.flex.node.touch;

import com.lorrezo.android.mist.flex.node.DelegateNode;

/**
 * A node whose touch events a TouchHandler dispatches.
 */
public interface TouchNode extends DelegateNode {
}
