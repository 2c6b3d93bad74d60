/*
 * Holds the process-wide state of the IM SDK: the Android context, the notification helper, the
 * connect, message, conversation, group and search services, a single-thread worker and five
 * listener lists. init builds every service once and passes this object to each. Each service
 * getter throws SDKNotInitException while its field is null, so callers must run init first. clear
 * drops the message, conversation and group services and resets the flag, which lets a later init
 * rebuild everything. The listener lists are copy-on-write, so code iterating them to notify sees
 * a stable snapshot while others add or remove.
 */
package me.ele.im.base;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.im.base.connect.EIM2ConnectServiceImpl;
import me.ele.im.base.connect.EIMConnectService;
import me.ele.im.base.conversation.EIMConversationService;
import me.ele.im.base.conversation.EIMConversationServiceImpl;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.group.EIMGroupService;
import me.ele.im.base.group.EIMGroupServiceImpl;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.message.EIMMsgService;
import me.ele.im.base.message.EIMMsgServiceImpl;
import me.ele.im.base.search.EIMSearchService;
import me.ele.im.base.search.EIMSearchServiceImpl;

public class EIMState {
    private static final String TAG = "EIMState";
    /**
     * Static, so the flag is shared by every EIMState instance; volatile, so a value written by
     * init or clear on one thread is seen by the check in init on another.
     */
    private static volatile boolean initialized = false;
    private Context context;
    private EIMNotification notification;
    private EIMConnectService connectIM2Service;
    private EIMMsgService messageService;
    private EIMConversationService conversationService;
    private EIMGroupService groupService;
    private EIMSearchService searchService;
    /**
     * With copy-on-write lists, each add or remove copies the array, and an iterator keeps working
     * on the array it started with. Notifying listeners while another thread registers one
     * therefore does not throw ConcurrentModificationException.
     */
    private List<EIMAuthStatusListener> eim2AuthStatusListeners = new CopyOnWriteArrayList<>();
    private List<EIMConnectStatusListener> eim2ConnectStatusListeners = new CopyOnWriteArrayList<>();
    private List<EIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private List<EIMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();

    private List<EIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    private ExecutorService threadWorker;

    /**
     * Initialization-on-demand holder: INSTANCE is created when getInstance first touches
     * HolderClass, and the JVM's class-initialization lock makes that creation happen once.
     */
    private static class HolderClass {
        private static final EIMState INSTANCE = new EIMState();
    }

    /**
     * Package-private rather than private, so code in this package can still construct instances
     * apart from the one getInstance returns.
     */
    EIMState() {}

    public static EIMState getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * 初始化方法
     */
    public void init(Context context, EIMConfig config) {
        // A second call returns without touching anything, so the context and config of the first
        // call stay in effect until clear resets the flag.
        if (initialized) {
            return;
        }
        EIMLogUtil.i(TAG, "init start");
        this.context = context;
        this.notification = new EIMNotification(context, this);

        // Each service is constructed with a reference to this object; only the message service
        // also receives config.
        this.connectIM2Service = new EIM2ConnectServiceImpl(this);
        this.messageService = new EIMMsgServiceImpl(this, config);
        this.conversationService = new EIMConversationServiceImpl(this);
        this.groupService = new EIMGroupServiceImpl(this);
        searchService = new EIMSearchServiceImpl(this);
        // A single-thread executor runs submitted tasks one at a time in submission order.
        this.threadWorker = Executors.newSingleThreadExecutor();
        // The flag is set only after every field is assigned, so a thread that reads it as true
        // through the volatile read also sees the assigned services.
        initialized = true;
        EIMLogUtil.i(TAG, "init end");
    }


    /**
     * Only three services are nulled; connectIM2Service, searchService, notification, context and
     * threadWorker keep their values. getIM2ConnectService and getSearchService therefore keep
     * returning the old objects after clear until the next init replaces them.
     */
    void clear() {
        this.messageService = null;
        this.conversationService = null;
        this.groupService = null;
        initialized = false;
    }

    public Context getContext() {
        return context;
    }

    public EIMNotification getNotification() {
        return this.notification;
    }

    /**
     * Non-null only after init, and clear does not reset it.
     */
    public EIMConnectService getIM2ConnectService() throws SDKNotInitException {
        if (this.connectIM2Service == null) {
            String msg = "EIM2ConnectService";
            throw new SDKNotInitException(msg + " is null");
        }
        return this.connectIM2Service;
    }

    public EIMMsgService getMessageService() throws SDKNotInitException {
        if (this.messageService == null) {
            throw new SDKNotInitException("EIMMsgService is null");
        }
        return this.messageService;
    }

    public EIMConversationService getConversationService() throws SDKNotInitException {
        if (this.conversationService == null) {
            throw new SDKNotInitException("EIMConversationService is null");
        }
        return this.conversationService;
    }

    public EIMGroupService getGroupService() throws SDKNotInitException {
        if (this.groupService == null) {
            throw new SDKNotInitException("EIMGroupService is null");
        }
        return this.groupService;
    }

