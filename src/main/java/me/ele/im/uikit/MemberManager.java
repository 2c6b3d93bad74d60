/*
 * Caches the member list of one group conversation in a process-wide singleton and answers lookups
 * from that cache. setData fixes which user and conversation later fetches use. setLargeGroup
 * switches many methods to delegate to LargeGroupMembers instead of the local map. Fetches go
 * through getRawGroupMember, which wraps the conversation service's callback in an Observable.
 * getStringMemberInfoMap then turns the members into a map keyed by id, which refreshMemberInfos,
 * getMemberInfos or getMemberAsync store. The add, remove and lookup methods then edit or read
 * that map in place, and clear resets it.
 */
package me.ele.im.uikit;

import android.text.TextUtils;

import com.alibaba.dingpaas.base.DPSUserId;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.constant.EIMGroupMemberRoleEnum;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.Apf2Utils;
import me.ele.im.base.utils.ApfUtils;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.limoo.member.LargeGroupMembers;

/**
 * 管理成员信息
 */

public class MemberManager {

    /**
     * Member cache keyed by member id. Null means not fetched yet or cleared: getMemberInfos and
     * getMemberAsync then fetch, while getMemberList returns null.
     */
    private Map<String, MemberInfo> memberInfos;//群成员列表
    /**
     * Filled only by setRobots from JSON and never consulted by the large-group routing; clear
     * sets it back to null.
     */
    private List<MemberInfo> robotsInfos;//robots列表
    /**
     * Read by the fetch methods that take no arguments; both this and currentUserId stay null
     * until setData is called.
     */
    private String conversationId;
    private String currentUserId;
    /**
     * When true, member reads and edits go to LargeGroupMembers and the local map is bypassed;
     * clear resets it to false.
     */
    private boolean isLargeGroup = false;

    /**
     * Returns the one shared instance, built when Holder is first loaded.
     */
    public static MemberManager INT() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created lazily on the first INT call, and class initialisation
     * guarantees it is created once.
     */
    public static class Holder {
        private static final MemberManager INSTANCE = new MemberManager();
    }

    /**
     * Does not touch memberInfos, so members cached for an earlier conversation stay until clear
     * is called.
     */
    public void setData(String currentUserId, String conversationId) {
        this.currentUserId = currentUserId;
        this.conversationId = conversationId;
    }

    private MemberManager() {
    }


    /**
     * Drops both caches, the large-group flag and the LargeGroupMembers data, so the next
     * getMemberInfos fetches again; the user and conversation ids are kept.
     */
    public void clear() {
        memberInfos = null;
        robotsInfos = null;
        isLargeGroup = false;
        //清理大群成员缓存数据
        LargeGroupMembers.getInstance().clear();
    }

    public boolean isLargeGroup() {
        return isLargeGroup;
    }

    /**
     * 刷新群成员列表
     */
    public Observable<ArrayList<MemberInfo>> refreshMemberInfos() {
        // Large groups are not refetched here; the members held locally by LargeGroupMembers are
        // emitted as they are.
        if (isLargeGroup) {
            return Observable.just(LargeGroupMembers.getInstance().getLocalMembers());
        }

        // Always fetches, unlike getMemberInfos. The result replaces the cache only when non-null,
        // and the emitted list is a copy of the map values in HashMap order.
        return getMemberInfo(currentUserId, conversationId)
            .doOnNext(new Consumer<Map<String, MemberInfo>>() {
                @Override
                public void accept(Map<String, MemberInfo> memberInfos) throws Exception {
                    if (memberInfos != null) {
                        MemberManager.this.memberInfos = memberInfos;
                    }
                }
            }).map(new Function<Map<String, MemberInfo>, ArrayList<MemberInfo>>() {
                @Override
                public ArrayList<MemberInfo> apply(Map<String, MemberInfo> map) throws Exception {
                    if (map != null) {
                        return new ArrayList<>(map.values());
                    }

                    return new ArrayList<>();
                }
            });
    }

