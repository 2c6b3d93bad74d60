/*
 * Carries what LoginManager needs to start an IM login: role, Android context, user id, request
 * callback and token fetcher. The nested Builder writes into one private instance, and build()
 * returns it without checks. Every field stays null unless its setter runs.
 */
package com.valravel.retail.im.impl.manager.login;

import android.content.Context;

import com.valravel.retail.im.service.model.BaseParam;

import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.EIMRoleModel;
import me.ele.im.limoo.IFetchToken;

public class LoginParam extends BaseParam{
    /**
     * Its type field is turned into a string for loginIM, so the role must be set before login or
     * the call throws.
     */
    private EIMRoleModel.EIMRoleType roleType;
    private Context context;
    private String useId;
    private EIMRequestCallback eimRequestCallback;
    /**
     * LoginManager wraps this and calls it for every token fetch the login makes.
     */
    private IFetchToken fetchToken;

    public IFetchToken getFetchToken() {
        return fetchToken;
    }

    private LoginParam() {

    }

    public EIMRequestCallback getEimRequestCallback() {
        return eimRequestCallback;
    }

    public EIMRoleModel.EIMRoleType getRoleType() {
        return roleType;
    }

    public Context getContext() {
        return context;
    }

    public String getUseId() {
        return useId;
    }

    public static class Builder{
        /**
         * All setters mutate this one instance, so a built param still changes if the Builder is
         * used again.
         */
        private LoginParam param = new LoginParam();
        public Builder roleType(EIMRoleModel.EIMRoleType roleType) {
            this.param.roleType = roleType;
            return this;
        }

        public Builder context(Context context) {
            this.param.context = context;
            return this;
        }

        /**
         * Used as the login id and stored in MangerHelper as the plain user id.
         */
        public Builder useId(String useId) {
            this.param.useId = useId;
            return this;
        }

        public Builder eIMRequestCallback(EIMRequestCallback callback) {
            this.param.eimRequestCallback = callback;
            return this;
        }

        public Builder fetchToken(IFetchToken fetchToken) {
            this.param.fetchToken = fetchToken;
            return this;
        }

        public LoginParam build(){
            return param;
        }
    }
}
