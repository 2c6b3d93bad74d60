package me.ele.saas.retail.helper;

import android.content.Context;
import android.text.TextUtils;

import com.valravel.retail.im.impl.IMManager;
import com.valravel.retail.im.impl.manager.conversation.ConversationParam;
import com.valravel.retail.im.impl.manager.event.EventParam;
import com.valravel.retail.im.impl.manager.helper.MangerHelper;
import com.valravel.retail.im.impl.manager.init.InitParam;
import com.valravel.retail.im.impl.manager.login.LoginParam;
import com.valravel.retail.im.impl.manager.search.SearchParam;
import com.valravel.retail.im.service.IIMManagerService;
import com.valravel.retail.servicebus.manager.ServiceManager;

import java.util.List;

import me.ele.im.base.AppName.AppNameType;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.industry.IndustryType;
import me.ele.im.uikit.EIMCallback;
import me.ele.im.uikit.LIMCallback;
import me.ele.im.uikit.search.EIMSearchResult;
import me.ele.saas.retail.activity.login.LoginManager;
import me.ele.saas.retail.im.listener.AuthStatusListener;
import me.ele.saas.retail.im.listener.ConnectStatusListener;
import me.ele.saas.retail.im.listener.ConversationListener;
import me.ele.saas.retail.im.listener.SassLoginListener;
import me.ele.saas.retail.im.login.FetchTokenCallback;
import me.ele.saas.retail.im.login.IMGetUserIdResponse;
import me.ele.saas.retail.im.login.IMLoginListener;
import me.ele.saas.retail.im.login.IMRequestCallback;
import me.ele.saas.retail.mtop.callback.MtopDataCallback;
import me.ele.saas.retail.service.IMService;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The app's entry to IM, in the order com.valravel.Test shows: init once, then login with the IM
 * user id that the gateway gives for the app's login (its token fetched by FetchTokenCallback),
 * then the event listeners; logout, the conversation list and search go through the same
 * service.
 */
public class IMHelper {
    public static final String IM_APP_KEY = "retail-saas-im";

    /**
     * Guarded by the class lock in init. It is set only after the init call and the listener
     * registration, so if either throws, a later call tries again.
     */
    private static boolean inited;

    private static IIMManagerService service() {
        return ServiceManager.getInstance().getService(IMManager.class);
    }

    /**
     * Runs at most once. login calls it every time, and the flag keeps SassLoginListener from
     * being added twice.
     */
    public static synchronized void init(Context context) {
        if (inited) return;
        // The application context is passed, so the long-lived IM service is never handed the
        // caller's activity.
        service().init(new InitParam.Builder().context(context.getApplicationContext())
                .appKey(IM_APP_KEY)
                .appNameType(AppNameType.AELOPHY_APP)
                .industryType(IndustryType.RETAIL_SAAS)
                .deviceId("")
                .env(EIMClient.EIMEnv.ONLINE)
                .build());
        // IM leaves with the app's login: the app's logout logs out of IM too.
        LoginManager.getInstance().addListener(new SassLoginListener());
        inited = true;
    }

    /**
     * Safe to call without a prior init. The IM user id comes from the gateway before the IM login
     * starts. The listener may be null, and every failure reaches it as onFailed(code, message).
     */
    public static void login(final Context context, final IMLoginListener listener) {
        init(context);
        IMService.getIMUserId(new MtopDataCallback<IMGetUserIdResponse>() {
            @Override
            public void onRequestComplete(String errorCode, String errorMessage, IMGetUserIdResponse response) {
                // An answer without an IM user id counts as a failure. The gateway's error code
                // and message are passed on as they are and may be empty.
                if (response == null || TextUtils.isEmpty(response.imLoginUserId)) {
                    if (listener != null) listener.onFailed(errorCode, errorMessage);
                    return;
                }
                service().login(new LoginParam.Builder().context(context)
                        .useId(response.imLoginUserId)
                        .roleType(EIMRoleModel.EIMRoleType.AELOPHY_APP)
                        .eIMRequestCallback(new IMRequestCallback(listener) {
                            @Override
                            public void onSuccess(String imUserId) {
                                // The IM user id ({role}{user}) that list, search, chats and logout use.
                                MangerHelper.setRolePrefixedUserId(imUserId);
                                // The id is stored before the listener hears of success, so the
                                // listener already finds it in MangerHelper.
                                super.onSuccess(imUserId);
                            }
                        })
                        .fetchToken(new FetchTokenCallback())
                        .build());
            }

            @Override
            public void onCallError(int httpCode, MtopResponse mtopResponse, String content, Object extra) {
                // The base callback's own error handling runs before the listener is told.
                super.onCallError(httpCode, mtopResponse, content, extra);
                if (listener != null) {
                    // Without a response, the HTTP code and the raw content stand in for code and
                    // message. Otherwise the gateway's ret code and message are used.
                    listener.onFailed(mtopResponse == null ? String.valueOf(httpCode) : mtopResponse.getRetCode(),
                            mtopResponse == null ? content : mtopResponse.getRetMsg());
                }
            }
        });
    }

    /**
     * Meant to follow login, as the class comment orders. Each call builds fresh listener objects.
     */
    public static void listenEvent() {
        service().listenEvent(new EventParam.Builder()
                .authStatusListener(new AuthStatusListener())
                .connectStatusListener(new ConnectStatusListener())
                .conversationListener(new ConversationListener())
                .build());
    }

    /**
     * Logs out the IM user id stored at the last successful login.
     */
    public static void logout(Context context, EIMRequestCallback<Void> callback) {
        service().logout(new LoginParam.Builder().context(context)
                .useId(MangerHelper.getRolePrefixedUserId())
                .eIMRequestCallback(callback)
                .build());
    }

    /**
     * Lists conversations for the IM user id stored at login. Offset and count are passed through
     * unchecked.
     */
    public static void getConversationList(int offset, int count, EIMCallback<List<EIMConversation>> callback) {
        service().getConversationList(new ConversationParam.Builder()
                .useId(MangerHelper.getRolePrefixedUserId())
                .offset(offset)
                .count(count)
                .eimCallback(callback)
                .build());
    }

    /**
     * Searches as the IM user id stored at login. Offset and maxNum are passed through unchecked.
     */
    public static void searchChatByKeyword(String keyword, int offset, int maxNum, LIMCallback<List<EIMSearchResult>> callback) {
        service().searchChatByKeyword(new SearchParam.Builder()
                .keyword(keyword)
                .userId(MangerHelper.getRolePrefixedUserId())
                .offset(offset)
                .maxNum(maxNum)
                .limCallback(callback)
                .build());
    }
}