    public List<EIMAuthStatusListener> getEim2AuthStatusListeners() {
        return eim2AuthStatusListeners;
    }

    public List<EIMConnectStatusListener> getEim2ConnectStatusListeners() {
        return eim2ConnectStatusListeners;
    }

    public List<EIMMessageListener> getMessageListeners() {
        return messageListeners;
    }

    public List<EIMConversationListener> getConversationListeners() {
        return conversationListeners;
    }

    /**
     * 删除一个userId下的所有ConvListener
     * @param userId
     */
    public void clearConvListener(String userId){
        // Normalizing null or empty to "" lets userId.equals run without a null check. Listeners
        // whose id is null never match, while those with an empty id match an empty or null
        // argument.
        if (TextUtils.isEmpty(userId)){
            userId = "";
        }
        int length = conversationListeners.size();
        if (length == 0){
            return;
        }
        // Walking from the end keeps the remaining lower indices valid after remove(i). Example:
        // [A(u1), B(u2), C(u1)] with "u1": i=2 removes C, i=1 keeps B, i=0 removes A, leaving [B].
        for(int i = length -1 ; i >= 0 ; i--){
            EIMConversationListener listener = conversationListeners.get(i);
            if (listener != null){
                String lUerId = listener.getEimUserId();
                if (userId.equals(lUerId)){
                    conversationListeners.remove(i);
                }
            }
        }
    }

    /**
     * 删除一个userId下的所有MsgListener
     * @param userId
     */
    public void clearMsgListener(String userId){
        // Same rules as clearConvListener, applied to the message listener list.
        if (TextUtils.isEmpty(userId)){
            userId = "";
        }
        int length = messageListeners.size();
        if (length == 0){
            return;
        }
        for(int i = length -1 ; i >= 0 ; i--){
            EIMMessageListener listener = messageListeners.get(i);
            if (listener != null){
                String lUerId = listener.getEimUserId();
                if (userId.equals(lUerId)){
                    messageListeners.remove(i);
                }
            }
        }
    }

    public List<EIMGroupListener> getGroupListeners() {
        return groupListeners;
    }

    public EIMSearchService getSearchService() throws SDKNotInitException {
        if (this.searchService == null) {
            throw new SDKNotInitException("EIMGroupService is null");
        }
        return this.searchService;
    }

    /**
     * synchronized makes the contains check and the add one step against the other synchronized
     * add and remove methods, so the same listener is not added twice. clearConvListener,
     * clearMsgListener and callers changing the lists returned by the getters do not take this
     * lock.
     */
    public synchronized void addIM2AuthStatusListener(EIMAuthStatusListener listener) {
        if (listener == null) {
            return;
        }
        if (!this.eim2AuthStatusListeners.contains(listener)) {
            this.eim2AuthStatusListeners.add(listener);
        }
    }

    public synchronized void removeIM2AuthStatusListener(EIMAuthStatusListener listener) {
        if (listener == null) {
            return;
        }
        this.eim2AuthStatusListeners.remove(listener);
    }

    public synchronized void addIM2ConnectStatusListener(EIMConnectStatusListener listener) {
        if (listener == null) {
            return;
        }
        if (!this.eim2ConnectStatusListeners.contains(listener)) {
            this.eim2ConnectStatusListeners.add(listener);
        }
    }

    public synchronized void removeIM2ConnectStatusListener(EIMConnectStatusListener listener) {
        if (listener == null) {
            return;
        }
        this.eim2ConnectStatusListeners.remove(listener);
    }

    public synchronized void addMessageListener(EIMMessageListener listener) {
        boolean isIntendToAdd = (listener != null);
        // The non-short-circuit & evaluates contains even for a null listener, but a null listener
        // is never added because isIntendToAdd is false.
        if ((!this.messageListeners.contains(listener)) & isIntendToAdd) {
            this.messageListeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EIMMessageListener listener) {
        if (listener == null) {
            return;
        }
        this.messageListeners.remove(listener);
    }

    public synchronized void addConversationListener(EIMConversationListener listener) {
        if (listener == null) {
            return;
        }
        if (!this.conversationListeners.contains(listener)) {
            this.conversationListeners.add(listener);
        }
    }

    public synchronized void removeConversationListener(EIMConversationListener listener) {
        if (listener == null) {
            return;
        }
        this.conversationListeners.remove(listener);
    }

    public synchronized void addGroupListener(EIMGroupListener listener) {
        if (listener == null) {
            return;
        }
        if (!this.groupListeners.contains(listener)) {
            this.groupListeners.add(listener);
        }
    }

    public synchronized void removeGroupListener(EIMGroupListener listener) {
        if (listener == null) {
            return;
        }
        this.groupListeners.remove(listener);
    }

    public ExecutorService getThreadWorker() {
        return threadWorker;
    }

    /**
     * Replaces the executor returned by getThreadWorker; a later init assigns a fresh
     * single-thread executor over it.
     */
    public void setThreadWorker(ExecutorService threadWorker) {
        this.threadWorker = threadWorker;
    }
}
