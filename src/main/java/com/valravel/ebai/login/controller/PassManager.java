/*
 * Process-wide entry point for login state. It holds the PassConfiguration set by init and
 * forwards each session, token, merchant, shop and custom-argument read or write to the PassCache
 * singleton, using the configuration's Context to bind its preferences. Before init, writes are
 * dropped, reads return null and isLogin returns false. Logged-in status depends only on a
 * non-empty WMUss value, and setSession keeps the cached saas token in step with the session.
 */
package com.valravel.ebai.login.controller;

import android.text.TextUtils;

import com.valravel.ebai.login.model.CustomArgModel;
import com.valravel.ebai.login.model.PassAccount;

import java.util.List;

public class PassManager {

    /**
     * Null until init, and replaced by each later init call.
     */
    private PassConfiguration mPassConfiguration;

    private PassManager() {}

    public static PassManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * Synchronized, so concurrent init calls replace the reference one at a time; a null argument
     * throws and keeps the previous configuration.
     */
    public synchronized void init(PassConfiguration passConfiguration) {
        if (passConfiguration == null) {
            throw new IllegalArgumentException(getClass().getSimpleName()
                    + " initialized failed: PassConfiguration can't be null");
        }
        mPassConfiguration = passConfiguration;
    }

    public PassConfiguration getConfiguration() {
        return mPassConfiguration;
    }

    public boolean isLogin() {
        if (mPassConfiguration == null) {
            return false;
        }
        // Each call passes the Context, but PassCache binds its preferences only the first time a
        // non-null one arrives.
        return !TextUtils.isEmpty(PassCache.getInstance(mPassConfiguration.getContext()).getWMUss());
    }

    public void setWMUss(String wmuss) {
        if (mPassConfiguration != null) {
            PassCache.getInstance(mPassConfiguration.getContext()).setWMUss(wmuss);
        }
    }

    public void setSaasToken(String saasToken) {
        if (mPassConfiguration != null) {
            PassCache.getInstance(mPassConfiguration.getContext()).setSaasToken(saasToken);
        }
    }

    public String getSaasToken() {
        if (mPassConfiguration == null) {
            return null;
        }
        return PassCache.getInstance(mPassConfiguration.getContext()).getSaasToken();
    }

    public boolean isBucAccount() {
        PassAccount session = getSession();
        // False both when no session is stored and before init, since getSession returns null in
        // either case.
        return session != null && session.isBucAccount();
    }

    public void setSwitchMerchant(String merchant) {
        if (mPassConfiguration != null) {
            PassCache.getInstance(mPassConfiguration.getContext()).setSwitchMerchant(merchant);
        }
    }

    public String getSwitchMerchant() {
        if (mPassConfiguration == null) {
            return null;
        }
        return PassCache.getInstance(mPassConfiguration.getContext()).getSwitchMerchant();
    }
    
    public void setSwitchShop(String shop) {
        if (mPassConfiguration != null) {
            PassCache.getInstance(mPassConfiguration.getContext()).setSwitchShop(shop);
        }
    }

    public String getSwitchShop() {
        if (mPassConfiguration == null) {
            return null;
        }
        return PassCache.getInstance(mPassConfiguration.getContext()).getSwitchShop();
    }

    public void setSession(PassAccount session) {
        if (mPassConfiguration != null) {
            PassCache.getInstance(mPassConfiguration.getContext()).setSession(session);
            // A null session clears the saas token, which PassCache stores as "". Otherwise the
            // token is copied from the new session, so the two writes stay in order.
            setSaasToken(session != null ? session.getSaasToken() : null);
        }
    }

    public PassAccount getSession() {
        if (mPassConfiguration == null) {
            return null;
        }
        // PassCache reads the stored JSON only when no session is held in memory.
        return PassCache.getInstance(mPassConfiguration.getContext()).getSession();
    }

    public List<CustomArgModel> getCustomArgs() {
        if (mPassConfiguration == null) {
            return null;
        }
        return PassCache.getInstance(mPassConfiguration.getContext()).getCustomArgs();
    }

    public void setCustomArgs(List<CustomArgModel> customArgs) {
        if (mPassConfiguration != null) {
            PassCache.getInstance(mPassConfiguration.getContext()).setCustomArgs(customArgs);
        }
    }

    public void clearCache() {
        if (mPassConfiguration != null) {
            // Resets every cached value and wipes the preferences file; the configuration stays
            // set, so isLogin afterwards returns false.
            PassCache.getInstance(mPassConfiguration.getContext()).clearCache();
        }
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call through the holder class.
         */
        private static final PassManager INSTANCE = new PassManager();
    }
}
