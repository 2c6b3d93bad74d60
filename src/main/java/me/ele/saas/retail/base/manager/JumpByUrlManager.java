package me.ele.saas.retail.base.manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valravel.ebai.util.AppUtils;

import me.ele.saas.retail.router.core.AppRouter;

/**
 * Hands a URL to the app's routers (saasretail://rn, saasretail://native?) or, for another app's
 * scheme, to the system.
 */
public class JumpByUrlManager {

    /**
     * @return true when the URL was handled here; paths such as /group/page are left to ARouter.
     */
    public static boolean jumpByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // App routes are tried before looking at the scheme.
        if (AppRouter.getInstance().supportRoute(url)) {
            AppRouter.getInstance().dispatch(url, null);
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        // With no scheme, or the app's own scheme without a route, false leaves the URL to the
        // caller, for example an ARouter path "/group/page".
        if (TextUtils.isEmpty(scheme) || "saasretail".equals(scheme)) {
            return false;
        }
        return start3rdPartyApp(url);
    }

    public static boolean start3rdPartyApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // This starts from the application context, not an activity, so it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppUtils.getApplicationContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
