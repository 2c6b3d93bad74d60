package com.lorrezo.android.mist.flex.node.appearance;

/**
 * A node that reacts to appearance once activated.
 */
public interface AppearanceSensitive {
    /**
     * Until this is called the node ignores appearance; appearanceDeactivate undoes it.
     */
    void appearanceActivate();

    void appearanceDeactivate();
}
