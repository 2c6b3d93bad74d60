// Stands in for the native side of the IM SDK's group service: groups, members, roles, nicknames,
// announcements and silence settings in ImEngine's state, with the change listeners told.
package local.im;

import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMConvType;
import com.alibaba.dingpaas.aim.AIMGroupAddMembersListener;
import com.alibaba.dingpaas.aim.AIMGroupAnnouncement;
import com.alibaba.dingpaas.aim.AIMGroupChangeListener;
import com.alibaba.dingpaas.aim.AIMGroupCreateGroupConvListener;
import com.alibaba.dingpaas.aim.AIMGroupCreateGroupConvParam;
import com.alibaba.dingpaas.aim.AIMGroupGetAnnouncementListener;
import com.alibaba.dingpaas.aim.AIMGroupGetMembersListener;
import com.alibaba.dingpaas.aim.AIMGroupJoin;
import com.alibaba.dingpaas.aim.AIMGroupKick;
import com.alibaba.dingpaas.aim.AIMGroupLeave;
import com.alibaba.dingpaas.aim.AIMGroupListAllMemberListener;
import com.alibaba.dingpaas.aim.AIMGroupListLocalMemberListener;
import com.alibaba.dingpaas.aim.AIMGroupMember;
import com.alibaba.dingpaas.aim.AIMGroupMemberChangeListener;
import com.alibaba.dingpaas.aim.AIMGroupMemberNickUpdateListener;
import com.alibaba.dingpaas.aim.AIMGroupMemberRoleType;
import com.alibaba.dingpaas.aim.AIMGroupMemberRoleUpdateListener;
import com.alibaba.dingpaas.aim.AIMGroupMemberUpdateNick;
import com.alibaba.dingpaas.aim.AIMGroupMemberUpdateRole;
import com.alibaba.dingpaas.aim.AIMGroupUpdateAnnouncement;
import com.alibaba.dingpaas.aim.AIMGroupUpdateListener;
import com.alibaba.dingpaas.aim.AIMGroupUpdateSilenceAll;
import com.alibaba.dingpaas.aim.AIMGroupUpdateSilencedBlackList;
import com.alibaba.dingpaas.aim.AIMGroupUpdateSilencedWhiteList;
import com.alibaba.dingpaas.aim.AIMGroupUpdateTitle;
import com.alibaba.dingpaas.aim.AIMGroupUserInfo;
import com.alibaba.dingpaas.aim.AIMSuccessListener;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSUserId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@Implements(className = "com.alibaba.dingpaas.aim.AIMGroupService$CppProxy", isInAndroidSdk = false)
public class ShadowAIMGroupService {
    private static ImEngine engine() {
        return ImEngine.get();
    }

    private static boolean isManager(ImEngine.Conv conv, ImEngine.User user) {
        ImEngine.Member m = user == null ? null : conv.members.get(user.uid.uid);
        return m != null && (m.role == AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_OWNER
                || m.role == AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_ADMIN);
    }

    /** The group when this user may read it (manage: change it), else the error to report. */
    private static Object group(long ref, String cid, boolean manage) {
        ImEngine.User user = engine().user(ref);
        ImEngine.Conv conv = cid == null ? null : engine().convs.get(cid);
        if (user == null || conv == null || conv.type != AIMConvType.CONV_TYPE_GROUP || conv.dismissed) {
            return ImEngine.error(404, "group not found: " + cid);
        }
        if (!conv.members.containsKey(user.uid.uid)) return ImEngine.error(403, "not a member of " + cid);
        if (manage && !isManager(conv, user)) return ImEngine.error(403, "only the owner or an admin may do this");
        return conv;
    }

    private static ArrayList<AIMConversation> convFor(ImEngine.User user, ImEngine.Conv conv) {
        return ImEngine.list(engine().toAim(user, conv));
    }

