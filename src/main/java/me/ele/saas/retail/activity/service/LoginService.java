/*
 * Sends two account calls over MTOP with the result delivered only through the given callback: a
 * login-info check sent as a request object, and a logout sent by API name with an empty parameter
 * map.
 */
package me.ele.saas.retail.activity.service;

import java.util.Collections;

import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.mtop.MtopManager;
import me.ele.saas.retail.mtop.callback.MtopJsonCallback;
import me.ele.saas.retail.net.CookieDispatcher;

public class LoginService {
    public static void checkLogin(MtopJsonCallback callback) {
        // Cookies are refreshed before the check request is built and sent.
        CookieDispatcher.updateCookies();
        MtopEleNewretailEbaiAccountReadMtopServiceCheckLoginRequest request = new MtopEleNewretailEbaiAccountReadMtopServiceCheckLoginRequest();
        MtopManager.sendRequest(AppLifecycleCallback.get().getContext(), request, callback);
    }

    public static void logout(MtopJsonCallback callback) {
        MtopManager.requestMtop("mtop.tc.ele.saas.account.user.logout", Collections.emptyMap(), callback);
    }
}
