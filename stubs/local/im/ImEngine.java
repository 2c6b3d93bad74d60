// Stands in for the IM SDK's native engine (libraries fml, dps, aim) and the IM server behind its
// long link: an in-process engine that keeps users, conversations, members and messages in its own
// state and delivers what one user sends to the listeners of every member's session. The SDK's
// CppProxy classes reach it through the shadows beside this file.
package local.im;

import com.alibaba.dingpaas.aim.AIMConvChangeListener;
import com.alibaba.dingpaas.aim.AIMConvListListener;
import com.alibaba.dingpaas.aim.AIMConvStatus;
import com.alibaba.dingpaas.aim.AIMConvType;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMGroupAnnouncement;
import com.alibaba.dingpaas.aim.AIMGroupChangeListener;
import com.alibaba.dingpaas.aim.AIMGroupMember;
import com.alibaba.dingpaas.aim.AIMGroupMemberChangeListener;
import com.alibaba.dingpaas.aim.AIMGroupMemberRole;
import com.alibaba.dingpaas.aim.AIMGroupMemberRoleType;
import com.alibaba.dingpaas.aim.AIMGroupSilencedStatus;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgChangeListener;
import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgDisplayStyle;
import com.alibaba.dingpaas.aim.AIMMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgRecallFeature;
import com.alibaba.dingpaas.aim.AIMMsgRecallType;
import com.alibaba.dingpaas.aim.AIMMsgSendStatus;
import com.alibaba.dingpaas.aim.AIMMsgServiceHook;
import com.alibaba.dingpaas.aim.AIMMsgSourceType;
import com.alibaba.dingpaas.aim.AIMNewMessage;
import com.alibaba.dingpaas.base.DPSAuthListener;
import com.alibaba.dingpaas.base.DPSAuthTokenCallback;
import com.alibaba.dingpaas.base.DPSConnectionStatus;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSLogHandler;
import com.alibaba.dingpaas.base.DPSUserId;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImEngine {
    /** Handle of the engine object itself; users get handles from 2 on. */
    static final long ENGINE_REF = 1;

    private static ImEngine instance;

    public static synchronized ImEngine get() {
        if (instance == null) instance = new ImEngine();
        return instance;
    }

    /** Drops the whole engine, as a fresh process would. */
    public static synchronized void reset() {
        instance = null;
    }

    // ---- settings and engine state
    final Map<String, Object> settings = new HashMap<>();
    DPSAuthTokenCallback tokenCallback;
    DPSLogHandler logHandler;
    boolean started;
    boolean foreground = true;
    final List<String> modules = new ArrayList<>();
    private long nextRef = ENGINE_REF + 1;
    private long nextMid = 1;
    private final Map<String, Object> proxies = new HashMap<>();
    /** Tokens that the IM server accepts, by uid; empty means any non-empty token is accepted. */
    private final Map<String, String> issuedTokens = new HashMap<>();

    // ---- the server side
    final Map<String, Conv> convs = new LinkedHashMap<>();
    final Map<String, User> usersByUid = new LinkedHashMap<>();
    final Map<Long, User> usersByRef = new HashMap<>();

    static final class Member {
        DPSUserId uid;
        AIMGroupMemberRoleType role = AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_NORMAL;
        String nick;
        long joinedAt;
        HashMap<String, String> extension = new HashMap<>();
    }

    static final class Conv {
        String cid;
        AIMConvType type;
        String bizType = "";
        String title = "";
        String icon = "";
        long createdAt;
        long modifyTime;
        boolean silenceAll;
        final Set<String> silenceWhitelist = new HashSet<>();
        final Map<String, Long> silenceBlacklist = new HashMap<>();
        AIMGroupAnnouncement announcement;
        HashMap<String, String> extension = new HashMap<>();
        final LinkedHashMap<String, Member> members = new LinkedHashMap<>();
        final List<Msg> messages = new ArrayList<>();
        boolean dismissed;
    }

    static final class Msg {
        String mid;
        String localid;
        String cid;
        DPSUserId sender;
        long createdAt;
        AIMMsgContent content;
        HashMap<String, String> extension = new HashMap<>();
        HashMap<String, String> localExtension = new HashMap<>();
        AIMMsgSendStatus status = AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS;
        boolean recalled;
        AIMMsgRecallType recallType;
        final Set<String> readBy = new HashSet<>();
        final Set<String> deletedFor = new HashSet<>();
    }

    /** What one user sees of a conversation. */
    static final class UserConv {
        long topRank;
        boolean hidden = false;
        boolean removed = false;
        boolean mute;
        String draft = "";
        long joinTime;
        HashMap<String, String> localExtension = new HashMap<>();
        HashMap<String, String> userExtension = new HashMap<>();
    }

    static final class User {
        long ref;
        DPSUserId uid;
        boolean loggedIn;
        DPSConnectionStatus status = DPSConnectionStatus.CS_UNCONNECTED;
        String activeCid;
        AIMMsgServiceHook hook;
        final Map<String, UserConv> convState = new HashMap<>();
        final List<DPSAuthListener> authListeners = new CopyOnWriteArrayList<>();
        final List<AIMConvListListener> convListListeners = new CopyOnWriteArrayList<>();
        final List<AIMConvChangeListener> convChangeListeners = new CopyOnWriteArrayList<>();
        final List<AIMMsgListener> msgListeners = new CopyOnWriteArrayList<>();
        final List<AIMMsgChangeListener> msgChangeListeners = new CopyOnWriteArrayList<>();
        final List<AIMGroupChangeListener> groupListeners = new CopyOnWriteArrayList<>();
        final List<AIMGroupMemberChangeListener> memberListeners = new CopyOnWriteArrayList<>();
    }

    // ---- proxies: every SDK object of one user shares that user's handle
    @SuppressWarnings("unchecked")
    synchronized <T> T proxy(Class<T> type, long ref) {
        String key = type.getName() + "#" + ref;
        Object proxy = proxies.get(key);
        if (proxy == null) {
            try {
                Class<?> cls = Class.forName(type.getName() + "$CppProxy", true, type.getClassLoader());
                Constructor<?> ctor = cls.getDeclaredConstructor(long.class);
                ctor.setAccessible(true);
                proxy = ctor.newInstance(ref);
            } catch (Exception e) {
                throw new IllegalStateException("no engine proxy for " + type.getName(), e);
            }
            proxies.put(key, proxy);
        }
        return (T) proxy;
    }

    private final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());

    /** The engine answers later, on the app's main thread, as the native engine posts its results. */
    void async(Runnable work) {
        main.post(work);
    }

    synchronized User user(long ref) {
        return usersByRef.get(ref);
    }

    synchronized User userFor(DPSUserId id) {
        if (id == null || id.uid == null) return null;
        User user = usersByUid.get(id.uid);
        if (user == null) {
            user = new User();
            user.ref = nextRef++;
            user.uid = new DPSUserId(id.uid, id.domain);
            usersByUid.put(id.uid, user);
            usersByRef.put(user.ref, user);
        }
        return user;
    }

    synchronized void release(DPSUserId id) {
        User user = id == null ? null : usersByUid.remove(id.uid);
        if (user != null) usersByRef.remove(user.ref);
    }

    long now() {
        return System.currentTimeMillis();
    }

    private long lastMsgTime;

    /** Message times strictly increase, so a time is a cursor into a conversation. */
    synchronized long nextMsgTime() {
        lastMsgTime = Math.max(now(), lastMsgTime + 1);
        return lastMsgTime;
    }

    synchronized String newMid() {
        return "mid" + now() + "-" + (nextMid++);
    }

    static DPSError error(int code, String reason) {
        DPSError error = new DPSError();
        error.code = code;
        error.reason = reason;
        error.developerMessage = reason;
        return error;
    }

    void log(String line) {
        if (logHandler != null) logHandler.onLog(com.alibaba.dingpaas.base.DPSLogLevel.DPS_LOG_LEVEL_INFO, line);
    }

    // ---- the IM server's side, used by the engine and by whoever plays the other party

    /** Records the token the IM server issued to a user (the token API of the server replacement). */
    public synchronized void acceptToken(String uid, String accessToken) {
        issuedTokens.put(uid, accessToken);
    }

    synchronized boolean tokenValid(String uid, String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) return false;
        String issued = issuedTokens.get(uid);
        return issued == null || issued.equals(accessToken);
    }

    /** Opens (or returns) a single chat between two users. */
    public synchronized String openSingleConversation(String cid, DPSUserId a, DPSUserId b) {
        Conv conv = convs.get(cid);
        if (conv == null) {
            conv = newConv(cid, AIMConvType.CONV_TYPE_SINGLE, "");
            addMember(conv, a, AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_NORMAL, null);
            addMember(conv, b, AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_NORMAL, null);
        }
        return cid;
    }

    /** Opens (or returns) a group with its owner and members, as the IM server's group admin would. */
    public synchronized String openGroup(String cid, String title, DPSUserId owner, DPSUserId... members) {
        Conv conv = convs.get(cid);
        if (conv == null) {
            conv = newConv(cid, AIMConvType.CONV_TYPE_GROUP, title);
            addMember(conv, owner, AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_OWNER, null);
            for (DPSUserId member : members) {
                addMember(conv, member, AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_NORMAL, null);
            }
        }
        return cid;
    }

    /** Dismisses a group, as the IM server's admin does; its members' sessions are told. */
    public synchronized void dismissGroup(String cid) {
        Conv conv = convs.get(cid);
        if (conv == null) return;
        conv.dismissed = true;
        notifyGroup(conv, new ArrayList<>(conv.members.keySet()), (l, u) -> l.onGroupDismissed(list(cid)));
    }

    /** Silences the whole group or lifts it, as its admin does on the IM server; its members' sessions are told. */
    public synchronized void silenceAll(String cid, boolean all) {
        Conv conv = convs.get(cid);
        if (conv == null) return;
        conv.silenceAll = all;
        notifyGroup(conv, new ArrayList<>(conv.members.keySet()), (l, u) -> l.onGroupSilenceAllChanged(list(toAim(u, conv))));
    }

    /**
     * Puts a member on the group's silence whitelist (speaks while all are silenced) or takes it
     * off, or blacklists it until a time (0 lifts it), as the group's admin does; members are told.
     */
    public synchronized void silenceMember(String cid, DPSUserId member, boolean white, long blackUntil) {
        Conv conv = convs.get(cid);
        if (conv == null) return;
        if (white) conv.silenceWhitelist.add(member.uid);
        else conv.silenceWhitelist.remove(member.uid);
        if (blackUntil > 0) conv.silenceBlacklist.put(member.uid, blackUntil);
        else conv.silenceBlacklist.remove(member.uid);
        notifyGroup(conv, new ArrayList<>(conv.members.keySet()), (l, u) -> l.onGroupSilencedStatusChanged(list(toAim(u, conv))));
    }

    synchronized Conv newConv(String cid, AIMConvType type, String title) {
        Conv conv = new Conv();
        conv.cid = cid;
        conv.type = type;
        conv.title = title == null ? "" : title;
        conv.createdAt = conv.modifyTime = now();
        convs.put(cid, conv);
        return conv;
    }

    synchronized Member addMember(Conv conv, DPSUserId uid, AIMGroupMemberRoleType role, String nick) {
        Member member = conv.members.get(uid.uid);
        if (member == null) {
            member = new Member();
            member.uid = new DPSUserId(uid.uid, uid.domain);
            // named as the IM user it is until it is given a nickname
            member.nick = uid.uid;
            member.joinedAt = now();
            conv.members.put(uid.uid, member);
        }
        member.role = role;
        if (nick != null) member.nick = nick;
        return member;
    }

    /** The IM user ids of a conversation's members (none for an unknown one). */
    public synchronized List<String> memberIds(String cid) {
        Conv conv = convs.get(cid);
        return conv == null ? new ArrayList<>() : new ArrayList<>(conv.members.keySet());
    }

    /** Sends a text from a user as the IM server would deliver it (the other party of a chat). */
    public AIMMessage deliverText(String cid, DPSUserId from, String text) {
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = com.alibaba.dingpaas.aim.AIMMsgContentType.CONTENT_TYPE_TEXT;
        content.textContent = new com.alibaba.dingpaas.aim.AIMMsgTextContent(text, new HashMap<String, String>());
        return post(cid, from, content, new HashMap<String, String>(), null, false);
    }

    /**
     * A voice clip's or picture's file goes to the IM server as it is sent; the message carries its
     * media id and address. A file that is not there, or sent with no server running, goes as it is.
     */
    static void upload(com.alibaba.dingpaas.aim.AIMMsgAudioContent audio) {
        String id = upload(audio.localPath, audio.mediaId);
        if (id != audio.mediaId) {
            audio.mediaId = id;
            audio.url = ShadowAIMMediaService.url(id);
        }
    }

    static void upload(com.alibaba.dingpaas.aim.AIMMsgImageContent image) {
        String id = upload(image.localPath, image.mediaId);
        if (id != image.mediaId) {
            image.mediaId = id;
            image.originalUrl = image.thumbnailUrl = ShadowAIMMediaService.url(id);
        }
    }

    /** The media id of the file once uploaded; the given one when it is not uploaded. */
    private static String upload(String localPath, String mediaId) {
        local.server.RetailServer server = local.server.RetailServer.get();
        java.io.File file = localPath == null ? null : new java.io.File(localPath);
        if (server == null || file == null || !file.isFile() || (mediaId != null && !mediaId.isEmpty())) return mediaId;
        try {
            return local.server.ImApis.of(server).putMedia(java.nio.file.Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("upload of " + localPath + " failed", e);
        }
    }

    UserConv stateOf(User user, Conv conv) {
        UserConv state = user.convState.get(conv.cid);
        if (state == null) {
            state = new UserConv();
            Member member = conv.members.get(user.uid.uid);
            state.joinTime = member == null ? now() : member.joinedAt;
            user.convState.put(conv.cid, state);
        }
        return state;
    }

    /** Stores a message in its conversation and hands it to every member's session. */
    synchronized AIMMessage post(String cid, DPSUserId from, AIMMsgContent content, HashMap<String, String> extension, String localid, boolean viaSdk) {
        Conv conv = convs.get(cid);
        if (conv == null) return null;
        Msg msg = new Msg();
        msg.mid = newMid();
        msg.localid = localid == null ? msg.mid : localid;
        msg.cid = cid;
        msg.sender = new DPSUserId(from.uid, from.domain);
        msg.createdAt = nextMsgTime();
        msg.content = content;
        if (content != null && content.audioContent != null) upload(content.audioContent);
        if (content != null && content.imageContent != null) upload(content.imageContent);
        if (extension != null) msg.extension.putAll(extension);
        msg.readBy.add(from.uid);
        conv.messages.add(msg);
        conv.modifyTime = msg.createdAt;
        for (Member member : conv.members.values()) {
            User user = usersByUid.get(member.uid.uid);
            if (user == null) continue;
            UserConv state = stateOf(user, conv);
            boolean wasVisible = !state.hidden && !state.removed;
            state.hidden = false;
            state.removed = false;
            if (!user.loggedIn) continue;
            boolean self = from.uid.equals(user.uid.uid);
            AIMMessage aim = toAim(user, conv, msg);
            // The sender's own session first sees the message as sending, then its status change.
            if (self && viaSdk) aim.status = AIMMsgSendStatus.SEND_STATUS_SENDING;
            AIMNewMessage added = new AIMNewMessage(aim,
                    self ? AIMMsgSourceType.SOURCE_TYPE_SEND : AIMMsgSourceType.SOURCE_TYPE_RECV_ONLINE);
            for (AIMMsgListener l : user.msgListeners) l.onAddedMessages(list(added));
            if (self && viaSdk) {
                ArrayList<AIMMessage> sent = list(toAim(user, conv, msg));
                for (AIMMsgChangeListener l : user.msgChangeListeners) l.onMsgStatusChanged(sent);
            }
            ArrayList<AIMConversation> changed = list(toAim(user, conv));
            if (!wasVisible) {
                for (AIMConvListListener l : user.convListListeners) l.onAddedConversations(changed);
            }
            for (AIMConvChangeListener l : user.convChangeListeners) {
                l.onConvLastMessageChanged(changed);
                if (!self) l.onConvUnreadCountChanged(changed);
            }
        }
        return toAim(usersByUid.get(from.uid), conv, msg);
    }

    static <T> ArrayList<T> list(T item) {
        ArrayList<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    // ---- views for one user

    synchronized int unread(User user, Conv conv) {
        int unread = 0;
        for (Msg msg : conv.messages) {
            if (!msg.recalled && !msg.readBy.contains(user.uid.uid) && !msg.deletedFor.contains(user.uid.uid)) unread++;
        }
        return unread;
    }

    synchronized Msg lastVisible(User user, Conv conv) {
        for (int i = conv.messages.size() - 1; i >= 0; i--) {
            Msg msg = conv.messages.get(i);
            if (!msg.deletedFor.contains(user.uid.uid)) return msg;
        }
        return null;
    }

    synchronized AIMConversation toAim(User user, Conv conv) {
        UserConv state = stateOf(user, conv);
        AIMConversation c = new AIMConversation();
        c.cid = conv.cid;
        c.type = conv.type;
        c.bizType = conv.bizType;
        c.userids = new ArrayList<>();
        for (Member m : conv.members.values()) c.userids.add(m.uid);
        Member self = conv.members.get(user.uid.uid);
        c.status = conv.dismissed ? AIMConvStatus.CONV_STATUS_OFFLINE
                : self == null ? AIMConvStatus.CONV_STATUS_KICKED
                : state.hidden ? AIMConvStatus.CONV_STATUS_HIDE : AIMConvStatus.CONV_STATUS_NORMAL;
        c.title = conv.title;
        c.icon = conv.icon;
        c.memberCount = conv.members.size();
        c.silenceAll = conv.silenceAll;
        c.silencedStatus = conv.silenceWhitelist.contains(user.uid.uid) ? AIMGroupSilencedStatus.GROUP_SILENCE_STATUS_IN_WHITELIST
                : conv.silenceBlacklist.containsKey(user.uid.uid) ? AIMGroupSilencedStatus.GROUP_SILENCE_STATUS_IN_BLACKLIST
                : AIMGroupSilencedStatus.GROUP_SILENCE_STATUS_NORMAL;
        Long endTime = conv.silenceBlacklist.get(user.uid.uid);
        c.silencedEndtime = endTime == null ? 0 : endTime;
        c.admins = new ArrayList<>();
        for (Member m : conv.members.values()) {
            if (m.role == AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_OWNER) c.ownerUid = m.uid;
            if (m.role == AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_ADMIN) c.admins.add(m.uid);
        }
        c.redPoint = unread(user, conv);
        Msg last = lastVisible(user, conv);
        c.hasLastMsg = last != null;
        c.lastMsg = last == null ? null : toAim(user, conv, last);
        c.joinTime = state.joinTime;
        c.createdAt = conv.createdAt;
        c.modifyTime = conv.modifyTime;
        c.draft = state.draft;
        c.topRank = state.topRank;
        c.muteNotification = state.mute;
        c.extension = new HashMap<>(conv.extension);
        c.localExtension = new HashMap<>(state.localExtension);
        c.userExtension = new HashMap<>(state.userExtension);
        return c;
    }

    synchronized AIMMessage toAim(User user, Conv conv, Msg msg) {
        AIMMessage m = new AIMMessage();
        m.cid = msg.cid;
        m.mid = msg.mid;
        m.localid = msg.localid;
        m.sender = msg.sender;
        m.createdAt = msg.createdAt;
        boolean mine = user != null && msg.sender.uid.equals(user.uid.uid);
        int receivers = Math.max(0, conv.members.size() - 1);
        int readers = msg.readBy.size() - 1;
        m.receiverCount = conv.members.size();
        m.unreadCount = Math.max(0, receivers - readers);
        m.isRead = mine ? m.unreadCount == 0 : user != null && msg.readBy.contains(user.uid.uid);
        m.isRecall = msg.recalled;
        if (msg.recalled) {
            m.recallFeature = new AIMMsgRecallFeature(msg.recallType, msg.sender, "", new HashMap<String, String>());
        }
        m.extension = new HashMap<>(msg.extension);
        m.localExtension = new HashMap<>(msg.localExtension);
        m.userExtension = new HashMap<>();
        m.content = msg.content;
        m.status = msg.status;
        m.displayStyle = AIMMsgDisplayStyle.DISPLAY_STYLE_USER;
        return m;
    }

    synchronized List<AIMGroupMember> membersOf(Conv conv) {
        List<AIMGroupMember> list = new ArrayList<>();
        for (Member m : conv.members.values()) list.add(toAim(conv, m));
        return list;
    }

    static AIMGroupMember toAim(Conv conv, Member m) {
        return new AIMGroupMember(conv.cid, m.uid, new AIMGroupMemberRole(m.role, 0), m.joinedAt, m.nick, new HashMap<>(m.extension));
    }

    synchronized ArrayList<AIMConversation> visibleConversations(User user) {
        List<Conv> mine = new ArrayList<>();
        for (Conv conv : convs.values()) {
            if (!conv.members.containsKey(user.uid.uid)) continue;
            UserConv state = stateOf(user, conv);
            if (state.hidden || state.removed) continue;
            mine.add(conv);
        }
        // Pinned first (latest pin first), then the most recently active.
        mine.sort((a, b) -> {
            long ta = stateOf(user, a).topRank, tb = stateOf(user, b).topRank;
            if (ta != tb) return Long.compare(tb, ta);
            return Long.compare(b.modifyTime, a.modifyTime);
        });
        ArrayList<AIMConversation> out = new ArrayList<>();
        for (Conv conv : mine) out.add(toAim(user, conv));
        return out;
    }

    synchronized Msg findMsg(Conv conv, String mid) {
        if (conv == null || mid == null) return null;
        for (Msg msg : conv.messages) {
            if (mid.equals(msg.mid) || mid.equals(msg.localid)) return msg;
        }
        return null;
    }

    /** Tells each logged-in member's listeners that these conversations changed. */
    synchronized void notifyConvChanged(Conv conv, java.util.function.BiConsumer<AIMConvChangeListener, ArrayList<AIMConversation>> event) {
        for (Member member : conv.members.values()) {
            User user = usersByUid.get(member.uid.uid);
            if (user == null || !user.loggedIn) continue;
            ArrayList<AIMConversation> changed = list(toAim(user, conv));
            for (AIMConvChangeListener l : user.convChangeListeners) event.accept(l, changed);
        }
    }

    synchronized void notifyMsgChanged(Conv conv, Msg msg, java.util.function.BiConsumer<AIMMsgChangeListener, ArrayList<AIMMessage>> event) {
        for (Member member : conv.members.values()) {
            User user = usersByUid.get(member.uid.uid);
            if (user == null || !user.loggedIn) continue;
            ArrayList<AIMMessage> changed = list(toAim(user, conv, msg));
            for (AIMMsgChangeListener l : user.msgChangeListeners) event.accept(l, changed);
        }
    }

    synchronized void notifyGroup(Conv conv, Iterable<String> uids, java.util.function.BiConsumer<AIMGroupChangeListener, User> event) {
        for (String uid : uids) {
            User user = usersByUid.get(uid);
            if (user == null || !user.loggedIn) continue;
            for (AIMGroupChangeListener l : user.groupListeners) event.accept(l, user);
        }
    }

    synchronized void notifyMembers(Conv conv, Iterable<String> uids, java.util.function.BiConsumer<AIMGroupMemberChangeListener, ArrayList<AIMGroupMember>> event, ArrayList<AIMGroupMember> members) {
        for (String uid : uids) {
            User user = usersByUid.get(uid);
            if (user == null || !user.loggedIn) continue;
            for (AIMGroupMemberChangeListener l : user.memberListeners) event.accept(l, members);
        }
    }

    /** Moves a user's connection through its states, telling the auth listeners. */
    void setStatus(User user, DPSConnectionStatus status) {
        user.status = status;
        for (DPSAuthListener l : user.authListeners) l.onConnectionStatusChanged(status);
    }

    /** Sends any content with its extension from a user, as the IM server would deliver it. */
    public AIMMessage deliver(String cid, DPSUserId from, AIMMsgContent content, HashMap<String, String> extension) {
        return post(cid, from, content, extension, null, false);
    }

    /** The contents of a conversation's messages as the IM server holds them, oldest first. */
    public synchronized List<AIMMsgContent> contentsOf(String cid) {
        List<AIMMsgContent> contents = new ArrayList<>();
        Conv conv = convs.get(cid);
        if (conv != null) {
            for (Msg msg : conv.messages) contents.add(msg.content);
        }
        return contents;
    }

    /** Whether a member has muted the conversation's notifications, as the IM server keeps it. */
    public synchronized boolean mutedFor(String cid, DPSUserId member) {
        Conv conv = convs.get(cid);
        User user = usersByUid.get(member.uid);
        return conv != null && user != null && stateOf(user, conv).mute;
    }

    /** A member reads the whole conversation, as that member's own app would report it. */
    public void read(String cid, DPSUserId reader) {
        async(() -> {
            synchronized (this) {
                Conv conv = convs.get(cid);
                if (conv != null) ShadowAIMMsgService.markRead(this, userFor(reader), conv, null);
            }
        });
    }

    /** Sets a key of a conversation's extension, as the business server that created it would. */
    public synchronized void setConversationExtension(String cid, String key, String value) {
        Conv conv = convs.get(cid);
        if (conv != null) conv.extension.put(key, value);
    }
}
