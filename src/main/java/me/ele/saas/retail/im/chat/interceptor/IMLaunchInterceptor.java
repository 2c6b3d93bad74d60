package me.ele.saas.retail.im.chat.interceptor;

import me.ele.im.limoo.activity.LIMLaunchIntent;
import me.ele.saas.retail.im.chat.launcher.OpenParams;

/**
 * One step in the chain that configures the chat launch intent. Returning true stops the chain and
 * false passes control to the next interceptor.
 */
public interface IMLaunchInterceptor {

    /**
     * 返回true 代表拦截 false代表继续走拦截器
     * @param launchIntentBuilder
     * @param openParams
     * @return
     */
    boolean intercept(LIMLaunchIntent.Builder launchIntentBuilder, OpenParams openParams);

}
