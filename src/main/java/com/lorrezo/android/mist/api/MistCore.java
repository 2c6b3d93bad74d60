package com.lorrezo.android.mist.api;

import android.view.View;

import com.lorrezo.android.mist.core.Actor;
import com.lorrezo.android.mist.core.MistViewBinder;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.function.FunctionExecutorFactoryManager;
import com.lorrezo.android.mist.core.expression.function.InternalGlobalFunctions;
import com.lorrezo.android.mist.core.expression.function.TemplateFunctionExecutorFactory;
import com.lorrezo.android.mist.core.internal.TemplateSystem;

import java.util.List;

/**
 * The engine's single entry: holds the app's Config (providers for context, resources, logging)
 * and runs template download and view binding.
 */
public class MistCore {

    private static final MistCore sInstance = new MistCore();
    /**
     * Static so the debug flag can be read before any config is stored.
     */
    private static volatile boolean sDebug;
    /**
     * Guarded by the MistCore.class lock in init.
     */
    private static boolean sFunctionsReady;

    private volatile Config config;

    public static MistCore getInstance() {
        return sInstance;
    }

    /**
     * Debug flag readable before (and without) an instance's config.
     */
    public static boolean staticDebug() {
        return sDebug;
    }

    public void init(Config config) {
        // Rejected outright, so init never stores a null config.
        if (config == null) {
            throw new IllegalArgumentException("MistCore must be initialized with a config");
        }
        this.config = config;
        // Each init overwrites the config and the debug flag; the last call wins.
        sDebug = config.isDebug();
        if (config.getLogger() != null) {
            ExpressionContext.setTemplateLogger(config.getLogger());
        }
        // The function factory and global functions are set up only once per process, even if init
        // runs again or on several threads.
        synchronized (MistCore.class) {
            if (!sFunctionsReady) {
                FunctionExecutorFactoryManager.getInstance().setFactory(new TemplateFunctionExecutorFactory());
                InternalGlobalFunctions.init();
                sFunctionsReady = true;
            }
        }
        // Display metrics need an application context, so they are skipped when none is provided.
        if (config.getClientInfoProvider() != null
                && config.getClientInfoProvider().getApplicationContext() != null) {
            Config.initDisplayMetrics(config);
        }
    }

    public Config getConfig() {
        return config;
    }

    public boolean isDebug() {
        // False until init has stored a config.
        return config != null && config.isDebug();
    }

    public boolean downloadTemplate(Env env, List<TemplateModel> templates, long performanceToken) {
        return TemplateSystem.syncDownloadTemplates(env, templates);
    }

    public void bindView(TemplateModel model, View view, Object data, Actor actor) {
        MistViewBinder.from().bind(model.getEnv(), model, data, view, actor);
    }
}
