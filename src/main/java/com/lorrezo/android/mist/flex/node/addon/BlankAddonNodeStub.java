/*
 * Fallback stub that DisplayAddonNode uses when the requested stub class cannot be instantiated;
 * it shows an empty View and claims no attribute or style.
 */
package com.lorrezo.android.mist.flex.node.addon;

import android.content.Context;
import android.view.View;

public class BlankAddonNodeStub extends AbsAddonStub {

    @Override
    public View createView(Context context, DisplayAddonNode displayAddonNode) {
        return new View(context);
    }

    @Override
    public void applyAttribute(View view, DisplayAddonNode node) {

    }

    @Override
    public boolean handleAttribute(String key, Object value) {
        return false;
    }

    @Override
    public boolean handleStyle(String key, Object value) {
        return false;
    }
}
