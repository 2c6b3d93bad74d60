package com.lorrezo.android.mist.flex.node;

/**
 * A backing view that remembers the node last mounted on it, so it can be reused for it.
 */
public interface IViewReusable {
    DisplayNode getMountedNode();

    /**
     * Replaces the node remembered before; the view holds only one mounted node.
     */
    void setMountedNode(DisplayNode node);
}
