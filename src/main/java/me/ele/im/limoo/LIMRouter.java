/*
 * Routes a scheme string to one of two handlers. If the scheme parsed by LIMScheme is "limoo", the
 * plugin manager handles it. Any other scheme is passed unchanged to the registered
 * NavRouterInterface, or silently dropped when none is registered. One static field holds that
 * handler for all callers.
 */
package me.ele.im.limoo;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import me.ele.im.limoo.plugin.LIMPluginManager;
import me.ele.im.limoo.plugin.LIMScheme;

public class LIMRouter {
    public static final String TAG = LIMRouter.class.getSimpleName();
    private static NavRouterInterface sNavRouterInterface = null;

    public static void excuteScheme(Context context, String scheme, Map intParams) {
        if (TextUtils.equals("limoo", new LIMScheme(context, scheme, intParams).getScheme())) {
            LIMPluginManager.excuteScheme(new LIMScheme(context, scheme, intParams));
        }  else {
            // The field is read once into a local, so a concurrent setNavRouterInterface(null)
            // cannot clear it between the null check and the call.
            NavRouterInterface navRouterInterface = sNavRouterInterface;
            if (navRouterInterface != null) {
                navRouterInterface.excuteScheme(context, scheme, intParams);
            }
        }
    }

    public static void setNavRouterInterface(NavRouterInterface ni) {
        sNavRouterInterface = ni;
    }

    public interface NavRouterInterface {
        void excuteScheme(Context context, String scheme, Map intParams);
    }


}
