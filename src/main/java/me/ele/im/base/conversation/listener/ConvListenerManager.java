/*
 * Static lookups that find, in a list of listeners of one of four kinds, the first one registered
 * for a given user id; each isHave method only tests whether the matching lookup found something.
 * Every lookup returns null for a null or empty list or an empty user id, and skips null entries.
 * It calls equals on the requested id, so a listener whose own id is null never matches and never
 * throws.
 */
package me.ele.im.base.conversation.listener;

import android.text.TextUtils;

import java.util.List;

public class ConvListenerManager {

    /**
     * True only when a non-null listener for this user exists in the list.
     */
    public static boolean isHaveConvListListener(List<EIMConvListListener> convListListeners, String eimUserId) {
        return getConvListListener(convListListeners, eimUserId) != null;
    }

    /**
     * With two listeners for the same user, the earlier one in list order wins; for example, the
     * list [A(u1), B(u1)] looked up with u1 returns A, because the loop breaks at the first match.
     */
    public static EIMConvListListener getConvListListener(List<EIMConvListListener> convListListeners, String eimUserId) {
        EIMConvListListener result = null;
        if (convListListeners == null || convListListeners.size() == 0 || TextUtils.isEmpty(eimUserId)) {
            return result;
        }
        for (EIMConvListListener eimConvListListener : convListListeners) {
            if (eimConvListListener == null) {
                continue;
            }
            if (eimUserId.equals(eimConvListListener.getEimUserID())) {
                result = eimConvListListener;
                break;
            }
        }

        return result;
    }

    public static boolean isHaveConvChangeListener(List<EIMConvChangeListener> convChangeListeners, String eimUserId) {
        return getConvChangeListener(convChangeListeners, eimUserId) != null;
    }

    /**
     * Mirrors getConvListListener for conversation-change listeners, with the same first-match
     * order and null on empty input.
     */
    public static EIMConvChangeListener getConvChangeListener(List<EIMConvChangeListener> convChangeListeners, String eimUserId) {
        EIMConvChangeListener result = null;
        if (convChangeListeners == null || convChangeListeners.size() == 0 || TextUtils.isEmpty(eimUserId)) {
            return result;
        }
        for (EIMConvChangeListener convChangeListener : convChangeListeners) {
            if (convChangeListener == null) {
                continue;
            }
            if (eimUserId.equals(convChangeListener.getEimUserID())) {
                result = convChangeListener;
                break;
            }
        }

        return result;
    }

    public static boolean isHaveGroupChangeListener(List<EIMGroupChangeListener> convChangeListeners, String eimUserId) {
        return getEIMGroupChangeListener(convChangeListeners, eimUserId) != null;
    }

    /**
     * Same search over group-change listeners; only the first match for the user is returned.
     */
    public static EIMGroupChangeListener getEIMGroupChangeListener(List<EIMGroupChangeListener> eimGroupChangeListeners, String eimUserId) {
        EIMGroupChangeListener result = null;
        if (eimGroupChangeListeners == null || eimGroupChangeListeners.size() == 0 || TextUtils.isEmpty(eimUserId)) {
            return result;
        }
        for (EIMGroupChangeListener eimGroupChangeListener : eimGroupChangeListeners) {
            if (eimGroupChangeListener == null) {
                continue;
            }
            if (eimUserId.equals(eimGroupChangeListener.getEimUserID())) {
                result = eimGroupChangeListener;
                break;
            }
        }

        return result;
    }

    public static boolean isHaveGroupMemberChangeListener(List<EIMGroupMemberChangeListener> groupMemberChangeListenerList, String eimUserId) {
        return getEIMGroupMemberChangeListener(groupMemberChangeListenerList, eimUserId) != null;
    }

    /**
     * Same search over group-member-change listeners; only the first match for the user is
     * returned.
     */
    public static EIMGroupMemberChangeListener getEIMGroupMemberChangeListener(List<EIMGroupMemberChangeListener> eimGroupMemberChangeListenerList, String eimUserId) {
        EIMGroupMemberChangeListener result = null;
        if (eimGroupMemberChangeListenerList == null || eimGroupMemberChangeListenerList.size() == 0 || TextUtils.isEmpty(eimUserId)) {
            return result;
        }
        for (EIMGroupMemberChangeListener eimGroupMemberChangeListener : eimGroupMemberChangeListenerList) {
            if (eimGroupMemberChangeListener == null) {
                continue;
            }
            if (eimUserId.equals(eimGroupMemberChangeListener.getEimUserID())) {
                result = eimGroupMemberChangeListener;
                break;
            }
        }

        return result;
    }
}
