/*
 * Passes each user's online status list to a single listener and keeps the latest list per user id
 * for later reads. notifyMemberStatus calls the listener first and then stores the list, while
 * getStatus only reads the stored map. A user who was never notified gives null.
 */
package me.ele.im.uikit;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户在线状态监听
 */

public class MemberStatusManager {
    /**
     * Latest status list per user id; each notify replaces the previous one, and entries are never
     * removed.
     */
    private Map<String, List<EIMemberStatusListener.Status>> mStatusMap = new HashMap<>();
    private IInnerMemberStatusListener statusListener;

    private static MemberStatusManager instance;

    private MemberStatusManager() {
    }

    /**
     * Double-checked lazy creation of the shared instance.
     */
    public static MemberStatusManager getInstance() {
        if (instance == null) {
            synchronized (MemberStatusManager.class) {
                if (instance == null) {
                    instance = new MemberStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only one listener is held: setting another replaces it, and null stops notifications.
     */
    public void setStatusListener(IInnerMemberStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * The listener hears every call, even one with an empty id or a null list, but only a
     * non-empty id with a non-null list is stored.
     */
    public void notifyMemberStatus(String userId, List<EIMemberStatusListener.Status> statusList) {
        if (statusListener != null) {
            statusListener.onStatusChanged(userId, statusList);
        }

        if (!TextUtils.isEmpty(userId) && statusList != null) {
            mStatusMap.put(userId, statusList);
        }
    }

    public List<EIMemberStatusListener.Status> getStatus(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        if (mStatusMap == null) {
            return null;
        }

        if (mStatusMap.containsKey(userId)) {
            return mStatusMap.get(userId);
        }

        return null;
    }

    public interface IInnerMemberStatusListener {
        void onStatusChanged(String userId, List<EIMemberStatusListener.Status> statusList);
    }
}
