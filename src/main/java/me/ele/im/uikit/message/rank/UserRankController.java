/*
 * Fetches user rank details through an injected loader and keeps them in a process-wide map keyed
 * by user id. requestData makes no network call when every member with a non-empty id is already
 * cached. Otherwise it sends the id string to the loader. On success the returned entries are
 * stored and the caller's callback runs; failures and thrown errors end quietly with no callback.
 */
package me.ele.im.uikit.message.rank;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ele.im.base.rank.EIMUserRankCallBack;
import me.ele.im.base.rank.EIMUserRankLoader;
import me.ele.im.base.rank.RequestUserRankBody;
import me.ele.im.base.rank.UserRankDetail;
import me.ele.im.uikit.MemberInfo;

public class UserRankController {

    /**
     * Static and concurrent, so every controller instance and the loader's callback thread share
     * the same entries; nothing here removes them.
     */
    public static final ConcurrentHashMap<String, UserRankDetail> RANK_CACHES = new ConcurrentHashMap<>();

    /**
     * Held weakly so a pending request does not keep the activity alive; get() may yield null when
     * the body is built.
     */
    private WeakReference<Activity> mActivity;
    private EIMUserRankLoader mLoader;

    public UserRankController(Activity activity, EIMUserRankLoader loader) {
        mActivity = new WeakReference<>(activity);
        mLoader = loader;
    }


    public void requestData(String userIds, List<MemberInfo> memberInfos, UserRankCallBack callBack) {
        if (userIds == null || mLoader == null || memberInfos == null || memberInfos.isEmpty() || callBack == null) {
            return;
        }

        try {
            boolean isIdsEmpty = true;
            boolean isIdsCached = true;
            for (MemberInfo info : memberInfos) {
                if (info == null || TextUtils.isEmpty(info.id)) {
                    continue;
                }
                isIdsEmpty = false;
                // Stays true only while each id seen so far is cached; for members a and b with
                // only a cached, it ends false and a request is made.
                isIdsCached = isIdsCached && RANK_CACHES.containsKey(info.id);
            }

            if (isIdsEmpty || isIdsCached) {
                return;
            }

            RequestUserRankBody body = RequestUserRankBody.createVersionBody(mActivity.get(), userIds);
            mLoader.load("mtop.alsc.impaas.queryUserRankInfoWithAuth", body, new EIMUserRankCallBack() {
                @Override
                public void onSuccess(Map<String, UserRankDetail> map) {
                    try {
                        if (map == null || map.isEmpty()) {
                            return;
                        }
                        for (Map.Entry<String, UserRankDetail> entry : map.entrySet()) {
                            if (TextUtils.isEmpty(entry.getKey())) {
                                continue;
                            }
                            RANK_CACHES.put(entry.getKey(), entry.getValue());
                        }
                        // Reached only for a non-empty result; entries with empty keys are
                        // skipped, but the callback still fires.
                        callBack.onSuccess();
                    } catch (Throwable throwable) {
                        // ignored
                    }
                }

                @Override
                public void onFail(int errorCode, String message) {
                    // ignored
                }
            });

        } catch (Throwable throwable) {
            // ignored
        }
    }
}
