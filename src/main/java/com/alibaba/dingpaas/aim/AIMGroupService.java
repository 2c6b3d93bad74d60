/*
 * Declares the group chat operations as abstract methods: creating and dismissing groups,
 * membership, roles, mute lists, admins, owner, permissions, announcements and change listeners.
 * The private CppProxy subclass implements each one as a single call into a matching native
 * method. The proxy holds a nonzero native handle and passes it first to every native call,
 * followed by the caller's arguments in the same order. No operation returns a value, so results
 * and failures reach the caller only through the listener argument. The native object is released
 * at most once, by djinniPrivateDestroy or by finalize, whichever runs first.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 群聊服务，调用转发到原生实现
 */
public abstract class AIMGroupService {
    /**
     * 群成员最大游标
     */
    public static final byte AIM_MAX_GROUP_MEMBER_CURSOR = -1;

    /**
     * 创建群会话
     */
    public abstract void createGroupConversation(AIMGroupCreateGroupConvParam paramNode, AIMGroupCreateGroupConvListener callback);

    /**
     * 修改默认群名称
     */
    public abstract void updateDefaultTitle(AIMGroupUpdateTitle paramNode, AIMGroupUpdateListener callback);

    /**
     * 修改群头像
     */
    public abstract void updateIcon(AIMGroupUpdateIcon paramNode, AIMGroupUpdateListener callback);

    /**
     * 解散群
     */
    public abstract void dismiss(String cid, AIMGroupUpdateListener callback);

    /**
     * 离开群
     */
    public abstract void leave(AIMGroupLeave param, AIMGroupUpdateListener callback);

    /**
     * 获取本地群成员列表
     */
    public abstract void listLocalMembers(String cid, long cursor, long max, AIMGroupListLocalMemberListener callback);

    /**
     * 获取所有群成员列表
     */
    public abstract void listAllMembers(String cid, AIMGroupListAllMemberListener callback);

    /**
     * 获取群成员
     */
    public abstract void getMembers(String cid, ArrayList<DPSUserId> uids, AIMGroupGetMembersListener callback);

    /**
     * 邀请成员加入群会话
     */
    public abstract void addMembers(AIMGroupJoin paramNode, AIMGroupAddMembersListener callback);

    /**
     * 踢人
     */
    public abstract void removeMembers(AIMGroupKick paramNode, AIMGroupUpdateListener callback);

    /**
     * 更新群会话内成员的昵称
     */
    public abstract void updateGroupMemberNick(AIMGroupMemberUpdateNick paramNode, AIMGroupMemberNickUpdateListener callback);

    /**
     * 设置全员禁言
     */
    public abstract void silenceAll(AIMGroupUpdateSilenceAll paramNode, AIMGroupUpdateListener callback);

    /**
     * 取消全员禁言
     */
    public abstract void cancelSilenceAll(AIMGroupUpdateSilenceAll paramNode, AIMGroupUpdateListener callback);

    /**
     * 新增禁言时对应用户的白名单
     */
    public abstract void addSilencedWhitelist(AIMGroupUpdateSilencedWhiteList paramNode, AIMGroupUpdateListener callback);

    /**
     * 删除禁言时对应用户的白名单
     */
    public abstract void removeSilencedWhitelist(AIMGroupUpdateSilencedWhiteList paramNode, AIMGroupUpdateListener callback);

    /**
     * 新增对应用户禁言
     */
    public abstract void addSilencedBlacklist(AIMGroupUpdateSilencedBlackList paramNode, AIMGroupUpdateListener callback);

    /**
     * 删除对应用户禁言
     */
    public abstract void removeSilencedBlacklist(AIMGroupUpdateSilencedBlackList paramNode, AIMGroupUpdateListener callback);

    /**
     * 获取禁言信息
     */
    public abstract void getSilencedInfo(String cid, AIMGroupGetSilencedInfoListener callback);

    /**
     * 增加管理员
     */
    public abstract void addAdmins(AIMGroupUpdateAdmins paramNode, AIMGroupUpdateListener callback);

    /**
     * 删除管理员
     */
    public abstract void removeAdmins(AIMGroupUpdateAdmins paramNode, AIMGroupUpdateListener callback);

    /**
     * 获取群所有管理员
     */
    public abstract void listAllAdmins(String cid, AIMGroupListAllAdminsListener callback);

