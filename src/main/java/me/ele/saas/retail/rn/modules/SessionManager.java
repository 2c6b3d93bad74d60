/*
 * Bridge module "SessionManager" that lets JS switch merchant and shop, read the current user, and
 * trigger login and logout. Merchant and shop choices are written to PassManager and reflected in
 * cookies through CookieDispatcher. Shop metadata from JS is kept in SessionDataManager, and
 * currentUser later reads it back. Selecting a merchant resets the shop to an empty string, so a
 * shop selection has to follow it.
 */
package me.ele.saas.retail.rn.modules;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.model.PassAccount;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.activity.login.BaseLoginListener;
import me.ele.saas.retail.activity.login.LoginManager;
import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.model.account.SessionMetaData;
import me.ele.saas.retail.net.CookieDispatcher;
import me.ele.saas.retail.router.NativeActivityDispatcher;
import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class SessionManager extends ReactContextBaseJavaModule {
    public SessionManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SessionManager";
    }

    @ReactMethod
    public void selectMerchant(String selected, Promise promise) {
        PassManager.getInstance().setSwitchMerchant(selected);
        // Cookies are cleared before updateCookies runs, so the rebuild follows the new merchant
        // with the shop already reset.
        PassManager.getInstance().setSwitchShop("");
        CookieDispatcher.clearCookie();
        CookieDispatcher.updateCookies();

        Bundle bundle = new Bundle();
        bundle.putBoolean("result", true);
        promise.resolve(Arguments.fromBundle(bundle));
    }

    @ReactMethod
    public void selectShop(String selected, ReadableMap info, Promise promise) {
        PassManager.getInstance().setSwitchShop(selected);
        // Besides being stored in PassManager, the selected shop is also set as the "BIZ_EXT_INFO"
        // cookie.
        CookieDispatcher.addCookie("BIZ_EXT_INFO", selected);


        // info is optional; when it is null the stored metadata keeps its previous value and
        // nothing is logged.
        if (info != null) {
            SessionMetaData sessionMetaData = SessionMetaData.fromMap(info.toHashMap());
            SessionDataManager.getInstance().setSessionMetaData(sessionMetaData);

            HashMap<String, Object> extra = new HashMap<>();
            extra.put("sessionMetaData", JSON.toJSONString(sessionMetaData));
            APFAnswers.getDefaultInstance().logTiming("selectShop", 1, extra, null, "SessionManager", APFAnswersLogLevel.Info);
        }

        // Both selection methods resolve {result: true} once their writes have run; they report no
        // failure case.
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", true);
        promise.resolve(Arguments.fromBundle(bundle));
    }

    @ReactMethod
    public void currentUser(Promise promise) {
        // The result combines three sources: "username" only when a session exists, every field
        // from the stored metadata's toBundle, and "saasToken", which is always present even when
        // it is null.
        Bundle bundle = new Bundle();

        com.valravel.ebai.login.model.PassAccount account = com.valravel.ebai.login.controller.PassManager.getInstance().getSession();

        if (account != null) {
            bundle.putString("username", account.getUname());
        }

        SessionMetaData sessionMetaData = SessionDataManager.getInstance().getSessionMetaData();
        if (sessionMetaData != null) {
            bundle.putAll(sessionMetaData.toBundle());
        }
        String token = PassManager.getInstance().getSaasToken();
        bundle.putString("saasToken", token);
        promise.resolve(Arguments.fromBundle(bundle));
    }

    @ReactMethod
    public void logout() {
        LoginManager.getInstance().logout();
    }

    @ReactMethod
    public void loginSuccess(ReadableMap info) {
        // The info map is not read. The listener is added before checkLogin(false) so it is in
        // place when that check runs.
        LoginManager.getInstance().addListener(new BaseLoginListener(true));
        LoginManager.getInstance().checkLogin(false);
    }

    /**
     * 更新账号token并跳转选择商户页面
     */
    @ReactMethod
    public void setNewSaasTokenAndAutoJumpSelectMerchantPage(String token) {
        // This requires an existing session, because getSession's result is used without a null
        // check. The token and flag are set on it and then saved back before the cookies are
        // rebuilt.
        PassAccount session = PassManager.getInstance().getSession();
        session.setSaasToken(token);
        session.setAlreadyBucLogin(true);
        PassManager.getInstance().setSession(session);
        CookieDispatcher.updateCookies();
        // 跳转选择商户页面
        NativeActivityDispatcher.toSwitchShop(AppLifecycleCallback.get().topActivity(), true);
    }
}
