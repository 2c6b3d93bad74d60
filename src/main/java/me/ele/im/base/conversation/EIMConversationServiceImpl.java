package me.ele.im.base.conversation;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.dingpaas.aim.AIMConvGetConvListener;
import com.alibaba.dingpaas.aim.AIMConvGetSingleConvListener;
import com.alibaba.dingpaas.aim.AIMConvService;
import com.alibaba.dingpaas.aim.AIMConvServiceCompleteListener;
import com.alibaba.dingpaas.aim.AIMConvSetTopListener;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMGroupAnnouncement;
import com.alibaba.dingpaas.aim.AIMGroupGetAnnouncementListener;
import com.alibaba.dingpaas.aim.AIMGroupGetMembersListener;
import com.alibaba.dingpaas.aim.AIMGroupLeave;
import com.alibaba.dingpaas.aim.AIMGroupListAllMemberListener;
import com.alibaba.dingpaas.aim.AIMGroupListLocalMemberListener;
import com.alibaba.dingpaas.aim.AIMGroupMember;
import com.alibaba.dingpaas.aim.AIMGroupUpdateListener;
import com.alibaba.dingpaas.aim.AIMModule;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMConversationListener;
import me.ele.im.base.EIMFutureTask;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.EIMState;
import me.ele.im.base.InvocationFuture;
import me.ele.im.base.constant.EIMConversationTypeEnum;
import me.ele.im.base.constant.EIMGroupMemberRoleEnum;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.Announcement.EIMGroupAnnouncement;
import me.ele.im.base.conversation.Announcement.EIMGroupAnnouncementImpl;
import me.ele.im.base.conversation.listener.ConvListenerManager;
import me.ele.im.base.conversation.listener.EIMConvChangeListener;
import me.ele.im.base.conversation.listener.EIMConvListListener;
import me.ele.im.base.conversation.listener.EIMGroupChangeListener;
import me.ele.im.base.conversation.listener.EIMGroupMemberChangeListener;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.entity.EIMGroupMemberImpl;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageImpl;
import me.ele.im.base.utils.Apf2Utils;
import me.ele.im.base.utils.TransferUtils;
import me.ele.im.base.utils.UI;
import me.ele.im.base.utils.Utils;

/**
 * Conversation and group service on top of the AIM module for one appkey or user. Each call looks
 * up the module per call, so a module that is missing or not yet created yields an early return
 * instead of an exception. Most calls answer through an EIMFutureTask; callers must not assume
 * every future completes, because several early returns hand back a task that is never resolved.
 */
public class EIMConversationServiceImpl implements EIMConversationService {

    private static final String TAG = EIMConversationServiceImpl.class.getSimpleName();

    private EIMState mState;

    /**
     * One listener per appkey in each list. add/removeIM2ConversationListener keep these lists in
     * step with what is registered on the AIM services, so removal can find the same instance that
     * was registered.
     */
    private List<EIMConvListListener> convListenerList;
    private List<EIMConvChangeListener> convChangeListenerList;
    private List<EIMGroupChangeListener> groupChangeListenerList;
    private List<EIMGroupMemberChangeListener> groupMemberChangeListenerList;

    /**
     * Cap on conversations fetched in one local list call. getConversationList clamps to it,
     * getAllConversationList and getConvInfoForMessageCenter pass it directly, so conversations
     * beyond the first 100 are not seen there.
     */
    public static final int MAX_COUNT = 100;//最大会话获取数

    public EIMConversationServiceImpl(EIMState state) {
        mState = state;
        // CopyOnWriteArrayList lets AIM callbacks on other threads iterate these lists while add
        // or remove runs, without a ConcurrentModificationException.
        convListenerList = new CopyOnWriteArrayList<>();
        convChangeListenerList = new CopyOnWriteArrayList<>();
        groupChangeListenerList = new CopyOnWriteArrayList<>();
        groupMemberChangeListenerList = new CopyOnWriteArrayList<>();
    }

    @Override
    public void setCurConversation(String appkey, String cid) {
        // A missing module is ignored silently; the active cid is simply not set.
        AIMModule aimModule = EIMClient.getAIMModule(appkey);
        if (aimModule != null) {
            aimModule.getConvService().setActiveCid(cid);
        }
    }

