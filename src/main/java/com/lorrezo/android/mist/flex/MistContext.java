package com.lorrezo.android.mist.flex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityManager;

import com.lorrezo.android.mist.api.DisplayInfo;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.flex.bytecode.BCTemplate;
import com.lorrezo.android.mist.module.ModuleRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * What a rendering item shares with its nodes: the Android context, the env, the item and its
 * template, the display measures and the ui thread.
 */
public class MistContext {

    /**
     * Density of the last display a context was made for; text and drawables round with it.
     */
    public static float density = 1f;

    /**
     * A single main-looper handler shared by every context, so anything posted through it runs on
     * the ui thread.
     */
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    public Context context;
    public Env env;
    public MistItem item;
    public MistTemplateModelImpl templateModel;
    public BCTemplate bcTemplate;
    public Map<String, Object> envObject = new HashMap<String, Object>();
    public boolean isAccessibilityEnable;
    private boolean appxTemplate;
    private DisplayInfo displayInfo;

    public MistContext(Context context, Env env, MistItem item) {
        // The template model is taken from the item; a null item gives a null model and bytecode
        // template.
        this(context, env, item != null ? (MistTemplateModelImpl) item.getTemplateModel() : null);
        this.item = item;
    }

    public MistContext(Context context, Env env, MistTemplateModelImpl templateModel) {
        this.context = context;
        this.env = env;
        this.templateModel = templateModel;
        this.bcTemplate = templateModel != null ? templateModel.getBinaryTemplate() : null;
        // Counts as accessible only when the service is enabled and touch exploration is on; a
        // null context gives false.
        AccessibilityManager am = context != null
                ? (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE) : null;
        this.isAccessibilityEnable = am != null && am.isEnabled() && am.isTouchExplorationEnabled();
        // Sets the static density as a side effect of building the context.
        getDisplayInfo();
    }

    /**
     * The same item and template under another Android context.
     */
    public MistContext(Context context, MistContext other) {
        this(context, other.env, other.templateModel);
        this.item = other.item;
        this.appxTemplate = other.appxTemplate;
        // The map itself is shared, not copied, so a write through either context is seen by both.
        this.envObject = other.envObject;
    }

    public MistItem getMistItem() {
        return item;
    }

    public BCTemplate getBCTemplate() {
        return bcTemplate;
    }

    /**
     * The env's display info wins on every call; otherwise one is built from the context once and
     * kept. Each call rewrites the static density.
     */
    public DisplayInfo getDisplayInfo() {
        if (env != null && env.getDisplayInfo() != null) {
            displayInfo = env.getDisplayInfo();
        }
        if (displayInfo == null) {
            displayInfo = new DisplayInfo();
            displayInfo.fillContext(context);
        }
        density = displayInfo.getDensity();
        return displayInfo;
    }

    public ModuleRegistry getModuleRegistry() {
        // Unlike isAppX, this does not allow for a null env.
        return env.getModuleRegistry();
    }

    public boolean isAppX() {
        // Either flag is enough: the context's own template flag or the env's.
        return appxTemplate || (env != null && env.isAppX);
    }

    public void setAppxTemplate(boolean appxTemplate) {
        this.appxTemplate = appxTemplate;
    }

    public boolean isSnapMode() {
        return templateModel != null && templateModel.isSnapMode();
    }

    public boolean isDebug() {
        return MistCore.getInstance().isDebug();
    }

    public Handler getUiHandler() {
        return sUiHandler;
    }

    /**
     * Runs synchronously on the main thread, but only later when posted from another thread, so
     * callers must not rely on it having run.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sUiHandler.post(runnable);
        }
    }
}