    /**
     * 设置群主
     */
    public abstract void setOwner(AIMGroupSetOwner paramNode, AIMGroupUpdateListener callback);

    /**
     * 管理权限设置
     */
    public abstract void setMemberPermission(AIMGroupSetMemberPermission paramNode, AIMGroupUpdateListener callback);

    /**
     * 注册群数据变更监听器
     */
    public abstract void addGroupChangeListener(AIMGroupChangeListener callback);

    /**
     * 删除群数据变更监听器
     */
    public abstract void removeGroupChangeListener(AIMGroupChangeListener callback);

    /**
     * 删除所有群数据变更监听器
     */
    public abstract void removeAllGroupChangeListener();

    /**
     * 注册群成员数据变更监听器
     */
    public abstract void addGroupMemberChangeListener(AIMGroupMemberChangeListener callback);

    /**
     * 删除群成员数据变更监听器
     */
    public abstract void removeGroupMemberChangeListener(AIMGroupMemberChangeListener callback);

    /**
     * 删除所有群成员数据变更监听器
     */
    public abstract void removeAllGroupMemberChangeListener();

    /**
     * 更新角色
     */
    public abstract void updateGroupMemberRole(AIMGroupMemberUpdateRole paramNode, AIMGroupMemberRoleUpdateListener callback);

    /**
     * 更新公告
     */
    public abstract void updateAnnouncement(AIMGroupUpdateAnnouncement paramNode, AIMSuccessListener callback);

    /**
     * 获取公告
     */
    public abstract void getAnnouncement(String cid, AIMGroupGetAnnouncementListener callback);

    /**
     * 设置是否默认使用v2接口拉取群成员
     */
    public abstract void setUseListAllMembersV2(boolean use);

    /**
     * Java-side proxy over one native object. It owns the handle and forwards each abstract method
     * to a private native counterpart, with no argument checks or conversion in Java.
     */
    private static final class CppProxy extends AIMGroupService {
        /**
         * Opaque native handle, set once in the constructor and never zero afterwards. Every
         * forwarding call and the single nativeDestroy call receive it.
         */
        private final long nativeRef;
        /**
         * Starts false and becomes true on the first release. This ensures nativeDestroy runs at
         * most once, even if destroy is called from several threads or again from finalize.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero handle is rejected here with a RuntimeException, so no native method ever
            // receives zero from this proxy.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Releases the native object. getAndSet sets the flag and returns its old value in one
         * atomic step, so only the first caller sees false and reaches nativeDestroy. For example,
         * an explicit call followed by finalize results in one release, not two.
         */
        public void djinniPrivateDestroy() {
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }

        /**
         * Runs when the garbage collector finalizes the proxy. It releases the native object if no
         * one called djinniPrivateDestroy first; otherwise the flag makes this call do nothing.
         */
        protected void finalize() throws java.lang.Throwable {
            djinniPrivateDestroy();
            // Calls the superclass finalizer after the release so the normal finalize chain still
            // runs.
            super.finalize();
        }

        /**
         * Forwards the creation request and its listener. Any result, such as the new
         * conversation, must come back through that listener, because the method returns nothing.
         */
        @Override
        public void createGroupConversation(AIMGroupCreateGroupConvParam paramNode, AIMGroupCreateGroupConvListener callback) {
            createGroupConversationNative(this.nativeRef, paramNode, callback);
        }

        /**
         * Each native declaration takes the handle first, then the public method's parameters in
         * the same order. The loaded native library must provide every one of them, or the first
         * call throws UnsatisfiedLinkError.
         */
        private native void createGroupConversationNative(long _nativeRef, AIMGroupCreateGroupConvParam paramNode, AIMGroupCreateGroupConvListener callback);

        /**
         * Like the other update calls, this hands the parameter object and an
         * AIMGroupUpdateListener to native code; success or failure is reported only through that
         * listener.
         */
        @Override
        public void updateDefaultTitle(AIMGroupUpdateTitle paramNode, AIMGroupUpdateListener callback) {
            updateDefaultTitleNative(this.nativeRef, paramNode, callback);
        }

        private native void updateDefaultTitleNative(long _nativeRef, AIMGroupUpdateTitle paramNode, AIMGroupUpdateListener callback);

