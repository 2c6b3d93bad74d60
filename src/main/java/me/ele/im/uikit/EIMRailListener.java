package me.ele.im.uikit;

/**
 * Given to the rail in onAttach.
 */
public interface EIMRailListener {
    void show();
}
