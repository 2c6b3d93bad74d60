/*
 * Boots the Mist SDK with a MistConfig, records the application context that MistConfig's client
 * info provider returns, and registers a template loader with MistTemplateMananger. It also holds
 * a shared Env whose template action listener routes executed URLs through ERouter and whose item
 * controller class is MistItemController.
 */
package me.ele.saas.retail.im.mist;

import android.content.Context;
import android.view.View;

import com.valravel.ebai.erouter.ERouter;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.delegate.ViewDelegate;
import com.lorrezo.android.mist.flex.ItemController;
import com.lorrezo.android.mist.flex.MistContext;

import java.util.Map;

import me.ele.im.base.mist.MistTemplateMananger;

import me.ele.saas.retail.im.mist.action.MistItemController;
import me.ele.saas.retail.im.mist.adapter.MistLoaderAdapter;

public class MistInitManager {

    public static final Env env = new DemoEnv();

    /**
     * Set only by init; null before it runs.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context) {
        MistConfig config = new MistConfig();
        // create must precede MistCore init so every provider slot is filled when the SDK receives
        // the config.
        config.create();
        MistCore.getInstance().init(config);
        appContext = context;
        MistTemplateMananger.INT().setLoadlistener(context, new MistLoaderAdapter());
    }

    public static class DemoEnv extends Env {
        public DemoEnv() {
            this.packageName = "com.example";
            this.templateActionListener = new DemoMistTemplateActionListener();
        }

        static class DemoMistTemplateActionListener implements TemplateActionListener {

            /**
             * The tap, click and attach callbacks are empty, so those template actions have no
             * effect here.
             */
            @Override
            public void onTap(MistContext context, View view, Map<String, Object> data, Map extendInfo) {

            }

            @Override
            public void onClick(ViewDelegate viewDelegate, Map<String, Object> data, Map extendInfo) {

            }

            @Override
            public void onAttach(MistContext context, View view, Map<String, Object> data, Map extendInfo) {

            }

            @Override
            public void onAttachOnce(MistContext context, View view, Map<String, Object> data, Map extendInfo) {

            }

            @Override
            public boolean onExecuteUrl(String s, Map map) {
                // Every URL is handed to ERouter with the stored application context and reported
                // as handled by returning true.
                ERouter.route(MistInitManager.getAppContext(), s);
                return true;
            }
        }

        @Override
        public Class<? extends ItemController> getItemControllerClass() {
            return MistItemController.class;
        }
    }

}