    @Implementation
    protected void createGroupConversationNative(long ref, AIMGroupCreateGroupConvParam param, AIMGroupCreateGroupConvListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.User user = engine.user(ref);
            if (user == null || param == null) {
                listener.onFailure(ImEngine.error(-1, "not logged in"));
                return;
            }
            ImEngine.Conv conv = engine.newConv("group" + engine.newMid(), AIMConvType.CONV_TYPE_GROUP, param.title);
            conv.bizType = param.bizType == null ? "" : param.bizType;
            conv.icon = param.icon == null ? "" : param.icon;
            if (param.ext != null) conv.extension.putAll(param.ext);
            engine.addMember(conv, user.uid, AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_OWNER, null);
            if (param.members != null) {
                for (AIMGroupUserInfo info : param.members) {
                    if (!conv.members.containsKey(info.uid.uid)) {
                        engine.addMember(conv, info.uid, AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_NORMAL, info.nickName);
                    }
                }
            }
            listener.onSuccess(engine.toAim(user, conv));
        });
    }

    @Implementation
    protected void addMembersNative(long ref, AIMGroupJoin join, AIMGroupAddMembersListener listener) {
        ImEngine.get().async(() -> {
            Object g = group(ref, join == null ? null : join.cid, true);
            if (g instanceof DPSError) {
                listener.onFailure((DPSError) g);
                return;
            }
            ImEngine.Conv conv = (ImEngine.Conv) g;
            ArrayList<AIMGroupMember> added = new ArrayList<>();
            if (join.users != null) {
                for (AIMGroupUserInfo info : join.users) {
                    if (conv.members.containsKey(info.uid.uid)) continue;
                    added.add(ImEngine.toAim(conv, engine().addMember(conv, info.uid, AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_NORMAL, info.nickName)));
                }
            }
            listener.onSuccess(added);
            engine().notifyMembers(conv, conv.members.keySet(), AIMGroupMemberChangeListener::onAddedMembers, added);
            engine().notifyGroup(conv, conv.members.keySet(), (l, u) -> l.onGroupMemberCountChanged(convFor(u, conv)));
        });
    }

    @Implementation
    protected void removeMembersNative(long ref, AIMGroupKick kick, AIMGroupUpdateListener listener) {
        ImEngine.get().async(() -> {
            Object g = group(ref, kick == null ? null : kick.cid, true);
            if (g instanceof DPSError) {
                listener.onFailure((DPSError) g);
                return;
            }
            ImEngine.Conv conv = (ImEngine.Conv) g;
            ArrayList<AIMGroupMember> removed = new ArrayList<>();
            Set<String> kicked = new HashSet<>();
            if (kick.users != null) {
                for (DPSUserId uid : kick.users) {
                    ImEngine.Member m = conv.members.get(uid.uid);
                    if (m == null || m.role == AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_OWNER) continue;
                    conv.members.remove(uid.uid);
                    removed.add(ImEngine.toAim(conv, m));
                    kicked.add(uid.uid);
                }
            }
            listener.onSuccess();
            engine().notifyMembers(conv, conv.members.keySet(), AIMGroupMemberChangeListener::onRemovedMembers, removed);
            engine().notifyGroup(conv, kicked, (l, u) -> l.onGroupKicked(ImEngine.list(conv.cid)));
        });
    }

    @Implementation
    protected void leaveNative(long ref, AIMGroupLeave leave, AIMGroupUpdateListener listener) {
        ImEngine.get().async(() -> {
            Object g = group(ref, leave == null ? null : leave.cid, false);
            if (g instanceof DPSError) {
                listener.onFailure((DPSError) g);
                return;
            }
            ImEngine.Conv conv = (ImEngine.Conv) g;
            ImEngine.User user = engine().user(ref);
            ImEngine.Member m = conv.members.remove(user.uid.uid);
            listener.onSuccess();
            engine().notifyMembers(conv, conv.members.keySet(), AIMGroupMemberChangeListener::onRemovedMembers, ImEngine.list(ImEngine.toAim(conv, m)));
        });
    }

    @Implementation
    protected void dismissNative(long ref, String cid, AIMGroupUpdateListener listener) {
        ImEngine.get().async(() -> {
            Object g = group(ref, cid, true);
            if (g instanceof DPSError) {
                listener.onFailure((DPSError) g);
                return;
            }
            ImEngine.Conv conv = (ImEngine.Conv) g;
            conv.dismissed = true;
            listener.onSuccess();
            engine().notifyGroup(conv, conv.members.keySet(), (l, u) -> l.onGroupDismissed(ImEngine.list(conv.cid)));
        });
    }

    @Implementation
    protected void listAllMembersNative(long ref, String cid, AIMGroupListAllMemberListener listener) {
        ImEngine.get().async(() -> {
            Object g = group(ref, cid, false);
            if (g instanceof DPSError) {
                listener.onFailure((DPSError) g);
                return;
            }
            ArrayList<AIMGroupMember> members = new ArrayList<>(engine().membersOf((ImEngine.Conv) g));
            listener.onLocal(members);
            listener.onRefresh(members);
        });
    }

    @Implementation
    protected void listLocalMembersNative(long ref, String cid, long cursor, long max, AIMGroupListLocalMemberListener listener) {
        ImEngine.get().async(() -> {
            Object g = group(ref, cid, false);
            if (g instanceof DPSError) {
                listener.onFailure((DPSError) g);
                return;
            }
            ArrayList<AIMGroupMember> all = new ArrayList<>(engine().membersOf((ImEngine.Conv) g));
            ArrayList<AIMGroupMember> page = new ArrayList<>();
            for (int i = (int) Math.max(0, cursor); i < all.size() && (max < 0 || page.size() < max); i++) page.add(all.get(i));
            listener.onSuccess(page);
        });
    }

    @Implementation
    protected void getMembersNative(long ref, String cid, ArrayList<DPSUserId> uids, AIMGroupGetMembersListener listener) {
        ImEngine.get().async(() -> {
            Object g = group(ref, cid, false);
            if (g instanceof DPSError) {
                listener.onFailure((DPSError) g);
                return;
            }
            ImEngine.Conv conv = (ImEngine.Conv) g;
            ArrayList<AIMGroupMember> found = new ArrayList<>();
            if (uids != null) {
                for (DPSUserId uid : uids) {
                    ImEngine.Member m = conv.members.get(uid.uid);
                    if (m != null) found.add(ImEngine.toAim(conv, m));
                }
            }
            listener.onLocal(found);
            listener.onRefresh(found);
        });
    }

    /** A member may change its own nickname; the owner or an admin may change anyone's. */
    @Implementation
    protected void updateGroupMemberNickNative(long ref, AIMGroupMemberUpdateNick param, AIMGroupMemberNickUpdateListener listener) {
        ImEngine.get().async(() -> {
            Object g = group(ref, param == null ? null : param.cid, false);
            if (g instanceof DPSError) {
                listener.onFailure((DPSError) g);
                return;
            }
            ImEngine.Conv conv = (ImEngine.Conv) g;
            ImEngine.User user = engine().user(ref);
            ImEngine.Member m = param.uid == null ? null : conv.members.get(param.uid.uid);
            if (m == null) {
                listener.onFailure(ImEngine.error(404, "member not found"));
                return;
            }
            if (!m.uid.uid.equals(user.uid.uid) && !isManager(conv, user)) {
                listener.onFailure(ImEngine.error(403, "no right to rename this member"));
                return;
            }
            m.nick = param.nick;
            listener.onSuccess();
            engine().notifyMembers(conv, conv.members.keySet(), AIMGroupMemberChangeListener::onUpdatedMembers, ImEngine.list(ImEngine.toAim(conv, m)));
        });
    }

    @Implementation
    protected void updateGroupMemberRoleNative(long ref, AIMGroupMemberUpdateRole param, AIMGroupMemberRoleUpdateListener listener) {
        ImEngine.get().async(() -> {
            Object g = group(ref, param == null ? null : param.cid, true);
            if (g instanceof DPSError) {
                listener.onFailure((DPSError) g);
                return;
            }
            ImEngine.Conv conv = (ImEngine.Conv) g;
            ArrayList<AIMGroupMember> updated = new ArrayList<>();
            if (param.uids != null && param.role != null) {
                for (DPSUserId uid : param.uids) {
                    ImEngine.Member m = conv.members.get(uid.uid);
                    if (m == null || m.role == AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_OWNER) continue;
                    m.role = param.role.role;
                    updated.add(ImEngine.toAim(conv, m));
                }
            }
            listener.onSuccess();
            engine().notifyMembers(conv, conv.members.keySet(), AIMGroupMemberChangeListener::onUpdatedMembers, updated);
        });
    }

    @Implementation
    protected void updateAnnouncementNative(long ref, AIMGroupUpdateAnnouncement param, AIMSuccessListener listener) {
        ImEngine.get().async(() -> {
            Object g = group(ref, param == null ? null : param.cid, true);
            if (g instanceof DPSError) {
                listener.onFailure((DPSError) g);
                return;
            }
            ImEngine.Conv conv = (ImEngine.Conv) g;
            conv.announcement = new AIMGroupAnnouncement(param.announcement, engine().user(ref).uid, engine().now());
            listener.onSuccess();
            engine().notifyGroup(conv, conv.members.keySet(), (l, u) -> l.onGroupAnnouncementChanged(conv.cid, conv.announcement));
        });
    }

    @Implementation
    protected void getAnnouncementNative(long ref, String cid, AIMGroupGetAnnouncementListener listener) {
        ImEngine.get().async(() -> {
            Object g = group(ref, cid, false);
            if (g instanceof DPSError) {
                listener.onFailure((DPSError) g);
                return;
            }
            ImEngine.Conv conv = (ImEngine.Conv) g;
            listener.onSuccess(conv.announcement == null ? new AIMGroupAnnouncement("", null, 0) : conv.announcement);
        });
    }

    @Implementation
    protected void updateDefaultTitleNative(long ref, AIMGroupUpdateTitle param, AIMGroupUpdateListener listener) {
        ImEngine.get().async(() -> {
            Object g = group(ref, param == null ? null : param.cid, true);
            if (g instanceof DPSError) {
                listener.onFailure((DPSError) g);
                return;
            }
            ImEngine.Conv conv = (ImEngine.Conv) g;
            conv.title = param.title;
            listener.onSuccess();
            engine().notifyGroup(conv, conv.members.keySet(), (l, u) -> l.onGroupTitleChanged(convFor(u, conv)));
        });
    }

    private void silence(long ref, String cid, boolean all, AIMGroupUpdateListener listener) {
        Object g = group(ref, cid, true);
        if (g instanceof DPSError) {
            listener.onFailure((DPSError) g);
            return;
        }
        engine().silenceAll(((ImEngine.Conv) g).cid, all);
        listener.onSuccess();
    }

    @Implementation
    protected void silenceAllNative(long ref, AIMGroupUpdateSilenceAll param, AIMGroupUpdateListener listener) {
        ImEngine.get().async(() -> {
            silence(ref, param == null ? null : param.cid, true, listener);
        });
    }

    @Implementation
    protected void cancelSilenceAllNative(long ref, AIMGroupUpdateSilenceAll param, AIMGroupUpdateListener listener) {
        ImEngine.get().async(() -> {
            silence(ref, param == null ? null : param.cid, false, listener);
        });
    }

    private void silencedList(long ref, String cid, ArrayList<DPSUserId> members, AIMGroupUpdateListener listener, java.util.function.BiConsumer<ImEngine.Conv, String> change) {
        Object g = group(ref, cid, true);
        if (g instanceof DPSError) {
            listener.onFailure((DPSError) g);
            return;
        }
        ImEngine.Conv conv = (ImEngine.Conv) g;
        if (members != null) {
            for (DPSUserId uid : members) change.accept(conv, uid.uid);
        }
        listener.onSuccess();
        engine().notifyGroup(conv, conv.members.keySet(), (l, u) -> l.onGroupSilencedStatusChanged(convFor(u, conv)));
    }

    @Implementation
    protected void addSilencedWhitelistNative(long ref, AIMGroupUpdateSilencedWhiteList p, AIMGroupUpdateListener listener) {
        ImEngine.get().async(() -> {
            silencedList(ref, p == null ? null : p.cid, p == null ? null : p.members, listener, (c, uid) -> c.silenceWhitelist.add(uid));
        });
    }

    @Implementation
    protected void removeSilencedWhitelistNative(long ref, AIMGroupUpdateSilencedWhiteList p, AIMGroupUpdateListener listener) {
        ImEngine.get().async(() -> {
            silencedList(ref, p == null ? null : p.cid, p == null ? null : p.members, listener, (c, uid) -> c.silenceWhitelist.remove(uid));
        });
    }

    @Implementation
    protected void addSilencedBlacklistNative(long ref, AIMGroupUpdateSilencedBlackList p, AIMGroupUpdateListener listener) {
        ImEngine.get().async(() -> {
            long until = engine().now() + (p == null ? 0 : p.duration);
            silencedList(ref, p == null ? null : p.cid, p == null ? null : p.members, listener, (c, uid) -> c.silenceBlacklist.put(uid, until));
        });
    }

    @Implementation
    protected void removeSilencedBlacklistNative(long ref, AIMGroupUpdateSilencedBlackList p, AIMGroupUpdateListener listener) {
        ImEngine.get().async(() -> {
            silencedList(ref, p == null ? null : p.cid, p == null ? null : p.members, listener, (c, uid) -> c.silenceBlacklist.remove(uid));
        });
    }

    @Implementation
    protected void addGroupChangeListenerNative(long ref, AIMGroupChangeListener listener) {
        ImEngine.User user = engine().user(ref);
        if (user != null && listener != null) user.groupListeners.add(listener);
    }

    @Implementation
    protected void removeGroupChangeListenerNative(long ref, AIMGroupChangeListener listener) {
        ImEngine.User user = engine().user(ref);
        if (user != null) user.groupListeners.remove(listener);
    }

    @Implementation
    protected void addGroupMemberChangeListenerNative(long ref, AIMGroupMemberChangeListener listener) {
        ImEngine.User user = engine().user(ref);
        if (user != null && listener != null) user.memberListeners.add(listener);
    }

    @Implementation
    protected void removeGroupMemberChangeListenerNative(long ref, AIMGroupMemberChangeListener listener) {
        ImEngine.User user = engine().user(ref);
        if (user != null) user.memberListeners.remove(listener);
    }
}
