/*
 * Update state for one plugin. A failed task also reports DOWNLOADING.
 */
package com.valravel.ebai.web.plugin;

public enum WebPluginUpdateState {
    DOWNLOADING(0),
    DOWNLOADED(1);

    public int value;

    WebPluginUpdateState(int value) {
        this.value = value;
    }


}