        @Override
        public void updateIcon(AIMGroupUpdateIcon paramNode, AIMGroupUpdateListener callback) {
            updateIconNative(this.nativeRef, paramNode, callback);
        }

        private native void updateIconNative(long _nativeRef, AIMGroupUpdateIcon paramNode, AIMGroupUpdateListener callback);

        /**
         * Dismiss needs only the group id string, not a parameter object; the id goes to native
         * code as given.
         */
        @Override
        public void dismiss(String cid, AIMGroupUpdateListener callback) {
            dismissNative(this.nativeRef, cid, callback);
        }

        private native void dismissNative(long _nativeRef, String cid, AIMGroupUpdateListener callback);

        /**
         * Leave takes its own parameter type, AIMGroupLeave, but reports through the same update
         * listener as the other changes.
         */
        @Override
        public void leave(AIMGroupLeave param, AIMGroupUpdateListener callback) {
            leaveNative(this.nativeRef, param, callback);
        }

        private native void leaveNative(long _nativeRef, AIMGroupLeave param, AIMGroupUpdateListener callback);

        /**
         * cursor and max reach native code as unchanged longs. Java checks neither value, so a
         * negative cursor or a zero max is left to native code to handle.
         */
        @Override
        public void listLocalMembers(String cid, long cursor, long max, AIMGroupListLocalMemberListener callback) {
            listLocalMembersNative(this.nativeRef, cid, cursor, max, callback);
        }

        private native void listLocalMembersNative(long _nativeRef, String cid, long cursor, long max, AIMGroupListLocalMemberListener callback);

        /**
         * Takes only the group id. setUseListAllMembersV2 sets a flag on the same native object,
         * and by its comment that flag chooses how this call fetches members.
         */
        @Override
        public void listAllMembers(String cid, AIMGroupListAllMemberListener callback) {
            listAllMembersNative(this.nativeRef, cid, callback);
        }

        private native void listAllMembersNative(long _nativeRef, String cid, AIMGroupListAllMemberListener callback);

        /**
         * Passes the caller's uids ArrayList reference straight to native code, together with the
         * group id.
         */
        @Override
        public void getMembers(String cid, ArrayList<DPSUserId> uids, AIMGroupGetMembersListener callback) {
            getMembersNative(this.nativeRef, cid, uids, callback);
        }

        private native void getMembersNative(long _nativeRef, String cid, ArrayList<DPSUserId> uids, AIMGroupGetMembersListener callback);

        /**
         * Adding members reports through AIMGroupAddMembersListener, not the generic update
         * listener used for removal.
         */
        @Override
        public void addMembers(AIMGroupJoin paramNode, AIMGroupAddMembersListener callback) {
            addMembersNative(this.nativeRef, paramNode, callback);
        }

        private native void addMembersNative(long _nativeRef, AIMGroupJoin paramNode, AIMGroupAddMembersListener callback);

        @Override
        public void removeMembers(AIMGroupKick paramNode, AIMGroupUpdateListener callback) {
            removeMembersNative(this.nativeRef, paramNode, callback);
        }

        private native void removeMembersNative(long _nativeRef, AIMGroupKick paramNode, AIMGroupUpdateListener callback);

        /**
         * Nickname changes report through their own listener type,
         * AIMGroupMemberNickUpdateListener.
         */
        @Override
        public void updateGroupMemberNick(AIMGroupMemberUpdateNick paramNode, AIMGroupMemberNickUpdateListener callback) {
            updateGroupMemberNickNative(this.nativeRef, paramNode, callback);
        }

        private native void updateGroupMemberNickNative(long _nativeRef, AIMGroupMemberUpdateNick paramNode, AIMGroupMemberNickUpdateListener callback);

        /**
         * silenceAll and cancelSilenceAll take the same AIMGroupUpdateSilenceAll parameter type.
         * They differ only in which native entry point they call.
         */
        @Override
        public void silenceAll(AIMGroupUpdateSilenceAll paramNode, AIMGroupUpdateListener callback) {
            silenceAllNative(this.nativeRef, paramNode, callback);
        }

        private native void silenceAllNative(long _nativeRef, AIMGroupUpdateSilenceAll paramNode, AIMGroupUpdateListener callback);