    /**
     * Resolves true on success. If the module or service is missing it fails at once with code
     * "-1" before any AIM call.
     */
    @Override
    public InvocationFuture<Boolean> removeLocalConversation(final String userId, final String cid) {
        final EIMFutureTask<Boolean> futureTask = new EIMFutureTask<>();
        final AIMModule aimModule = EIMClient.getAIMModule(userId);
        if (aimModule == null || aimModule.getConvService() == null) {
            futureTask.getCallback().onFailed("-1", "aimModule or ConvService is null");
            return futureTask;
        }
        aimModule.getConvService().removeLocalConversation(cid, new AIMConvServiceCompleteListener() {
            @Override
            public void onSuccess() {
                // Success and failure paths both wait 10 ms before resolving. On success the wait
                // runs on the AIM callback thread, while failure hops to the thread worker first.
                // Keep the two paths consistent if the delay is changed.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                futureTask.getCallback().onSuccess(true);
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                // Failure is moved to the state's worker thread, so the caller's failure callback
                // and the error count never run on the AIM callback thread.
                mState.getThreadWorker().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        futureTask.getCallback().onFailed(String.valueOf(dpsError.code), dpsError.getReason());
                        // Error counter keyed by event name. The same map shape (code, msg, cid,
                        // version) is used throughout, so dashboards can group by cid and SDK
                        // version.
                        Apf2Utils.logCountError("RemoveConvFail", null, new HashMap<String, Object>() {
                            {
                                put("code", dpsError.code);
                                put("msg", dpsError.toString());
                                put("cid", cid);
                                put("version", EIMSdkVer.SDK_2_0.version);
                            }
                        });
                    }
                });
            }
        });
        return futureTask;
    }

    /**
     * Leaves the group for cid. The operator nick is sent empty. A missing group service fails
     * with "-1", though the message names ConvService.
     */
    @Override
    public InvocationFuture<Boolean> leaveGroup(final String appkey, String cid) {
        final EIMFutureTask<Boolean> futureTask = new EIMFutureTask<>();
        AIMModule aimModule = EIMClient.getAIMModule(appkey);
        if (aimModule == null || aimModule.getGroupService() == null) {
            futureTask.getCallback().onFailed("-1", "aimModule or ConvService is null");
            return futureTask;
        }

        AIMGroupLeave aimGroupLeave = new AIMGroupLeave();
        aimGroupLeave.cid = cid;
        aimGroupLeave.operatorNick = "";

        aimModule.getGroupService().leave(aimGroupLeave, new AIMGroupUpdateListener() {
            @Override
            public void onSuccess() {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                futureTask.getCallback().onSuccess(true);
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                mState.getThreadWorker().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        futureTask.getCallback().onFailed(String.valueOf(dpsError.code), dpsError.getReason());
                        Apf2Utils.logCountError("LeaveConvFail", null, new HashMap<String, Object>() {
                            {
                                put("code", dpsError.code);
                                put("msg", dpsError.toString());
                                put("cid", cid);
                                put("version", EIMSdkVer.SDK_2_0.version);
                            }
                        });
                    }
                });
            }
        });
        return futureTask;
    }

    /**
     * Unlike removeLocalConversation, a missing module here returns a future that never completes,
     * so a caller waiting on it without a timeout will hang.
     */
    @Override
    public InvocationFuture<Boolean> setMuteFlag(String appkey, final String cid, final boolean mute) {
        final EIMFutureTask<Boolean> futureTask = new EIMFutureTask<>();
        AIMModule aimModule = EIMClient.getAIMModule(appkey);
        if (aimModule == null || aimModule.getConvService() == null) {
            return futureTask;
        }
        aimModule.getConvService().mute(cid, mute, new AIMConvServiceCompleteListener() {
            @Override
            public void onSuccess() {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                futureTask.getCallback().onSuccess(true);
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                mState.getThreadWorker().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        futureTask.getCallback().onFailed(String.valueOf(dpsError.code), dpsError.getReason());
                        Apf2Utils.logCountError("MuteConvFail", null, new HashMap<String, Object>() {
                            {
                                put("code", dpsError.code);
                                put("msg", dpsError.toString());
                                put("cid", cid);
                                put("version", EIMSdkVer.SDK_2_0.version);
                            }
                        });
                    }
                });
            }
        });
        return futureTask;
    }

    /**
     * Wraps the AIM announcement in EIMGroupAnnouncementImpl. If the module or group service is
     * missing, the future is never resolved.
     */
    @Override
    public InvocationFuture<EIMGroupAnnouncement> queryAnnouncement(final String appkey, final String cid) {
        final EIMFutureTask<EIMGroupAnnouncement> futureTask = new EIMFutureTask<>();
        AIMModule aimModule = EIMClient.getAIMModule(appkey);
        if (aimModule == null || aimModule.getGroupService() == null) {
            return futureTask;
        }
        aimModule.getGroupService().getAnnouncement(cid, new AIMGroupGetAnnouncementListener() {
            @Override
            public void onSuccess(final AIMGroupAnnouncement aimGroupAnnouncement) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                EIMGroupAnnouncementImpl eimGroupAnnouncement = new EIMGroupAnnouncementImpl(aimGroupAnnouncement);
                futureTask.getCallback().onSuccess(eimGroupAnnouncement);
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                mState.getThreadWorker().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        futureTask.getCallback().onFailed(String.valueOf(dpsError.code), dpsError.getReason());
                        Apf2Utils.logCountError("LoadConvAnnFail", null, new HashMap<String, Object>() {
                            {
                                put("code", dpsError.code);
                                put("msg", dpsError.toString());
                                put("cid", cid);
                                put("version", EIMSdkVer.SDK_2_0.version);
                            }
                        });
                    }
                });
            }
        });
        return futureTask;
    }

    @Override
    public InvocationFuture<EIMConversation> queryConversationInfo(final String appkey, final String conversationId) {
        final EIMFutureTask<EIMConversation> futureTask = new EIMFutureTask<>();
        AIMModule aimModule = EIMClient.getAIMModule(appkey);
        // Only the module is null-checked here; getConvService() is called without a check, unlike
        // the other methods.
        if (aimModule == null) {
            return futureTask;
        }
        aimModule.getConvService().getConversation(conversationId, new AIMConvGetSingleConvListener() {
            @Override
            public void onSuccess(AIMConversation aimConversation) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Every converted conversation is tagged SDK_2_0, so downstream code treats it as
                // an IM2 conversation.
                EIMConversationImpl eimConversation = new EIMConversationImpl(aimConversation);
                eimConversation.setImVersion(EIMSdkVer.SDK_2_0);
                futureTask.getCallback().onSuccess(eimConversation);
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                mState.getThreadWorker().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        futureTask.getCallback().onFailed(String.valueOf(dpsError.code), dpsError.getReason());
                        Apf2Utils.logCountError("LoadConvFail", null, new HashMap<String, Object>() {
                            {
                                put("code", dpsError.code);
                                put("msg", dpsError.toString());
                                put("cid", conversationId);
                                put("version", EIMSdkVer.SDK_2_0.version);
                            }
                        });
                    }
                });
            }
        });
        return futureTask;
    }

    /**
     * No clamping: count goes to AIM as given, unlike getConversationList, which caps it at
     * MAX_COUNT.
     */
    @Override
    public InvocationFuture<List<EIMConversation>> getConversationListEx(String appkey, int count) {
        final EIMFutureTask<List<EIMConversation>> futureTask = new EIMFutureTask<>();
        // Results are copied into a fresh list, so the future's value is never null. A null AIM
        // list becomes an empty list.
        final List<EIMConversation> eimConversationList = new ArrayList<>();
        getConversationIM2List(appkey, count, new EIMRequestCallback<List<EIMConversation>>() {
            @Override
            public void onSuccess(List<EIMConversation> conversations) {
                if (conversations != null) {
                    eimConversationList.addAll(conversations);
                }
                futureTask.getCallback().onSuccess(eimConversationList);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                resolveError(errorCode, errorMsg, futureTask);
            }
        });
        return futureTask;
    }

    /**
     * offset and count are passed through unchanged. Paging correctness depends on the caller's
     * offset.
     */
    @Override
    public InvocationFuture<List<EIMConversation>> getConversationListOffset(String appkey, int offset, int count) {
        final EIMFutureTask<List<EIMConversation>> futureTask = new EIMFutureTask<>();
        final List<EIMConversation> eimConversationList = new ArrayList<>();
        getConversationIM2List(appkey, offset, count, new EIMRequestCallback<List<EIMConversation>>() {
            @Override
            public void onSuccess(List<EIMConversation> conversations) {
                if (conversations != null) {
                    eimConversationList.addAll(conversations);
                }
                futureTask.getCallback().onSuccess(eimConversationList);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                resolveError(errorCode, errorMsg, futureTask);
            }
        });
        return futureTask;
    }

    @Override
    public InvocationFuture<List<EIMConversation>> getConversationList(final String appkey, final int count) {
        // Clamp only. For example, a count of 250 becomes 100, while 0 or negative values pass
        // through as they are.
        int maxCount = count > MAX_COUNT ? MAX_COUNT : count;
        final EIMFutureTask<List<EIMConversation>> futureTask = new EIMFutureTask<>();
        final List<EIMConversation> eimConversationList = new ArrayList<>();

        getConversationIM2List(appkey, maxCount, new EIMRequestCallback<List<EIMConversation>>() {
            @Override
            public void onSuccess(List<EIMConversation> conversations) {
                if (conversations != null) {
                    eimConversationList.addAll(conversations);
                }
                futureTask.getCallback().onSuccess(eimConversationList);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                resolveError(errorCode, errorMsg, futureTask);
            }
        });
        return futureTask;
    }

    /**
     * Shared failure path for the list calls. It delays 10 ms on the worker thread, like the
     * per-call failure handlers. Failures from getConversationIM2List's onFailure have already
     * been moved to the worker once and are moved again here.
     */
    private void resolveError(final String errorCode, final String error, final EIMFutureTask<List<EIMConversation>> futureTask) {
        mState.getThreadWorker().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                futureTask.getCallback().onFailed(errorCode, error);
            }
        });
    }

    /**
     * Overload that always starts at offset 0.
     */
    private void getConversationIM2List(String userId, int count, final EIMRequestCallback<List<EIMConversation>> callback) {
        getConversationIM2List(userId, 0, count, callback);
    }

    private void getConversationIM2List(String userId, int offset, int count, final EIMRequestCallback<List<EIMConversation>> callback) {
        final List<EIMConversation> eimConversationList = new ArrayList<>();
        AIMModule currentAIMManager = EIMClient.getAIMModule(userId);

        // The failure here is reported synchronously on the caller's thread, so it passes through
        // resolveError to reach the worker.
        if (currentAIMManager == null || currentAIMManager.getConvService() == null) {
            callback.onFailed("-1", "currentAIMManager is null");
            return;
        }

        // Reads only the local conversation store; no server fetch is triggered here.
        currentAIMManager.getConvService().listLocalConversationsWithOffset(offset, count, new AIMConvGetConvListener() {
            @Override
            public void onSuccess(ArrayList<AIMConversation> aimConversationList) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (aimConversationList != null) {
                    for (AIMConversation aimConversation : aimConversationList) {
                        EIMConversationImpl eimConversation = new EIMConversationImpl(aimConversation);
                        eimConversation.setImVersion(EIMSdkVer.SDK_2_0);
                        eimConversationList.add(eimConversation);
                    }
                }
                callback.onSuccess(eimConversationList);
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                mState.getThreadWorker().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        callback.onFailed(String.valueOf(dpsError.code), dpsError.getReason());
                        Apf2Utils.logCountError("LoadConvListFail", null, new HashMap<String, Object>() {
                            {
                                put("msg", dpsError.toString());
                                put("code", dpsError.code);
                                put("version", EIMSdkVer.SDK_2_0.version);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Empty or null uids, or a missing module or group service, return a future that never
     * completes.
     */
    @Override
    public InvocationFuture<List<EIMGroupMember>> getMembers(String appkey, final String cid, ArrayList<String> uids) {
        final EIMFutureTask<List<EIMGroupMember>> futureTask = new EIMFutureTask<>();
        if (uids == null || uids.size() == 0) {
            return futureTask;
        }
        AIMModule aimModule = EIMClient.getAIMModule(appkey);
        if (aimModule == null || aimModule.getGroupService() == null) {
            return futureTask;
        }

        ArrayList<DPSUserId> dpsUserIds = new ArrayList<>();
        for (String uid : uids) {
            // Every uid is wrapped with the fixed domain "eleme". Ids from another domain would
            // not match.
            dpsUserIds.add(new DPSUserId(uid, "eleme"));
        }

        aimModule.getGroupService().getMembers(cid, dpsUserIds, new AIMGroupGetMembersListener() {
            // Local data is ignored on purpose; only the refreshed result resolves the future.
            // This keeps the future from being completed twice.
            @Override
            public void onLocal(ArrayList<AIMGroupMember> aimGroupMembers) {
            }

            @Override
            public void onRefresh(ArrayList<AIMGroupMember> aimGroupMembers) {
                onData(aimGroupMembers);
            }

            private void onData(ArrayList<AIMGroupMember> aimGroupMembers) {
                List<EIMGroupMember> eimContacts = parseGroupMember(aimGroupMembers);
                futureTask.getCallback().onSuccess(eimContacts);
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                mState.getThreadWorker().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        futureTask.getCallback().onFailed(String.valueOf(dpsError.code), dpsError.getReason());
                        Apf2Utils.logCountError("ListAllMembersFail", null, new HashMap<String, Object>() {
                            {
                                put("code", dpsError.code);
                                put("msg", dpsError.toString());
                                put("cid", cid);
                                put("version", EIMSdkVer.SDK_2_0.version);
                            }
                        });
                    }
                });
            }
        });
        return futureTask;
    }

    /**
     * Null or empty input gives an empty list, never null. Both the user id and the id are set
     * from the member's uid.
     */
    private List<EIMGroupMember> parseGroupMember(List<AIMGroupMember> aimGroupMembers) {
        List<EIMGroupMember> eimGroupMembers = new ArrayList<>();
        if (aimGroupMembers == null || aimGroupMembers.isEmpty()) {
            return eimGroupMembers;
        }
        for (AIMGroupMember aimGroupMember : aimGroupMembers) {
            EIMGroupMemberImpl eimGroupMember = new EIMGroupMemberImpl(aimGroupMember);
            eimGroupMember.setNickName(aimGroupMember.getGroupNick());
            // The IM2 custom role is mapped to the IM1 role enum, and the raw value is kept as
            // well, so roles with no IM1 counterpart are not lost.
            eimGroupMember.setRole(EIMGroupMemberRoleEnum.forNumber(TransferUtils.MemberRoleIM2ToIM1(aimGroupMember.role.customRole)));
            eimGroupMember.setRawRoleTypeValue(aimGroupMember.role.customRole);
            eimGroupMember.setUserId(aimGroupMember.getUid().getUid());
            eimGroupMember.setId(aimGroupMember.getUid().getUid());
            eimGroupMembers.add(eimGroupMember);
        }
        return eimGroupMembers;
    }

    /**
     * Pages the locally stored members only. If the module is missing, the future is never
     * completed.
     */
    @Override
    public InvocationFuture<List<EIMGroupMember>> listLocalMembers(String userId, final String cid,
                                                                   int offset, int limit) {
        final EIMFutureTask<List<EIMGroupMember>> futureTask = new EIMFutureTask<>();
        AIMModule currentAIMManager = EIMClient.getAIMModule(userId);

        if (currentAIMManager == null || currentAIMManager.getGroupService() == null) {
            return futureTask;
        }

        currentAIMManager.getGroupService().listLocalMembers(cid, offset, limit, new AIMGroupListLocalMemberListener() {
            @Override
            public void onSuccess(ArrayList<AIMGroupMember> aimGroupMembers) {
                List<EIMGroupMember> eimContacts = parseGroupMember(aimGroupMembers);
                futureTask.getCallback().onSuccess(eimContacts);
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                mState.getThreadWorker().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        futureTask.getCallback().onFailed(String.valueOf(dpsError.code), dpsError.getReason());
                        Apf2Utils.logCountError("ListLocalMembersFail", null, new HashMap<String, Object>() {
                            {
                                put("code", dpsError.code);
                                put("msg", dpsError.toString());
                                put("cid", cid);
                                put("version", EIMSdkVer.SDK_2_0.version);
                            }
                        });
                    }
                });
            }
        });
        return futureTask;
    }

    /**
     * Callback form. onLocal and onRefresh may both fire, so the callback can receive two member
     * lists for one request.
     */
    @Override
    public void listAllMembers(String userId, final String cid, final EIMGroupCallback<List<EIMGroupMember>> callback) {
        AIMModule currentAIMModule = EIMClient.getAIMModule(userId);

        if (currentAIMModule == null || currentAIMModule.getGroupService() == null) {
            callback.onFailure("currentAIMModule is null");
            return;
        }

        currentAIMModule.getGroupService().listAllMembers(cid, new AIMGroupListAllMemberListener() {
            @Override
            public void onLocal(ArrayList<AIMGroupMember> aimGroupMembers) {
                List<EIMGroupMember> eimGroupMembers = parseGroupMember(aimGroupMembers);
                callback.onLocal(eimGroupMembers);
            }

            @Override
            public void onRefresh(ArrayList<AIMGroupMember> aimGroupMembers) {
                List<EIMGroupMember> eimGroupRefresh = parseGroupMember(aimGroupMembers);
                callback.onRefresh(eimGroupRefresh);
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                mState.getThreadWorker().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Code and reason are joined with no separator into one string, because
                        // this callback takes a single message.
                        callback.onFailure(String.valueOf(dpsError.code) + dpsError.getReason());
                        Apf2Utils.logCountError("ListAllMembersFail", null, new HashMap<String, Object>() {
                            {
                                put("code", dpsError.code);
                                put("msg", dpsError.toString());
                                put("cid", cid);
                                put("version", EIMSdkVer.SDK_2_0.version);
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * A future can complete only once, so beLocal picks which of the two AIM deliveries resolves
     * it: the local cache, or the refreshed list.
     */
    @Override
    public InvocationFuture<List<EIMGroupMember>> listAllMembers(String userId, final String cid, final boolean beLocal) {
        final EIMFutureTask<List<EIMGroupMember>> futureTask = new EIMFutureTask<>();
        AIMModule currentAIMManager = EIMClient.getAIMModule(userId);

        if (currentAIMManager == null || currentAIMManager.getGroupService() == null) {
            return futureTask;
        }

        currentAIMManager.getGroupService().listAllMembers(cid, new AIMGroupListAllMemberListener() {
            @Override
            public void onLocal(ArrayList<AIMGroupMember> aimGroupMembers) {
                if (beLocal) {
                    onData(aimGroupMembers);
                }

            }

            @Override
            public void onRefresh(ArrayList<AIMGroupMember> aimGroupMembers) {
                if (!beLocal) {
                    onData(aimGroupMembers);
                }
            }

            private void onData(ArrayList<AIMGroupMember> aimGroupMembers) {
                List<EIMGroupMember> eimGroupMembers = parseGroupMember(aimGroupMembers);
                futureTask.getCallback().onSuccess(eimGroupMembers);
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                mState.getThreadWorker().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        futureTask.getCallback().onFailed(String.valueOf(dpsError.code), dpsError.getReason());
                        Apf2Utils.logCountError("ListAllMembersFail", null, new HashMap<String, Object>() {
                            {
                                put("code", dpsError.code);
                                put("msg", dpsError.toString());
                                put("cid", cid);
                                put("version", EIMSdkVer.SDK_2_0.version);
                            }
                        });
                    }
                });

            }
        });
        return futureTask;
    }

    @Override
    public InvocationFuture<List<EIMConversation>> getAllConversationList(String appkey) {
        // "All" means at most MAX_COUNT (100) conversations.
        return getConversationList(appkey, MAX_COUNT);
    }

    /**
     * Hides every conversation instead of deleting it. Failures here are not counted, unlike the
     * other calls. A missing module leaves the future unresolved.
     */
    @Override
    public InvocationFuture<Void> removeAllConversation(String appkey) {
        final EIMFutureTask futureTask = new EIMFutureTask();
        final AIMModule aimModule = EIMClient.getAIMModule(appkey);
        if (aimModule != null && aimModule.getConvService() != null) {
            aimModule.getConvService().hideAll(new AIMConvServiceCompleteListener() {

                @Override
                public void onSuccess() {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    futureTask.getCallback().onSuccess(null);
                }

                @Override
                public void onFailure(final DPSError dpsError) {
                    mState.getThreadWorker().submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            futureTask.getCallback().onFailed(String.valueOf(dpsError.code), dpsError.getReason());
                        }
                    });
                }
            });
        }
        return futureTask;
    }

    /**
     * type and imVersion are not used; the conversation is only hidden, by id.
     */
    @Override
    public InvocationFuture<Void> removeConversation(String appkey, EIMConversationTypeEnum type,
                                                     final String conversationId, EIMSdkVer imVersion) {
        final EIMFutureTask futureTask = new EIMFutureTask();
        AIMModule aimModule = EIMClient.getAIMModule(appkey);
        if (aimModule == null || aimModule.getConvService() == null) {
            return futureTask;
        }

        aimModule.getConvService().hide(conversationId, new AIMConvServiceCompleteListener() {

            @Override
            public void onSuccess() {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                futureTask.getCallback().onSuccess(null);
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                mState.getThreadWorker().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        futureTask.getCallback().onFailed(String.valueOf(dpsError.code), dpsError.getReason());
                        Apf2Utils.logCountError("DeleteConvFail", null, new HashMap<String, Object>() {
                            {
                                put("code", dpsError.code);
                                put("msg", dpsError.toString());
                                put("cid", conversationId);
                                put("version", EIMSdkVer.SDK_2_0.version);
                            }
                        });
                    }
                });
            }
        });
        return futureTask;
    }

    /**
     * callback may be null; every path checks for it before use.
     */
    @Override
    public void clearAllConvsRedPoint(String appkey, final EIMRequestCallback<Object> callback) {
        AIMModule currentAIMManager = EIMClient.getAIMModule(appkey);
        if (currentAIMManager == null || currentAIMManager.getConvService() == null) {
            if (callback != null) {
                callback.onFailed("-1", "AIMModule or AIMConvService is null");
            }
            return;
        }
        currentAIMManager.getConvService().clearAllConvsRedPoint(new AIMConvServiceCompleteListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess("success");
                }

            }

            @Override
            public void onFailure(DPSError dpsError) {
                if (callback != null) callback.onFailed(dpsError.code + "", dpsError.getReason());
            }
        });
    }

    /**
     * Clears the red point up to the last message of the conversation held by EIMConvManager, not
     * of conversationId. If no conversation is held, nothing is cleared.
     */
    @Override
    public void clearUnreadCount(String appkey, final String conversationId, EIMConversationTypeEnum type) {
        AIMModule currentAIMManager = EIMClient.getAIMModule(appkey);
        if (currentAIMManager == null || currentAIMManager.getConvService() == null) {
            return;
        }

        if (EIMConvManager.getInstance().getConversation() == null) {
            return;
        }

        currentAIMManager.getConvService().clearRedPoint(conversationId, EIMConvManager.getInstance().getConversation().getLastMessageId(), new AIMConvServiceCompleteListener() {
            @Override
            public void onSuccess() {
                EIMLogUtil.i(TAG, String.format("[clearUnreadCount] onSuccess, conversationId: %s", conversationId));
            }

            @Override
            public void onFailure(DPSError dpsError) {
                Apf2Utils.logCountError("clearConvUnReadCountFail", null, new HashMap<String, Object>() {
                    {
                        put("code", dpsError.code);
                        put("msg", dpsError.toString());
                        put("cid", conversationId);
                        put("version", EIMSdkVer.SDK_2_0.version);
                    }
                });
            }
        });
    }

    @Override
    public void updateGroupMembers(List<EIMGroupMember> eimContacts) {
        return;
    }

    /**
     * cid is not used. The members come from the conversation currently held by EIMConvManager.
     */
    @Override
    public void getGroupMembers(String appkey, String cid, int offset, int limit, EIMRequestCallback<List<EIMGroupMember>> callback) {
        getGroupMembers(appkey, EIMConvManager.getInstance().getConversation(), offset, limit, callback);
    }

    /**
     * Returns the members cached on the conversation object; no AIM request is made.
     */
    @Override
    public void getGroupMembers(String appkey, EIMConversation conversation, int offset, int limit, EIMRequestCallback<List<EIMGroupMember>> callback) {
        if (conversation == null) {
            if (callback != null) {
                callback.onFailed("-1", "getGroupMembers fail, conversation is null");
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(conversation.getEimGroupMembers());
        }
    }

    /**
     * Despite the name, this only replaces the extension map on the wrapped AIM conversation in
     * memory and resolves at once. When IM2 is off, the future never completes. The cast requires
     * an EIMConversationImpl.
     */
    @Override
    public InvocationFuture<Void> updateRemoteExt(EIMConversation conversation, Map<String, String> extension) {
        if (conversation == null) {
            return new EIMFutureTask<>();
        }
        EIMLogUtil.i(TAG, "[updateRemoteExt] conversationId: " + conversation.getId());
        final EIMFutureTask<Void> futureTask = new EIMFutureTask<>();
        if (EIMClient.useIm2()) {
            // A copy is stored, so later changes to the caller's map do not show up in the
            // conversation.
            if (extension != null) {
                ((EIMConversationImpl) conversation).getAimConversation().extension = new HashMap(extension);
            }
            futureTask.getCallback().onSuccess(null);
        }
        return futureTask;
    }

    /**
     * Same in-memory replacement as updateRemoteExt, applied to userExtension.
     */
    @Override
    public InvocationFuture<Void> updateRemotePrivateExt(EIMConversation conversation, Map<String, String> privateExtension) {
        if (conversation == null) {
            return new EIMFutureTask<>();
        }
        EIMLogUtil.i(TAG, "[updateRemotePrivateExt] conversationId: " + conversation.getId());
        final EIMFutureTask<Void> futureTask = new EIMFutureTask<>();
        if (EIMClient.useIm2()) {
            if (privateExtension != null) {
                ((EIMConversationImpl) conversation).getAimConversation().userExtension = new HashMap(privateExtension);
            }
            futureTask.getCallback().onSuccess(null);
        }
        return futureTask;
    }

    /**
     * Replaces localExtension in memory only; nothing is persisted through AIM.
     */
    @Override
    public void updateLocalExt(EIMConversation conversation, Map<String, String> extension) {
        if (conversation == null) {
            return;
        }
        if (extension != null) {
            ((EIMConversationImpl) conversation).getAimConversation().localExtension = new HashMap(extension);
        }
    }

    /**
     * Persists keyed local extensions for many conversations in one AIM call. Empty input is
     * skipped, and the outcome is not reported.
     */
    @Override
    public void bulkUpdateLocalExtensionByKeys(String appkey,
                                               HashMap<String, HashMap<String, String>> properties) {
        if (properties == null || properties.size() == 0) {
            return;
        }
        AIMModule currentAIMManager = EIMClient.getAIMModule(appkey);
        if (currentAIMManager == null || currentAIMManager.getConvService() == null) {
            return;
        }
        currentAIMManager.getConvService().bulkUpdateLocalExtensionByKeys(properties, new AIMConvServiceCompleteListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(DPSError dpsError) {

            }
        });
    }

    /**
     * Persists local extension keys for one cid through AIM. Empty cid or properties do nothing. A
     * copy of the map is passed.
     */
    @Override
    public void updateLocalExtNew(String appkey, String cid, Map<String, String> properties) {
        if (TextUtils.isEmpty(cid) || properties == null || properties.size() == 0) {
            return;
        }
        AIMModule currentAIMManager = EIMClient.getAIMModule(appkey);

        if (currentAIMManager == null || currentAIMManager.getConvService() == null) {
            return;
        }

        currentAIMManager.getConvService().updateLocalExtensionByKeys(cid, new HashMap(properties), new AIMConvServiceCompleteListener() {

            @Override

            public void onSuccess() {
                EIMLogUtil.i(TAG, "[updateLocalExt] success: ");
            }

            @Override
            public void onFailure(DPSError dpsError) {
                EIMLogUtil.i(TAG, "[updateLocalExt] onFailure: " + dpsError.getReason());
            }
        });
    }

    /**
     * Removing first and then adding re-registers fresh AIM listeners for the appkey, so repeated
     * calls never leave duplicates.
     */
    @Override
    public void addConversationListener(String appkey, EIMConversationListener listener) {
        removeIM2ConversationListener(appkey);
        addIM2ConversationListener(appkey);

        mState.addConversationListener(listener);

    }

    @Override
    public void removeConversationListener(EIMConversationListener listener) {
        mState.removeConversationListener(listener);
    }

    /**
     * Each kind is added only if the list has none for this appkey, and it is recorded in the list
     * before it is registered with AIM. getGroupService() is not null-checked, so its failure
     * lands in the catch.
     */
    public void addIM2ConversationListener(String appkey) {
        AIMModule aimModule = EIMClient.getAIMModule(appkey);
        if (aimModule == null || aimModule.getConvService() == null) {
            return;
        }

        AIMConvService aimConvService = aimModule.getConvService();

        try {
            if (!ConvListenerManager.isHaveConvListListener(convListenerList, appkey)) {
                EIMConvListListener convListListener = new EIMConvListListener(appkey, mState);
                convListenerList.add(convListListener);
                aimConvService.addConvListListener(convListListener);
            }

            if (!ConvListenerManager.isHaveConvChangeListener(convChangeListenerList, appkey)) {
                EIMConvChangeListener convChangeListener = new EIMConvChangeListener(appkey, mState);
                convChangeListenerList.add(convChangeListener);
                aimConvService.addConvChangeListener(convChangeListener);
            }

            if (!ConvListenerManager.isHaveGroupChangeListener(groupChangeListenerList, appkey)) {
                EIMGroupChangeListener groupChangeListener = new EIMGroupChangeListener(appkey, mState);
                groupChangeListenerList.add(groupChangeListener);
                aimModule.getGroupService().addGroupChangeListener(groupChangeListener);
            }

            if (!ConvListenerManager.isHaveGroupMemberChangeListener(groupMemberChangeListenerList, appkey)) {
                EIMGroupMemberChangeListener groupMemberListener = new EIMGroupMemberChangeListener(appkey, mState);
                groupMemberChangeListenerList.add(groupMemberListener);
                aimModule.getGroupService().addGroupMemberChangeListener(groupMemberListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listener is looked up by appkey from the lists, so only instances this class registered
     * are removed from AIM.
     */
    public void removeIM2ConversationListener(String appkey) {
        AIMModule aimModule = EIMClient.getAIMModule(appkey);
        if (aimModule == null || aimModule.getConvService() == null) {
            return;
        }

        AIMConvService aimConvService = aimModule.getConvService();
        try {
            EIMConvListListener convListListener = ConvListenerManager.getConvListListener(convListenerList, appkey);
            if (convListListener != null) {
                convListenerList.remove(convListListener);
                aimConvService.removeConvListListener(convListListener);
            }

            EIMConvChangeListener convChangeListener = ConvListenerManager.getConvChangeListener(convChangeListenerList, appkey);
            if (convChangeListener != null) {
                convChangeListenerList.remove(convChangeListener);
                aimConvService.removeConvChangeListener(convChangeListener);
            }

            EIMGroupChangeListener groupChangeListener = ConvListenerManager.getEIMGroupChangeListener(groupChangeListenerList, appkey);
            if (groupChangeListener != null) {
                groupChangeListenerList.remove(groupChangeListener);
                aimModule.getGroupService().removeGroupChangeListener(groupChangeListener);
            }

            EIMGroupMemberChangeListener groupMemberChangeListener = ConvListenerManager.getEIMGroupMemberChangeListener(groupMemberChangeListenerList, appkey);
            if (groupMemberChangeListener != null) {
                groupMemberChangeListenerList.remove(groupMemberChangeListener);
                aimModule.getGroupService().removeGroupMemberChangeListener(groupMemberChangeListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The conversation list is always stored. The delayed runnable is posted only when the
     * anti-shake check lets it through, so bursts within duration collapse to fewer posts.
     */
    public void postLastConvsInFixInterval(long duration, final List<EIMConversation> eimConversations, final Runnable runnable) {
        EIMConvManager.getInstance().setConversationList(eimConversations);
        if (Utils.antiShakeCheck(duration))
            return;
        UI.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, duration);
    }

    @Override
    public void getConversationList(String appkey, ArrayList<String> conversationIds, final EIMRequestCallback<List<EIMConversation>> callback) {
        final List<EIMConversation> eimConversationList = new ArrayList<>();
        // Empty or null ids succeed at once with an empty list on the caller's thread. callback
        // must be non-null.
        if (conversationIds == null || conversationIds.size() == 0) {
            callback.onSuccess(eimConversationList);
            return;
        }
        AIMModule currentAIMManager = EIMClient.getAIMModule(appkey);
        if (currentAIMManager != null) {
            // AIM may return fewer conversations than ids requested. The log records the returned
            // size.
            currentAIMManager.getConvService().getConversations(conversationIds, new AIMConvGetConvListener() {
                @Override
                public void onSuccess(ArrayList<AIMConversation> aimConversationList) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (aimConversationList != null) {
                        for (AIMConversation aimConversation : aimConversationList) {
                            EIMConversationImpl eimConversation = new EIMConversationImpl(aimConversation);
                            eimConversation.setImVersion(EIMSdkVer.SDK_2_0);
                            eimConversationList.add(eimConversation);
                        }
                    }
                    EIMLogUtil.i(TAG, String.format("[getConversationListWithIds] onSuccess, size: %s"
                            , aimConversationList != null ? aimConversationList.size() : 0));
                    callback.onSuccess(eimConversationList);
                }

                @Override
                public void onFailure(final DPSError dpsError) {
                    mState.getThreadWorker().submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            callback.onFailed(String.valueOf(dpsError.code), dpsError.getReason());
                            Apf2Utils.logCountError("LoadConvListFailWithIds", null, new HashMap<String, Object>() {
                                {
                                    put("msg", dpsError.toString());
                                    put("code", dpsError.code);
                                    put("version", EIMSdkVer.SDK_2_0.version);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            EIMLogUtil.e("-1", "currentAIMManager is null");
            callback.onFailed("-1", "currentAIMManager is null");
        }
    }

    @Override
    public void getConvInfoForMessageCenter(String appkey, EIMRequestCallback<Pair<Long, EIMMessage>> callback) {
        AIMModule aimModule = EIMClient.getAIMModule(appkey);

        if (aimModule == null || aimModule.getConvService() == null) {
            callback.onFailed("-1", "AIMModule or AIMConvService is null");
            return;
        }

        // The unread total covers only the first MAX_COUNT local conversations.
        aimModule.getConvService().listLocalConversationsWithOffset(0, MAX_COUNT, new AIMConvGetConvListener() {
            @Override
            public void onSuccess(ArrayList<AIMConversation> aimConversationList) {
                long unReadCount = 0;
                if (aimConversationList == null || aimConversationList.size() == 0) {
                    callback.onSuccess(new Pair<>(unReadCount, null));
                    return;
                }
                for (AIMConversation aimConversation : aimConversationList) {
                    if (aimConversation == null) {
                        continue;
                    }
                    // Null entries are skipped. The sum is a long, so many red points do not
                    // overflow an int.
                    unReadCount += aimConversation.getRedPoint();
                }
                // The last message is taken from the first entry in list order, which is assumed
                // to be the newest. If that entry is null, this line will fail.
                EIMMessage lastMsg = new EIMMessageImpl(aimConversationList.get(0).lastMsg);
                callback.onSuccess(new Pair<>(unReadCount, lastMsg));
            }

            @Override
            public void onFailure(DPSError dpsError) {
                callback.onFailed(String.valueOf(dpsError.code), dpsError.getReason());
            }
        });
    }

    @Override
    public void getUnReadCount(String appkey, final long curTime, final EIMRequestCallback<Long> callback) {
        AIMModule currentAIMManager = EIMClient.getAIMModule(appkey);

        if (currentAIMManager == null || currentAIMManager.getConvService() == null) {
            callback.onFailed("-1", "AIMModule or AIMConvService is null");
            return;
        }

        // The unread count covers only the first MAX_COUNT local conversations.
        currentAIMManager.getConvService().listLocalConversationsWithOffset(0, MAX_COUNT, new AIMConvGetConvListener() {
            @Override
            public void onSuccess(ArrayList<AIMConversation> aimConversationList) {
                long unReadCount = 0L;
                if (aimConversationList == null || aimConversationList.size() == 0) {
                    callback.onSuccess(unReadCount);
                    return;
                }
                for (AIMConversation aimConversation : aimConversationList) {
                    if (aimConversation == null) {
                        continue;
                    }
                    // Only conversations changed strictly after curTime count. For example, with
                    // curTime 1000, modifyTime 1000 is excluded and 1001 is included.
                    if (aimConversation.getModifyTime() > curTime) {
                        unReadCount += aimConversation.getRedPoint();
                    }
                }
                callback.onSuccess(unReadCount);
            }

            @Override
            public void onFailure(DPSError dpsError) {
                callback.onFailed(String.valueOf(dpsError.code), dpsError.getReason());
            }
        });
    }

    @Override
    public void setTop(String appkey, String conversationId, boolean top, final EIMRequestCallback<Long> callback) {
        AIMModule aimModule = EIMClient.getAIMModule(appkey);

        // getConvService() is not null-checked here. callback is null-checked on success but not
        // on failure or on a missing module.
        if (aimModule != null) {
            aimModule.getConvService().setTop(conversationId, top, new AIMConvSetTopListener() {
                @Override
                public void onSuccess(long topTime) {
                    if (callback != null) {
                        callback.onSuccess(topTime);
                    }
                }

                @Override
                public void onFailure(DPSError dpsError) {
                    callback.onFailed(dpsError.code + "", dpsError.developerMessage);
                }
            });
        } else {
            callback.onFailed("-1", "AIMManager is null");
        }
    }

}
