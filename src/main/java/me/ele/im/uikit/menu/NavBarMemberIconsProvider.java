/*
 * Keeps a group conversation's member list, without the current user, and the members' online
 * status up to date, and pushes each new list to a listener. The constructor delivers the current
 * list, then registers for status changes and member changes. Member changes reload members on an
 * IO thread and deliver on the main thread; status changes are posted to the main handler and
 * filtered by conversation ID. Every path ends in the synchronized updateMembers, which sorts by
 * role, applies statuses and notifies. destory unregisters both listeners and drops the callback.
 */
package me.ele.im.uikit.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.ele.im.base.EIMConversationAdapter;
import me.ele.im.base.EIMConversationListener;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.log.EIMLogManager;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.uikit.EIMManager;
import me.ele.im.uikit.EIMemberStatusListener;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.MemberStatusManager;
import me.ele.im.uikit.internal.UI;

/**
 * 管理群聊的群成员以及群成员在线状态
 */

class NavBarMemberIconsProvider {

    interface OnMembersUpdateListener {
        void onMembersUpdate(List<MemberInfo> memberInfos);
        void onUTData(List<MemberInfo> memberInfos);
    }

    private MemberManager memberManager;
    private String mConversationId;
    private String mUserId;
    private Bundle customBundle;
    private EIMemberStatusListener memberStatusListener;
    private NavBarMemberIconsProvider.OnMembersUpdateListener onMembersUpdateListener;
    private Disposable memberDisposable;

    /**
     * Reads the conversation ID, IM user ID and custom data from the intent extras. onUTData is
     * called even when the member list is null, while updateMembers is skipped for null.
     */
    NavBarMemberIconsProvider(Intent intent, MemberManager memberManager, EIMemberStatusListener memberStatusListener,
                              NavBarMemberIconsProvider.OnMembersUpdateListener onMembersUpdateListener) {
        this.memberManager = memberManager;
        this.mConversationId = intent.getStringExtra("me.ele.im.extra.CONVERSATION_ID");
        this.mUserId = intent.getStringExtra("me.ele.im.extra.EIM_USER_ID");
        this.customBundle = intent.getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
        this.onMembersUpdateListener = onMembersUpdateListener;
        this.memberStatusListener = memberStatusListener;

        List<MemberInfo> list = memberManager.getMemberListWithoutMine();
        if (list != null) {
            updateMembers(list);
        }
        if (onMembersUpdateListener != null) {
            onMembersUpdateListener.onUTData(list);
        }
        // The status listener is set on a shared singleton, so it replaces any listener set
        // earlier.
        MemberStatusManager.getInstance().setStatusListener(innerMemberStatusListener);
        EIMManager.addConversationListener(mUserId, conversationListener);
    }

    /**
     * The conversation listener added in the constructor is removed here.
     */
    public void destory() {
        // Sets the shared status listener to null whoever set it last. Clearing the callback means
        // later results reach no one, and any in-flight member refresh is disposed.
        MemberStatusManager.getInstance().setStatusListener(null);
        EIMManager.removeConversationListener(conversationListener);

        onMembersUpdateListener = null;
        if(memberDisposable != null && !memberDisposable.isDisposed()) {
            memberDisposable.dispose();
        }
    }

    private EIMConversationListener conversationListener =
            new EIMConversationAdapter() {

        @Override
        public String getEimUserId() {
            return mUserId;
        }

        @Override
        public void onMemberChanged(List<EIMConversation> conversations) {
            super.onMemberChanged(conversations);

            // Only the disposable of the latest refresh is kept, each change replacing the
            // previous one. The emitted list is ignored, and the members are read again from
            // memberManager once the refresh completes.
            memberManager.refreshMemberInfos().doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    memberDisposable = disposable;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArrayList<MemberInfo>>() {
                        @Override
                        public void accept(ArrayList<MemberInfo> memberInfos) throws Exception {
                            updateMembers(memberManager.getMemberListWithoutMine());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            EIMLogManager.getInstance().reportIMError("", throwable);
                        }
                    });
        }

        // Conversation refreshes are ignored; only member changes trigger a reload.
        @Override
        public void onOnRefreshed(List<EIMConversation> conversations) {}
    };

    private MemberStatusManager.IInnerMemberStatusListener innerMemberStatusListener =
            new MemberStatusManager.IInnerMemberStatusListener() {

        @Override
        public void onStatusChanged(final String conversationId, final List<EIMemberStatusListener.Status> statuses) {
            UI.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Statuses for other conversations, or with an empty ID, are dropped.
                    if (!TextUtils.isEmpty(conversationId) && conversationId.equals(mConversationId)) {
                        List<MemberInfo> memberInfos = memberManager.getMemberListWithoutMine();
                        updateMembers(memberInfos, statuses);
                    }
                }
            });
        }
    };

    /**
     * Statuses come from the custom listener's onLoad with the intent's custom data when one was
     * given, otherwise from the cached statuses for this conversation.
     */
    public void updateMembers(List<MemberInfo> memberInfos) {
        if (memberInfos == null) return;
        List<EIMemberStatusListener.Status> statuses;
        if (memberStatusListener != null) {
            statuses = memberStatusListener.onLoad(customBundle);
        } else {
            statuses = MemberStatusManager.getInstance().getStatus(mConversationId);
        }
        updateMembers(memberInfos, statuses);
    }

    /**
     * Sorts the given list in place, sets each member's status and hands that same list to the
     * listener. A null list from the status path still reaches the listener as null.
     */
    private synchronized void updateMembers(List<MemberInfo> memberInfos, List<EIMemberStatusListener.Status> statuses) {
        EIMLogUtil.d(EIMManager.TAG, "updateMembers memberInfos: " + memberInfos);
        EIMLogUtil.d(EIMManager.TAG, "updateMembers statusList: " + statuses);
        List<MemberInfo> sortedMemberInfos = sortMembers(memberInfos);
        if (sortedMemberInfos != null) {
            for (MemberInfo info : sortedMemberInfos) {
                updateMemberStatus(statuses, info);
            }
        }

        if (onMembersUpdateListener != null) {
            onMembersUpdateListener.onMembersUpdate(sortedMemberInfos);
        }
    }

    /**
     * The first matching status wins. A status with an empty user ID applies to every member of
     * its role; otherwise both role and user ID must match. Members with no match keep their
     * previous status, and a null status list changes nothing.
     */
    private void updateMemberStatus(List<EIMemberStatusListener.Status> statuses, MemberInfo info) {
        if (statuses == null || info == null) return;

        for (EIMemberStatusListener.Status status1 : statuses) {
            if (TextUtils.isEmpty(status1.userID)) {
                if (status1.roleType == info.roleType) {
                    info.status = status1.status;
                    break;
                }
            } else {
                if (status1.roleType == info.roleType && status1.userID.equals(info.id)) {
                    info.status = status1.status;
                    break;
                }
            }
        }
    }

    private List<MemberInfo> sortMembers(List<MemberInfo> memberInfos) {
        if (memberInfos != null) {
            Collections.sort(memberInfos, new Comparator<MemberInfo>() {
                @Override
                public int compare(MemberInfo info1, MemberInfo info2) {
                    if (info1 == null || info2 == null) return 0;
                    // Sorts by descending role ID, so roles with IDs 3 and 1 come out as 3 then 1;
                    // a null entry compares as equal to anything.
                    return info2.roleType.roleId() - info1.roleType.roleId();
                }
            });
        }
        return memberInfos;
    }


}