        @Override
        public void cancelSilenceAll(AIMGroupUpdateSilenceAll paramNode, AIMGroupUpdateListener callback) {
            cancelSilenceAllNative(this.nativeRef, paramNode, callback);
        }

        private native void cancelSilenceAllNative(long _nativeRef, AIMGroupUpdateSilenceAll paramNode, AIMGroupUpdateListener callback);

        /**
         * The whitelist add and remove calls share AIMGroupUpdateSilencedWhiteList. The native
         * method chosen decides whether the listed users are added or removed.
         */
        @Override
        public void addSilencedWhitelist(AIMGroupUpdateSilencedWhiteList paramNode, AIMGroupUpdateListener callback) {
            addSilencedWhitelistNative(this.nativeRef, paramNode, callback);
        }

        private native void addSilencedWhitelistNative(long _nativeRef, AIMGroupUpdateSilencedWhiteList paramNode, AIMGroupUpdateListener callback);

        @Override
        public void removeSilencedWhitelist(AIMGroupUpdateSilencedWhiteList paramNode, AIMGroupUpdateListener callback) {
            removeSilencedWhitelistNative(this.nativeRef, paramNode, callback);
        }

        private native void removeSilencedWhitelistNative(long _nativeRef, AIMGroupUpdateSilencedWhiteList paramNode, AIMGroupUpdateListener callback);

        /**
         * The blacklist pair mirrors the whitelist pair. It uses AIMGroupUpdateSilencedBlackList
         * with separate add and remove native entry points.
         */
        @Override
        public void addSilencedBlacklist(AIMGroupUpdateSilencedBlackList paramNode, AIMGroupUpdateListener callback) {
            addSilencedBlacklistNative(this.nativeRef, paramNode, callback);
        }

        private native void addSilencedBlacklistNative(long _nativeRef, AIMGroupUpdateSilencedBlackList paramNode, AIMGroupUpdateListener callback);

        @Override
        public void removeSilencedBlacklist(AIMGroupUpdateSilencedBlackList paramNode, AIMGroupUpdateListener callback) {
            removeSilencedBlacklistNative(this.nativeRef, paramNode, callback);
        }

        private native void removeSilencedBlacklistNative(long _nativeRef, AIMGroupUpdateSilencedBlackList paramNode, AIMGroupUpdateListener callback);

        /**
         * Query by group id; the mute settings come back only through
         * AIMGroupGetSilencedInfoListener.
         */
        @Override
        public void getSilencedInfo(String cid, AIMGroupGetSilencedInfoListener callback) {
            getSilencedInfoNative(this.nativeRef, cid, callback);
        }

        private native void getSilencedInfoNative(long _nativeRef, String cid, AIMGroupGetSilencedInfoListener callback);

        /**
         * addAdmins and removeAdmins share AIMGroupUpdateAdmins and the generic update listener;
         * the native method chosen decides the direction.
         */
        @Override
        public void addAdmins(AIMGroupUpdateAdmins paramNode, AIMGroupUpdateListener callback) {
            addAdminsNative(this.nativeRef, paramNode, callback);
        }

        private native void addAdminsNative(long _nativeRef, AIMGroupUpdateAdmins paramNode, AIMGroupUpdateListener callback);

        @Override
        public void removeAdmins(AIMGroupUpdateAdmins paramNode, AIMGroupUpdateListener callback) {
            removeAdminsNative(this.nativeRef, paramNode, callback);
        }

        private native void removeAdminsNative(long _nativeRef, AIMGroupUpdateAdmins paramNode, AIMGroupUpdateListener callback);

        /**
         * Lists admins by group id; the list comes back through AIMGroupListAllAdminsListener.
         */
        @Override
        public void listAllAdmins(String cid, AIMGroupListAllAdminsListener callback) {
            listAllAdminsNative(this.nativeRef, cid, callback);
        }

        private native void listAllAdminsNative(long _nativeRef, String cid, AIMGroupListAllAdminsListener callback);

        /**
         * Owner transfer and the permission setting below both report through the generic update
         * listener.
         */
        @Override
        public void setOwner(AIMGroupSetOwner paramNode, AIMGroupUpdateListener callback) {
            setOwnerNative(this.nativeRef, paramNode, callback);
        }

        private native void setOwnerNative(long _nativeRef, AIMGroupSetOwner paramNode, AIMGroupUpdateListener callback);

