/*
 * Exposes instant-messaging operations to JavaScript, each method forwarding to IMHelper or
 * IMService and settling the supplied promise from the asynchronous callback. Login and logout
 * resolve with the shape built by getResult and record an "IM_login" or "IM_logout" timing event
 * on both success and failure. Conversation listing and keyword search convert SDK results through
 * ConverterHelper. The methods that read a map reject with ERROR_ILLEGAL_ARGUMENT when it is null,
 * except complaint submission, which falls back to empty strings.
 */
package me.ele.saas.retail.rn.modules;

import android.os.Bundle;

import com.valravel.retail.im.impl.manager.helper.MangerHelper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.uikit.LIMCallback;
import me.ele.im.uikit.search.EIMSearchResult;
import me.ele.saas.retail.base.tracker.Trackers;
import me.ele.saas.retail.helper.IMHelper;
import me.ele.saas.retail.im.converter.ConverterHelper;
import me.ele.saas.retail.im.login.IMLoginListener;
import me.ele.saas.retail.mtop.callback.MtopDataCallback;
import me.ele.saas.retail.service.IMService;

import mtopsdk.mtop.domain.MtopResponse;

public class IMManager extends ReactContextBaseJavaModule {

    public IMManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "IMManager";
    }

    @ReactMethod
    public void login(final Promise promise) {
        IMHelper.login(getReactApplicationContext(), new IMLoginListener() {
            @Override
            public void onSuccess(String userId) {
                // Resolves with {success: true, extraInfo: {userId}} for the id handed to the
                // listener; the promise is settled before the tracking and foreground calls, so a
                // failure in either cannot change what JavaScript receives.
                WritableMap result = getResult(userId, true);
                promise.resolve(result);
                // IM上报
                Trackers.timingBuilder("IM_login", 1L).log();
                // Exceptions from EIMClient.onAppEnterForeground are printed and swallowed so they
                // do not escape the login listener.
                try {
                    EIMClient.onAppEnterForeground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                promise.reject(code, msg);
                // IM上报
                Trackers.timingBuilder("IM_login", 1L).extra("errorCode", code).extra("error", msg).log();
            }
        });
    }

    @ReactMethod
    public void logout(final Promise promise) {
        IMHelper.logout(getReactApplicationContext(), new EIMRequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The resolved userId comes from MangerHelper.getRolePrefixedUserId() at the
                // moment logout completes, not from any argument.
                WritableMap result = getResult(MangerHelper.getRolePrefixedUserId(), true);
                promise.resolve(result);
                // IM上报
                Trackers.timingBuilder("IM_logout", 1L).log();
            }

            @Override
            public void onFailed(String code, String msg) {
                promise.reject(code, msg);
                // IM上报
                Trackers.timingBuilder("IM_logout", 0L).extra("errorCode", code).extra("error", msg).log();
            }
        });
    }

    @ReactMethod
    public void getEIMConversationList(ReadableMap map, final Promise response) {
        if (map != null) {
            // Paging reads the "count" key here, while searchChatByKeyword reads "maxNum" for the
            // same limit.
            int offset = map.getInt("offset");
            int maxNum = map.getInt("count");
            IMHelper.getConversationList(offset, maxNum,
                    eimConversations -> response.resolve(ConverterHelper.fromEIMConversations(eimConversations)));
        } else {
            response.reject("ERROR_ILLEGAL_ARGUMENT", "input args invalid");
        }

    }

    /**
     * Builds the result through Bundles so Arguments.fromBundle turns the nested extraInfo bundle
     * into a nested map, giving {success, extraInfo: {userId}}.
     */
    private WritableMap getResult(String userId, boolean success) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", success);
        Bundle extraInfo = new Bundle();
        extraInfo.putString("userId", userId);
        bundle.putBundle("extraInfo", extraInfo);
        return Arguments.fromBundle(bundle);
    }

    @ReactMethod
    public void searchChatByKeyword(ReadableMap map, final Promise promise) {
        if (map != null) {
            String keyword = map.getString("keyword");
            int offset = map.getInt("offset");
            int maxNum = map.getInt("maxNum");
            IMHelper.searchChatByKeyword(keyword, offset, maxNum, new LIMCallback<List<EIMSearchResult>>() {

                @Override
                public void onResult(List<EIMSearchResult> searchResults) {
                    WritableArray results = ConverterHelper.fromEIMSearchResults(searchResults);
                    promise.resolve(results);
                }

                @Override
                public void onError(int code, String msg) {
                    // The SDK's integer error code is turned into a string because promise
                    // rejection codes are strings.
                    promise.reject(String.valueOf(code), msg);
                }
            });
        } else {
            promise.reject("ERROR_ILLEGAL_ARGUMENT", "input args invalid");
        }

    }

    @ReactMethod
    public void submitUserComplain(ReadableMap map, final Promise response) {
        // With a null map the complaint is still submitted with both values empty; the "cid" key
        // fills uid, which is passed after complaintTag.
        String uid = "";
        String complaintTag = "";
        if (map != null) {
            uid = map.getString("cid");
            complaintTag = map.getString("complaintTag");
        }

        IMService.submitComplain(complaintTag, uid, new MtopDataCallback() {

            @Override
            public void onRequestComplete(String resultObj, String api, Object extra) {
                response.resolve(resultObj);
            }

            @Override
            public void onCallError(int action, MtopResponse mtopResponse, String key, Object object) {
                // Rejects with a fixed "ERROR" code and the callback's key as the message; the
                // MtopResponse itself is not forwarded.
                response.reject("ERROR", key);
            }
        });

    }

}
