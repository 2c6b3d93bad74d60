/*
 * Holds global expression functions by name in one HashMap behind a lazily created singleton. The
 * registration methods are synchronized and replace any existing entry, while get is a plain
 * lookup that returns null for unknown names.
 */
package com.lorrezo.android.mist.core.expression.function;

import android.util.Log;

import com.lorrezo.android.mist.core.expression.ExpressionContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Manager of the global function
 *
 */
public class GlobalFunctionManager {

    private static volatile GlobalFunctionManager instance;

    private static final Object lock = new Object();

    /**
     * The constructor is public, so instances created directly keep their own function maps,
     * separate from the getInstance singleton.
     */
    public GlobalFunctionManager(){}

    public static GlobalFunctionManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GlobalFunctionManager();
                }
            }
        }
        return instance;
    }

    private HashMap<String, AbsGlobalFunction> functions = new HashMap<>();

    /**
     * A null or empty map is ignored; its entries replace existing names without the warning that
     * the single-name methods log.
     */
    public synchronized void registerFunctions(Map<String, AbsGlobalFunction> globalFunctions) {
        if (globalFunctions == null || globalFunctions.isEmpty()) {
            return;
        }
        functions.putAll(globalFunctions);
    }

    /**
     * A repeated name logs a warning, and the new function still replaces the old one;
     * registerFunctionForce behaves the same way.
     */
    public synchronized void registerFunction(String name, AbsGlobalFunction function) {
        if (functions.containsKey(name)) {
            ExpressionContext.getLogger().log(Log.WARN, "Global function named '" + name + "' has been override.", null);
        }
        functions.put(name, function);
    }

    public synchronized void registerFunctionForce(String name, AbsGlobalFunction function) {
        if (functions.containsKey(name)) {
            ExpressionContext.getLogger().log(Log.WARN, "Global function named '" + name + "' has been override.", null);
        }
        functions.put(name, function);
    }

    public AbsGlobalFunction get(String name) {
        return functions.get(name);
    }

}