    /**
     * Cache-first variant: emits a copy of the cache if present, otherwise fetches once and stores
     * the result as refreshMemberInfos does. Large groups get an error instead of a list.
     */
    public Observable<ArrayList<MemberInfo>> getMemberInfos() {
        if (isLargeGroup) {
            return Observable.error(new Throwable("large group"));
        }

        // A cached map is returned without fetching even when it is empty.
        if (memberInfos != null) {
            return Observable.just(new ArrayList<>(memberInfos.values()));
        }

        return getMemberInfo(currentUserId, conversationId)
            .doOnNext(new Consumer<Map<String, MemberInfo>>() {
                @Override
                public void accept(Map<String, MemberInfo> memberInfos) throws Exception {
                    if (memberInfos != null) {
                        MemberManager.this.memberInfos = memberInfos;
                    }
                }
            }).map(new Function<Map<String, MemberInfo>, ArrayList<MemberInfo>>() {
                @Override
                public ArrayList<MemberInfo> apply(Map<String, MemberInfo> map) throws Exception {
                    if (map != null) {
                        return new ArrayList<>(map.values());
                    }
                    return new ArrayList<>();
                }
            });
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Resolves one member by id from the cache. On a miss it refetches the whole group on the io
     * scheduler, replaces the cache and emits the member, or an error if the id is still absent.
     * Large groups defer to LargeGroupMembers.
     */
    public Observable<MemberInfo> getMemberAsync(final String id) {
        EIMLogUtil.d(EIMManager.TAG, "MemberManager getMemberAsync ...");
        if (isLargeGroup) {
            return LargeGroupMembers.getInstance().getMemberAsync(currentUserId, conversationId, id);
        }

        return Observable.create(new ObservableOnSubscribe<MemberInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<MemberInfo> emitter) throws Exception {
                // Checked at subscribe time, so a cache filled after this Observable was built
                // still counts.
                if (memberInfos != null && memberInfos.get(id) != null) {
                    emitter.onNext(memberInfos.get(id));
                    emitter.onComplete();
                } else {
                    getMemberInfo(currentUserId, conversationId)
                        .subscribeOn(Schedulers.io()).subscribe(new Observer<Map<String, MemberInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Map<String, MemberInfo> memberInfos) {
                            // Stores the result even when it is null, which makes the next
                            // getMemberInfos fetch again.
                            MemberManager.INT().memberInfos = memberInfos;
                            if (memberInfos != null && memberInfos.get(id) != null) {
                                emitter.onNext(memberInfos.get(id));
                                emitter.onComplete();
                            } else {
                                // The id is still missing after the refetch, so the stream fails
                                // with a message-less exception.
                                emitter.onError(new Exception());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            emitter.onError(e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Synchronous and never fetches. Returns MemberInfo.DEFAULT_INFO rather than null when the id
     * is unknown or nothing is cached, so callers compare against that value.
     */
    public MemberInfo getMember(String id) {
        if (isLargeGroup) {
            MemberInfo memberInfo = LargeGroupMembers.getInstance().getMember(id);

            if (memberInfo != null) {
                return memberInfo;
            }

            return MemberInfo.DEFAULT_INFO;
        }

        if (memberInfos != null && memberInfos.get(id) != null) {
            return memberInfos.get(id);
        }

        return MemberInfo.DEFAULT_INFO;
    }

    /**
     * Compares role against each member's name field and returns the first equal one, in
     * getMemberList order. An empty role, no cached list or no match gives null.
     */
    public MemberInfo getMemberByRoleName(String role) {
        if (TextUtils.isEmpty(role)) {
            return null;
        }

        List<MemberInfo> memberList = MemberManager.INT().getMemberList();
        if (memberList != null) {
            for (MemberInfo memberInfo : memberList) {
                if (memberInfo != null && !TextUtils.isEmpty(memberInfo.name) && role.equals(memberInfo.name)) {
                    return memberInfo;
                }
            }
        }
        return null;
    }

    /**
     * Null only when no user id was set; otherwise it returns getMember's result, which may be
     * DEFAULT_INFO.
     */
    public MemberInfo getCurrentMemberInfo() {
        if (TextUtils.isEmpty(currentUserId)) {
            return null;
        }

        return getMember(currentUserId);
    }

    /**
     * getMember falls back to DEFAULT_INFO, so that fallback is treated as not being in the group.
     */
    public boolean isInGroup() {
        MemberInfo info = getCurrentMemberInfo();
        return info != null && info != MemberInfo.DEFAULT_INFO;
    }

    /**
     * Upserts by id, so an entry with an existing id replaces the old one. If nothing is cached
     * yet, the list is dropped and an empty list is returned; otherwise it returns a copy of the
     * whole cache after the update.
     */
    public List<MemberInfo> addMemberList(List<MemberInfo> list) {
        if (isLargeGroup) {
            return LargeGroupMembers.getInstance().addMemberList(list);
        }
        if (memberInfos != null && list != null) {
            for (MemberInfo user : list) {
                if (user != null) {
                    memberInfos.put(user.id, user);
                }
            }
            return new ArrayList<>(memberInfos.values());
        }
        if (memberInfos != null) {
            return new ArrayList<>(memberInfos.values());
        }
        return new ArrayList<>();
    }

    /**
     * 更新群成员角色
     */
    public List<MemberInfo> UpdateMemberList(List<MemberInfo> list) {
        // Only large groups apply this update; for a normal group the list is ignored and an empty
        // list is returned.
        if (isLargeGroup) {
            return LargeGroupMembers.getInstance().UpdateMemberList(list);
        }
        return new ArrayList<>();
    }

    /**
     * Removes by id and ignores ids that are not present. Returns a copy of what remains, or an
     * empty list when nothing is cached.
     */
    public List<MemberInfo> removeMemberList(List<MemberInfo> list) {
        if (isLargeGroup) {
            return LargeGroupMembers.getInstance().removeMemberList(list);
        }

        if (memberInfos != null && list != null) {
            for (MemberInfo user : list) {
                if (user != null) {
                    memberInfos.remove(user.id);
                }
            }
            return new ArrayList<>(memberInfos.values());
        }
        if (memberInfos != null) {
            return new ArrayList<>(memberInfos.values());
        }
        return new ArrayList<>();
    }

    /**
     * A normal group gets a fresh copy, so editing it leaves the cache alone. Null means not
     * fetched yet, unlike the empty lists returned by add and remove.
     */
    public List<MemberInfo> getMemberList() {
        if (isLargeGroup) {
            return LargeGroupMembers.getInstance().getLocalMembers();
        }

        if (memberInfos != null) {
            return new ArrayList<>(memberInfos.values());
        }
        return null;
    }

    /**
     * Maps each cached member to a DPSUserId with a fixed domain string, and a null entry becomes
     * an empty id. blockingGet returns at once because fromIterable emits synchronously on the
     * calling thread. Large groups and an empty cache give an empty list.
     */
    public List<DPSUserId> getGroupAIMUserIds() {
        if (isLargeGroup || memberInfos == null) {
            return Collections.emptyList();
        }
        return Observable.fromIterable(new ArrayList<>(memberInfos.values()))
            .map(new Function<MemberInfo, DPSUserId>() {
                @Override
                public DPSUserId apply(MemberInfo memberInfo) throws Exception {
                    return new DPSUserId(memberInfo != null ? memberInfo.id : "", "eleme");
                }
            })
            .toList()
            .blockingGet();
    }

    /**
     * Returns the first member whose id starts with "10". Because a normal group's list comes from
     * a HashMap, which one is picked is unspecified when several match. Returns null if none match
     * or nothing is cached.
     */
    public MemberInfo getCustomerInfo() {
        List<MemberInfo> memberList = getMemberList();
        if (memberList != null) {
            for (MemberInfo memberInfo : memberList) {
                if (memberInfo.id != null && memberInfo.id.startsWith("10")) {
                    return memberInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy; it is null until setRobots runs and again after clear.
     */
    public List<MemberInfo> getRobotsMembers() {
        return robotsInfos;
    }

    /**
     * Filters by the user id from EIMUserManager, not by this class's currentUserId. Returns null
     * whenever getMemberList does.
     */
    public List<MemberInfo> getMemberListWithoutMine() {
        List<MemberInfo> originList = getMemberList();

        if (originList != null) {
            List<MemberInfo> newList = new ArrayList<>(originList.size());

            for (MemberInfo memberInfo : originList) {
                if (memberInfo != null && !EIMUserManager.INT().getCurrentUserId().equals(memberInfo.id)) {
                    newList.add(memberInfo);
                }
            }

            return newList;
        }

        return null;
    }

    /**
     * 获取群成员列表
     */
    public Observable<Map<String, MemberInfo>> getMemberInfo(final String currentUserId, final String conversationId) {
        // Fetches the raw members for the given id and converts them to an id-keyed map. Emits one
        // map and completes, or passes on the fetch error. The cache is not touched.
        EIMLogUtil.d(EIMManager.TAG, "start getMemberInfo ...");
        return getRawGroupMember(currentUserId, conversationId)
                .flatMap(new Function<List<EIMGroupMember>, ObservableSource<Map<String, MemberInfo>>>() {
                    @Override
                    public ObservableSource<Map<String, MemberInfo>> apply(List<EIMGroupMember> eimGroupMemberList) throws Exception {
                        return Observable.just(getStringMemberInfoMap(eimGroupMemberList, conversationId));
                    }
                });
    }

    public Observable<Map<String, MemberInfo>> getMemberInfo(String currentUserId, final EIMConversation conversation) {
        // Same conversion for a conversation object. Unlike the String overload, a failed member
        // query arrives here as an empty map rather than an error.
        EIMLogUtil.d(EIMManager.TAG, "start getMemberInfo ...");
        return getRawGroupMember(currentUserId, conversation)
                .flatMap(new Function<List<EIMGroupMember>, ObservableSource<Map<String, MemberInfo>>>() {
                    @Override
                    public ObservableSource<Map<String, MemberInfo>> apply(List<EIMGroupMember> eimGroupMemberList) throws Exception {
                        return Observable.just(getStringMemberInfoMap(eimGroupMemberList, conversationId));
                    }
                });
    }

    /**
     * Keys entries by getId and skips null entries. A later duplicate id overwrites an earlier
     * one, and a null role becomes RoleType.UNKNOWN. Null or empty input gives an empty map, never
     * null.
     */
    private Map<String, MemberInfo> getStringMemberInfoMap(final List<EIMGroupMember> eimGroupMemberList, final String conversationId) throws SDKNotInitException {
        Map<String, MemberInfo> map = new HashMap<>(0);

        if (eimGroupMemberList != null && eimGroupMemberList.size() > 0) {
            for (EIMGroupMember member : eimGroupMemberList) {
                if (member == null) continue;
                EIMGroupMemberRoleEnum role = member.getRole();
                String key = member.getId();
                MemberInfo info = new MemberInfo(member.getId(), member.getEIMUserId().domain, member.getNickName(), member.getAvatar(),
                    role == null ? MemberInfo.RoleType.UNKNOWN : MemberInfo.RoleType.transformFromValue(member.getRole().getValue()), member.getJoinTime(), member.getUserRoleDesc());
                map.put(key, info);
            }
        }

        return map;
    }

    /**
     * List form of getStringMemberInfoMap; an SDKNotInitException turns into an immutable empty
     * list.
     */
    public List<MemberInfo> getMemberInfoList(List<EIMGroupMember> giMGroupMemberList, String conversationId) {
        try {
            Map<String, MemberInfo> map = getStringMemberInfoMap(giMGroupMemberList, conversationId);
            return new ArrayList<>(map.values());
        } catch (SDKNotInitException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Nothing is requested until subscription, and each subscription issues a new query, passing 0
     * and Integer.MAX_VALUE along with the conversation.
     */
    private Observable<List<EIMGroupMember>> getRawGroupMember(final String currentUserId, final EIMConversation conversation) {
        EIMLogUtil.d("conversation", "begin getRawGroupMember : " + (conversation == null ? "" : conversation.getId()));
        return Observable.create(new ObservableOnSubscribe<List<EIMGroupMember>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<EIMGroupMember>> e) throws Exception {
                // A null conversation fails before any query, so the log falls back to the
                // conversationId field.
                if (conversation == null) {
                    e.onError(new Exception("conversation is null"));
                    LogMsg.buildMsg("getRawGroupMember group member id is null :" + conversationId)
                            .e()
                            .submit();

                    ApfUtils.logCount("LoadConvMemberFail", null, new HashMap<String, Object>() {{
                        put("msg", "group member id is null");
                        put("convId", String.valueOf(conversationId));
                    }});
                } else {
                    try {
                        EIMClient.getConversationService()
                                .getGroupMembers(currentUserId, conversation, 0, Integer.MAX_VALUE, new EIMRequestCallback<List<EIMGroupMember>>() {
                                    @Override
                                    public void onSuccess(List<EIMGroupMember> groupMembers) {
                                        // A null success result is reported as an error, not as an
                                        // empty list.
                                        if (groupMembers != null) {
                                            e.onNext(groupMembers);
                                            e.onComplete();
                                        } else {
                                            e.onError(new Exception("group member null"));
                                        }
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        // Failure becomes an empty list that completes normally,
                                        // so subscribers see an empty member map; the error codes
                                        // reach only the count log.
                                        e.onNext(new ArrayList<EIMGroupMember>());
                                        e.onComplete();

                                        final String errLogMessage = "query member list failed";
                                        final String exceptionLog = "errorCode: " + errorCode + ", errorMsg: " + errorMessage;

                                        Apf2Utils.logCountError("LoadConvMemberFail", null, new HashMap<String, Object>() {{
                                            put("msg", errLogMessage);
                                            put("convId", String.valueOf(conversationId));
                                            put("exception", exceptionLog);
                                        }});
                                    }
                                });
                    } catch (Exception ex) {
                        // Any exception thrown while starting the query fails the stream and is
                        // counted.
                        e.onError(ex);
                        ApfUtils.logCount("LoadConvMemberFail", null, new HashMap<String, Object>() {{
                            put("msg", "getRawGroupMember sdk not init :" + conversationId);
                            put("exception", ex.toString());
                        }});
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same flow as the conversation overload, except that a failed query fails the stream instead
     * of emitting an empty list, and only SDKNotInitException is caught.
     */
    private static Observable<List<EIMGroupMember>> getRawGroupMember(final String currentUserId, final String conversationId) {
        EIMLogUtil.d("conversation", "begin getRawGroupMember : " + conversationId);
        return Observable.create(new ObservableOnSubscribe<List<EIMGroupMember>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<EIMGroupMember>> e) throws Exception {
                // A null or empty id fails at once with an empty-message exception, without
                // calling the service.
                if (TextUtils.isEmpty(conversationId)) {
                    e.onError(new Exception(""));
                    LogMsg.buildMsg("getRawGroupMember conversation group member id is null :" + conversationId)
                            .e()
                            .submit();

                    ApfUtils.logCount("LoadConvMemberFail", null, new HashMap<String, Object>() {{
                        put("msg", "group member id is null");
                        put("convId", String.valueOf(conversationId));
                    }});
                } else {
                    try {
                        EIMClient.getConversationService()
                                .getGroupMembers(currentUserId, conversationId, 0, Integer.MAX_VALUE, new EIMRequestCallback<List<EIMGroupMember>>() {
                                    @Override
                                    public void onSuccess(List<EIMGroupMember> groupMembers) {
                                        if (groupMembers != null) {
                                            e.onNext(groupMembers);
                                            e.onComplete();
                                        } else {
                                            e.onError(new Exception("group member null"));
                                        }
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        e.onError(new Exception("query member list failed"));
                                        ApfUtils.logCount("LoadConvMemberFail", null, new HashMap<String, Object>() {{
                                            put("msg", "query member list failed");
                                            put("convId", String.valueOf(conversationId));
                                            put("exception", "errorCode: " + errorCode + ", errorMsg: " + errorMessage);
                                        }});
                                    }
                                });
                    } catch (SDKNotInitException ex) {
                        e.onError(ex);
                        ApfUtils.logCount("LoadConvMemberFail", null, new HashMap<String, Object>() {{
                            put("msg", "getRawGroupMember sdk not init :" + conversationId);
                            put("exception", ex.toString());
                        }});
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only flips the routing flag; neither cache is cleared or filled.
     */
    public void setLargeGroup(boolean isLargeGroup) {
        this.isLargeGroup = isLargeGroup;
    }

    /**
     * Rebuilds the robot list from JSON, reusing the existing list object so earlier references
     * see the new contents. Entries lacking user or uid are skipped, as are entries with neither
     * user.displayName nor nick. Example:
     * [{"user":{"uid":{"appUid":"a1","domain":"d"},"displayName":""},"nick":"Bot"}] yields one
     * SYSTEM member with id a1, domain d, name Bot and an empty avatar. Invalid or empty JSON
     * leaves an empty list, not null.
     */
    public void setRobots(String robots) {
        if (robotsInfos == null) {
            robotsInfos = new ArrayList<>();
        } else {
            robotsInfos.clear();
        }

        List<RobotData> robotDatas = parseRobot(robots);
        if (robotDatas != null && robotDatas.size() != 0) {
            for (RobotData data : robotDatas) {
                if (data == null || data.user == null || data.user.uid == null) {
                    continue;
                }
                String displayName = data.user.displayName;
                if (TextUtils.isEmpty(displayName)) {
                    displayName = data.nick;
                }

                if (TextUtils.isEmpty(displayName)) {
                    continue;
                }

                MemberInfo memberInfo = new MemberInfo(data.user.uid.appUid, data.user.uid.domain, displayName, "", MemberInfo.RoleType.SYSTEM);
                robotsInfos.add(memberInfo);
            }
        }
    }

    /**
     * Returns null for empty input or when Gson throws; the exception is only printed.
     */
    private static List<RobotData> parseRobot(String robots) {
        if (TextUtils.isEmpty(robots)) {
            return null;
        }

        try {
            return GsonUtils.singleton().fromJson(robots, new TypeToken<List<RobotData>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * True if any member's role value equals that of MERCHANT or EBAI_MERCHANT. Null members or
     * roles are ignored, and null or empty input gives false.
     */
    public boolean isMerchantAdded(List<EIMGroupMember> members) {
        if (members != null && !members.isEmpty()) {
            int merchantAppCode = EIMGroupMemberRoleEnum.MERCHANT.getValue();
            int ebaiMerchantAppCode = EIMGroupMemberRoleEnum.EBAI_MERCHANT.getValue();
            for (EIMGroupMember member : members) {
                if (member != null && member.getRole() != null
                        && (merchantAppCode == member.getRole().getValue()
                        || ebaiMerchantAppCode == member.getRole().getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts members from getMemberList whose id does not start with "9", skipping null entries
     * and ids. Example: ids "9001", "1002" and "3003" give 2.
     */
    public int getMemberCountExcludeRobot() {
        int count = 0;

        List<MemberInfo> infos = this.getMemberList();

        if (infos != null && infos.size() > 0) {

            for (MemberInfo info : infos) {
                if (info == null || info.id == null) {
                    continue;
                }
                if (!info.id.startsWith("9")) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Shape Gson fills from each element of the robots JSON array; the field names must match the
     * JSON keys.
     */
    public class RobotData {
        public User user;
        public String nick;
        public String role;
        public String joinTime;

        public class User {
            public Uid uid;
            public String displayName;

        }

        public class Uid {
            public String appUid;
            public String domain;
        }
    }
}
