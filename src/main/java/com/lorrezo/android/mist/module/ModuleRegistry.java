package com.lorrezo.android.mist.module;

import java.util.Map;

public class ModuleRegistry {

    private final Map<Class<? extends BaseModule>, BaseModule> modules;

    public ModuleRegistry()
    {
        modules = BaseModule.init();
    }

    /**
     * Register a module instance for the given module class.
     */
    public void registerModule(Class<? extends BaseModule> moduleClass, BaseModule moduleInstance) {
        // A later registration for the same class replaces the earlier instance.
        modules.put(moduleClass, moduleInstance);
    }

    /**
     * Get a module class instance.
     */
    public <T extends BaseModule> T getModule(Class<T> moduleClass) {
        BaseModule module = modules.get(moduleClass);
        // Unchecked cast; returns null when nothing is registered for the class.
        return (T)module;
    }
}
