/*
 * Caches group member info in memory, keyed by member id, behind one shared instance. A
 * synchronous lookup that misses records the id in a pending list. The asynchronous lookup then
 * sends all pending ids to ConversationHelper.listMembersByUids in one batch, stores each returned
 * member, empties the pending list and emits the requested member. The add, update and remove
 * methods each return a new list built from the cached values. clear() drops both the cache and
 * the pending ids.
 */
package me.ele.im.limoo.member;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import me.ele.im.base.constant.EIMGroupMemberRoleEnum;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.uikit.EIMCallback;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.conversation.ConversationHelper;

//大群成员信息的本地缓存
public class LargeGroupMembers {

    /**
     * ConcurrentHashMap rejects null keys and values, so ids passed to put, get or remove must be
     * non-null.
     */
    private Map<String, MemberInfo> memberInfos = new ConcurrentHashMap<>();

    private Vector<String> unKnowInfos = new Vector<>();//本地没缓存到的id都会加入到这里，等待远程请求

    /**
     * Holder idiom: INSTANCE is created when Holder is first initialized, which is the first
     * getInstance() call, and JVM class initialization runs that creation once.
     */
    public static LargeGroupMembers getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        private static final LargeGroupMembers INSTANCE = new LargeGroupMembers();
    }

    private LargeGroupMembers() {
    }

    /**
     * After this, every lookup misses and queues its id again.
     */
    public void clear() {
        memberInfos.clear();
        unKnowInfos.clear();
    }

    public ArrayList<MemberInfo> getLocalMembers() {
        return new ArrayList<>(memberInfos.values());
    }

    /**
     * Returns the cached member, or null on a miss. A miss queues the id (contains keeps it from
     * being queued twice) for the next getMemberAsync batch, so calling this for each row gathers
     * the ids to fetch.
     */
    public MemberInfo getMember(String id) {
        if (isLocalHave(id)) {
            return memberInfos.get(id);
        } else {
            if (!unKnowInfos.contains(id)) {
                unKnowInfos.add(id);
            }
            return null;
        }
    }

    /**
     * Upserts each non-null member by its id, replacing any entry with the same id, and returns
     * the cached values in map iteration order rather than input order. A null list changes
     * nothing and only returns that list.
     */
    public List<MemberInfo> UpdateMemberList(List<MemberInfo> memberInfoList) {
        if (memberInfos != null && memberInfoList != null) {
            for (MemberInfo memberInfo : memberInfoList) {
                if (null == memberInfo) {
                    continue;
                }
                memberInfos.put(memberInfo.id, memberInfo);
            }
            return new ArrayList<>(memberInfos.values());
        } else if (memberInfos != null) {
            return new ArrayList<>(memberInfos.values());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Removes by the id of each non-null entry, ignores ids that are not cached, and returns the
     * remaining members.
     */
    public List<MemberInfo> removeMemberList(List<MemberInfo> memberInfoList) {
        if (memberInfos != null && memberInfoList != null) {
            for (MemberInfo memberInfo : memberInfoList) {
                if (null == memberInfo) {
                    continue;
                }
                memberInfos.remove(memberInfo.id);
            }
            return new ArrayList<>(memberInfos.values());
        } else if (memberInfos != null) {
            return new ArrayList<>(memberInfos.values());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Same upsert as UpdateMemberList: a cached id is overwritten, not duplicated.
     */
    public List<MemberInfo> addMemberList(List<MemberInfo> memberInfoList) {
        if (memberInfos != null && memberInfoList != null) {
            for (MemberInfo memberInfo : memberInfoList) {
                if (null == memberInfo) {
                    continue;
                }
                memberInfos.put(memberInfo.id, memberInfo);
            }
            return new ArrayList<>(memberInfos.values());
        } else if (memberInfos != null) {
            return new ArrayList<>(memberInfos.values());
        } else {
            return new ArrayList<>();
        }
    }

    private boolean isLocalHave(String id) {
        if (memberInfos == null || memberInfos.get(id) == null) {
            return false;
        }
        return true;

    }

    /**
     * 本地没有时拉远端，远端不一定有
     */
    public synchronized Observable<MemberInfo> getMemberAsync(final String curUserId, final String conversationId, final String id) {
        // The body runs on subscription, not when this method returns, so synchronized covers only
        // building the Observable.
        return Observable.create(new ObservableOnSubscribe<MemberInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<MemberInfo> emitter) throws Exception {
                // Cache hit: emit and complete with no remote call.
                if (isLocalHave(id)) {
                    emitter.onNext(memberInfos.get(id));
                    emitter.onComplete();
                } else {
                    // The request sends only the pending ids, not id itself, so id must have been
                    // queued by an earlier getMember miss. An empty pending list fails at once. If
                    // id is absent from the reply, the stream fails after the fetch.
                    if (unKnowInfos == null || unKnowInfos.size() == 0) {
                        emitter.onError(new Exception());
                        return;
                    }
                    // Sends a copy of the pending ids, so the request list is not changed by ids
                    // queued afterward.
                    ConversationHelper.listMembersByUids(curUserId, conversationId, new ArrayList<>(unKnowInfos), new EIMCallback<List<EIMGroupMember>>() {
                        @Override
                        public void onResult(List<EIMGroupMember> members) {
                            // The reply list is iterated directly, so it must be non-null.
                            for (EIMGroupMember member : members) {
                                if (null == member) {
                                    continue;
                                }
                                final EIMGroupMemberRoleEnum roleEnum = member.getRole();
                                EIMGroupMemberRoleEnum role = roleEnum;
                                // A null or UNDEF role is stored as USER.
                                if (roleEnum == null || roleEnum == EIMGroupMemberRoleEnum.UNDEF) {
                                    role = EIMGroupMemberRoleEnum.USER;
                                }
                                // Stored under getUserId(), which must match the ids that callers
                                // look up.
                                memberInfos.put(member.getUserId(), new MemberInfo(member.getUserId(), member.getEIMUserId().domain, member.getNickName(),
                                        member.getAvatar(), MemberInfo.RoleType.transformFromValue(role.getValue()), member.getJoinTime(), member.getUserRoleDesc()));

                            }
                            // Drops every pending id, including ones the reply did not contain, so
                            // those are retried only after another getMember miss queues them.
                            unKnowInfos.clear();
                            if (memberInfos != null && memberInfos.get(id) != null) {
                                emitter.onNext(memberInfos.get(id));
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Exception());
                            }
                        }
                    });
                }
            }
        });
    }

}
