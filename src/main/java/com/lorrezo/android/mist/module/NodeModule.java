package com.lorrezo.android.mist.module;

import java.util.HashMap;
import java.util.Map;

/**
 * Node types an env adds: node creator class names and AppX addon stub class names by type.
 */
public class NodeModule extends BaseModule {

    private final Map<String, String> nodeCreator = new HashMap<>();
    private final Map<String, String> appXAddonNodeStub = new HashMap<>();

    /**
     * Returns the live map; node types are added by putting into it.
     */
    public Map<String, String> getNodeCreator() {
        return nodeCreator;
    }

    public Map<String, String> getAppXAddonNodeStub() {
        return appXAddonNodeStub;
    }
}
