/*
 * Process-wide registry of FunctionExecutorFactory objects: a lazily created singleton holds one
 * default factory plus factories keyed by identifier, and a lookup by an unregistered identifier
 * falls back to the default.
 */
package com.lorrezo.android.mist.core.expression.function;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FunctionExecutorFactoryManager {
    public static final String FACTORY_CONTEXT_IDENTIFIER = "_$$_func_exec_factory_key_$$_";

    private static volatile FunctionExecutorFactoryManager instance;

    private static final Object lock = new Object();

    private FunctionExecutorFactory factory;

    private Map<String, FunctionExecutorFactory> factories = Collections.synchronizedMap(new HashMap<String, FunctionExecutorFactory>());

    /**
     * Double-checked locking on the volatile instance creates the manager once, even when it is
     * first requested from several threads.
     */
    public static FunctionExecutorFactoryManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FunctionExecutorFactoryManager();
                }
            }
        }
        return instance;
    }

    public FunctionExecutorFactory getFactory() {
        return factory;
    }

    public void setFactory(FunctionExecutorFactory factory) {
        this.factory = factory;
    }

    /**
     * When nothing is registered under identifier, returns the default factory, which is null
     * until setFactory is called. A later registerFactory with the same identifier replaces the
     * earlier one.
     */
    public FunctionExecutorFactory getFactory(String identifier) {
        FunctionExecutorFactory executorFactory = factories.get(identifier);
        if (executorFactory == null) {
            return this.factory;
        }
        return  executorFactory;
    }


    /**
     * 注册工厂，线程安全
     */
    public void registerFactory(String identifier, FunctionExecutorFactory factory) {
        factories.put(identifier, factory);
    }

}
