/*
 * Starts an IM login only when LIMManager says the role-prefixed id from MangerHelper is not
 * logged in. Before logging in, it stores the param's plain user id in MangerHelper. It then calls
 * loginIM and wraps the param's token fetcher so that each token request is relayed to it.
 */
package com.valravel.retail.im.impl.manager.login;

import com.valravel.retail.im.impl.manager.helper.MangerHelper;

import me.ele.im.base.user.EIMAuthResultCallback;
import me.ele.im.limoo.IFetchToken;
import me.ele.im.limoo.LIMManager;
import me.ele.im.limoo.network.RequestTokenBody;

public class LoginManager {

    public static void login(final LoginParam param) {
        // The check uses the stored role-prefixed id, while loginIM gets the param's plain id.
        // When the check says logged in, nothing is stored or called, and the request callback is
        // not invoked.
        if (!LIMManager.isLogin(MangerHelper.getRolePrefixedUserId())) {
            MangerHelper.setUserId(param.getUseId());
            LIMManager.loginIM(param.getContext(), param.getUseId(),
                    String.valueOf(param.getRoleType().type),
                    param.getEimRequestCallback(),
                    new IFetchToken() {
                        @Override
                        public void onFetch(String s, RequestTokenBody requestTokenBody,
                                            EIMAuthResultCallback eimAuthResultCallback) {
                            // Passes all three arguments through unchanged, so fetchToken must be
                            // set on the param.
                            param.getFetchToken().onFetch(s, requestTokenBody, eimAuthResultCallback);
                        }

                    }, true);
        }
    }
}