        @Override
        public void setMemberPermission(AIMGroupSetMemberPermission paramNode, AIMGroupUpdateListener callback) {
            setMemberPermissionNative(this.nativeRef, paramNode, callback);
        }

        private native void setMemberPermissionNative(long _nativeRef, AIMGroupSetMemberPermission paramNode, AIMGroupUpdateListener callback);

        /**
         * Hands the listener to native code for group-level change events. This class keeps no
         * list of listeners in Java, so registration state lives only on the native side.
         */
        @Override
        public void addGroupChangeListener(AIMGroupChangeListener callback) {
            addGroupChangeListenerNative(this.nativeRef, callback);
        }

        private native void addGroupChangeListenerNative(long _nativeRef, AIMGroupChangeListener callback);

        @Override
        public void removeGroupChangeListener(AIMGroupChangeListener callback) {
            removeGroupChangeListenerNative(this.nativeRef, callback);
        }

        private native void removeGroupChangeListenerNative(long _nativeRef, AIMGroupChangeListener callback);

        /**
         * Passes nothing but the handle. Group-change listeners and member-change listeners are
         * cleared by separate methods, so this call does not clear the member-change ones.
         */
        @Override
        public void removeAllGroupChangeListener() {
            removeAllGroupChangeListenerNative(this.nativeRef);
        }

        private native void removeAllGroupChangeListenerNative(long _nativeRef);

        /**
         * Member-level change listeners are registered apart from group-level ones and have their
         * own add, remove and remove-all calls.
         */
        @Override
        public void addGroupMemberChangeListener(AIMGroupMemberChangeListener callback) {
            addGroupMemberChangeListenerNative(this.nativeRef, callback);
        }

        private native void addGroupMemberChangeListenerNative(long _nativeRef, AIMGroupMemberChangeListener callback);

        @Override
        public void removeGroupMemberChangeListener(AIMGroupMemberChangeListener callback) {
            removeGroupMemberChangeListenerNative(this.nativeRef, callback);
        }

        private native void removeGroupMemberChangeListenerNative(long _nativeRef, AIMGroupMemberChangeListener callback);

        @Override
        public void removeAllGroupMemberChangeListener() {
            removeAllGroupMemberChangeListenerNative(this.nativeRef);
        }

        private native void removeAllGroupMemberChangeListenerNative(long _nativeRef);

        /**
         * Passes the role update request whole, including its group id, role and uids list. The
         * result comes back through AIMGroupMemberRoleUpdateListener.
         */
        @Override
        public void updateGroupMemberRole(AIMGroupMemberUpdateRole paramNode, AIMGroupMemberRoleUpdateListener callback) {
            updateGroupMemberRoleNative(this.nativeRef, paramNode, callback);
        }

        private native void updateGroupMemberRoleNative(long _nativeRef, AIMGroupMemberUpdateRole paramNode, AIMGroupMemberRoleUpdateListener callback);

        /**
         * Unlike the other updates, the announcement change reports through AIMSuccessListener.
         */
        @Override
        public void updateAnnouncement(AIMGroupUpdateAnnouncement paramNode, AIMSuccessListener callback) {
            updateAnnouncementNative(this.nativeRef, paramNode, callback);
        }

        private native void updateAnnouncementNative(long _nativeRef, AIMGroupUpdateAnnouncement paramNode, AIMSuccessListener callback);

        /**
         * Fetches the announcement for a group id; the text comes back through
         * AIMGroupGetAnnouncementListener.
         */
        @Override
        public void getAnnouncement(String cid, AIMGroupGetAnnouncementListener callback) {
            getAnnouncementNative(this.nativeRef, cid, callback);
        }

        private native void getAnnouncementNative(long _nativeRef, String cid, AIMGroupGetAnnouncementListener callback);

        /**
         * Sets a flag on the native object. No listener is passed, so the caller gets no
         * completion or error callback.
         */
        @Override
        public void setUseListAllMembersV2(boolean use) {
            setUseListAllMembersV2Native(this.nativeRef, use);
        }

        private native void setUseListAllMembersV2Native(long _nativeRef, boolean use);

        /**
         * Frees the native object behind the handle. Its only caller is djinniPrivateDestroy,
         * behind the destroyed flag.
         */
        private native void nativeDestroy(long nativeRef);
    }

}
