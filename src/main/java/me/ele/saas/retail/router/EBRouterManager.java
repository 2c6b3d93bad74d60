/*
 * Installs a global ERouter processor for string URLs. It drops empty URLs and gives
 * JumpByUrlManager the first chance to consume each URL. Any remaining URL is parsed and handed to
 * ARouter for navigation. Any exception raised while parsing the URL or building the route is
 * caught and ignored.
 */
package me.ele.saas.retail.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.exception.HandlerException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.erouter.processor.ERouterProcessor;

import me.ele.saas.retail.base.manager.JumpByUrlManager;

public class EBRouterManager {

    public static String TAG = EBRouterManager.class.getSimpleName();

    /**
     * 初始化 ERouter Processor
     */
    public static void initProcessor() {

        ERouter.registerProcessor(new ERouterProcessor() {
            @Override
            public void route(Context context, String url) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                // A true return means the URL was already handled, so ARouter is not tried.
                if (JumpByUrlManager.jumpByUrl(url)) {
                    return;
                }

                try {
                    Uri route = Uri.parse(url);

                    final String path = route.getPath();
                    // The group is the text between the first and second slash: for the path
                    // /login/manualLogin, end is 6 and the group is login. A path with no second
                    // slash makes end -1, so substring throws and the catch below swallows it. A
                    // path starting with // gives an empty group and the explicit exception.
                    final int start = 1;
                    final int end = path.indexOf("/", start);
                    final String defaultGroup = path.substring(start, end);

                    if (TextUtils.isEmpty(defaultGroup)) {
                        throw new HandlerException("ARouter::Extract the default group failed! " +
                                "There's nothing between 2 '/'!");
                    }
                    ARouter.getInstance().build(route).navigation(context, new NavCallback() {

                        @Override
                        public void onArrival(Postcard postcard) {

                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            super.onLost(postcard);
                        }



                    });
                } catch (Exception e) {
                    // malformed routes are ignored
                }
            }

        });

    }
}
