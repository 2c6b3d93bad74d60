package com.lorrezo.android.mist.module;

import java.util.HashMap;
import java.util.Map;

/**
 * A pluggable part of the engine, looked up by its class in an env's ModuleRegistry.
 */
public class BaseModule {

    /**
     * The modules every registry starts with.
     */
    static Map<Class<? extends BaseModule>, BaseModule> init() {
        // Each call builds a new map and a new NodeModule, so registries never share node types.
        Map<Class<? extends BaseModule>, BaseModule> modules = new HashMap<>();
        modules.put(MistResourceModule.class, MistResourceModule.get());
        modules.put(NodeModule.class, new NodeModule());
        return modules;
    }
}
