// Stands in for the native side of the IM SDK's message service: sends through ImEngine (after the
// app's pre-send hook, if one is set), pages history, read status, recall, delete, extensions.
package local.im;

import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgChangeListener;
import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgDeleteMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgGetMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgHookPreSendMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgHookPreSendMsgResult;
import com.alibaba.dingpaas.aim.AIMMsgInnerReplyContent;
import com.alibaba.dingpaas.aim.AIMMsgListMsgsReadStatus;
import com.alibaba.dingpaas.aim.AIMMsgListNextMsgsListener;
import com.alibaba.dingpaas.aim.AIMMsgListPreviousMsgsListener;
import com.alibaba.dingpaas.aim.AIMMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgLocalExtensionUpdateInfo;
import com.alibaba.dingpaas.aim.AIMMsgReSendMessage;
import com.alibaba.dingpaas.aim.AIMMsgReSendMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgReadStatus;
import com.alibaba.dingpaas.aim.AIMMsgRecallMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgRecallType;
import com.alibaba.dingpaas.aim.AIMMsgReference;
import com.alibaba.dingpaas.aim.AIMMsgReferenceContent;
import com.alibaba.dingpaas.aim.AIMMsgReplyContent;
import com.alibaba.dingpaas.aim.AIMMsgSendMessage;
import com.alibaba.dingpaas.aim.AIMMsgSendMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgSendMsgToLocalListener;
import com.alibaba.dingpaas.aim.AIMMsgSendReplyMessage;
import com.alibaba.dingpaas.aim.AIMMsgSendStatus;
import com.alibaba.dingpaas.aim.AIMMsgUpdateLocalExtensionListener;
import com.alibaba.dingpaas.aim.AIMGroupMemberRoleType;
import com.alibaba.dingpaas.aim.AIMConvChangeListener;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSUserId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Implements(className = "com.alibaba.dingpaas.aim.AIMMsgService$CppProxy", isInAndroidSdk = false)
public class ShadowAIMMsgService {
    private static ImEngine engine() {
        return ImEngine.get();
    }

    /** Why this user may not post in the conversation, or null when it may. */
    static DPSError checkCanSend(ImEngine engine, ImEngine.User user, ImEngine.Conv conv) {
        if (user == null || !user.loggedIn) return ImEngine.error(-1, "not logged in");
        if (conv == null || conv.dismissed) return ImEngine.error(404, "conversation not found");
        ImEngine.Member member = conv.members.get(user.uid.uid);
        if (member == null) return ImEngine.error(403, "not a member of " + conv.cid);
        Long until = conv.silenceBlacklist.get(user.uid.uid);
        if (until != null && until > engine.now()) return ImEngine.error(403, "silenced");
        boolean manager = member.role == AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_OWNER
                || member.role == AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_ADMIN;
        if (conv.silenceAll && !manager && !conv.silenceWhitelist.contains(user.uid.uid)) {
            return ImEngine.error(403, "group is silenced");
        }
        return null;
    }

    interface Result {
        void done(AIMMessage msg, DPSError error);
    }

    /** Gives the app's pre-send hook the message first; it may change it or stop the send. */
    static void send(final ImEngine engine, final ImEngine.User user, final AIMMsgSendMessage message, final String localid, final Result result) {
        final ImEngine.Conv conv = message == null ? null : engine.convs.get(message.cid);
        DPSError error = checkCanSend(engine, user, conv);
        if (error == null && (message.content == null || message.content.contentType == null)) {
            error = ImEngine.error(400, "empty message content");
        }
        if (error != null) {
            result.done(null, error);
            return;
        }
        if (user.hook == null) {
            result.done(engine.post(conv.cid, user.uid, message.content, message.extension, localid, true), null);
            return;
        }
        user.hook.onPreSendMessage(message, new AIMMsgHookPreSendMsgListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(AIMMsgHookPreSendMsgResult hookResult, boolean needForward) {
                AIMMsgSendMessage out = hookResult == null || hookResult.sendMsg == null ? message : hookResult.sendMsg;
                result.done(engine.post(conv.cid, user.uid, out.content, out.extension, localid, true), null);
            }

            @Override
            public void onFailure(DPSError hookError) {
                result.done(null, hookError);
            }
        });
    }

    @Implementation
    protected void sendMessageNative(long ref, AIMMsgSendMessage sendMessage, final AIMMsgSendMsgListener listener, HashMap<String, String> ext) {
        ImEngine.get().async(() -> {
            send(engine(), engine().user(ref), sendMessage, null, (msg, error) -> {
                if (listener == null) return;
                if (error != null) {
                    listener.onFailure(error);
                } else {
                    listener.onProgress(1.0);
                    listener.onSuccess(msg);
                }
            });
        });
    }

    @Implementation
    protected void replyMessageNative(long ref, AIMMsgSendReplyMessage reply, final AIMMsgReSendMsgListener listener, HashMap<String, String> ext) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.Conv conv = reply == null ? null : engine.convs.get(reply.cid);
            ImEngine.Msg quoted = engine.findMsg(conv, reply == null ? null : reply.referenceMid);
            if (quoted == null) {
                if (listener != null) listener.onFailure(ImEngine.error(404, "quoted message not found"));
                return;
            }
            AIMMsgContent content = new AIMMsgContent();
            content.contentType = AIMMsgContentType.CONTENT_TYPE_REPLY;
            AIMMsgReference reference = new AIMMsgReference();
            reference.sender = quoted.sender;
            reference.cid = quoted.cid;
            reference.mid = quoted.mid;
            reference.createdAt = quoted.createdAt;
            reference.referenceContent = new AIMMsgReferenceContent(quoted.content == null ? AIMMsgContentType.CONTENT_TYPE_UNKNOW : quoted.content.contentType, null);
            AIMMsgInnerReplyContent inner = new AIMMsgInnerReplyContent(
                    reply.replyContent == null ? AIMMsgContentType.CONTENT_TYPE_UNKNOW : reply.replyContent.contentType, null);
            content.replyContent = new AIMMsgReplyContent(reference, inner);
            // The reply's own text stays readable where text is shown.
            if (reply.replyContent != null) content.textContent = reply.replyContent.textContent;
            AIMMsgSendMessage message = new AIMMsgSendMessage();
            message.cid = reply.cid;
            message.content = content;
            message.extension = reply.extension;
            send(engine, engine.user(ref), message, null, (msg, error) -> {
                if (listener == null) return;
                if (error != null) listener.onFailure(error);
                else listener.onSuccess(msg);
            });
        });
    }

    @Implementation
    protected void resendMessageNative(long ref, AIMMsgReSendMessage resend, AIMMsgReSendMsgListener listener, HashMap<String, String> ext) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.User user = engine.user(ref);
            ImEngine.Conv conv = resend == null ? null : engine.convs.get(resend.cid);
            ImEngine.Msg old = engine.findMsg(conv, resend == null ? null : resend.localid);
            if (old == null) {
                if (listener != null) listener.onFailure(ImEngine.error(404, "message not found"));
                return;
            }
            if (old.status == AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS) {
                if (listener != null) listener.onSuccess(engine.toAim(user, conv, old));
                return;
            }
            conv.messages.remove(old);
            AIMMsgSendMessage message = new AIMMsgSendMessage();
            message.cid = old.cid;
            message.content = old.content;
            message.extension = old.extension;
            send(engine, user, message, old.localid, (msg, error) -> {
                if (listener == null) return;
                if (error != null) listener.onFailure(error);
                else listener.onSuccess(msg);
            });
        });
    }

    /** Keeps a message on this device only, as if the user had sent it. */
    @Implementation
    protected void sendMessageTolocalNative(long ref, AIMMsgSendMessage sendMessage, AIMMsgSendMsgToLocalListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.User user = engine.user(ref);
            ImEngine.Conv conv = sendMessage == null ? null : engine.convs.get(sendMessage.cid);
            if (user == null || conv == null) {
                listener.onFailure(ImEngine.error(404, "conversation not found"));
                return;
            }
            ImEngine.Msg msg = new ImEngine.Msg();
            msg.mid = engine.newMid();
            msg.localid = msg.mid;
            msg.cid = conv.cid;
            msg.sender = user.uid;
            msg.createdAt = engine.nextMsgTime();
            msg.content = sendMessage.content;
            if (sendMessage.extension != null) msg.extension.putAll(sendMessage.extension);
            msg.readBy.addAll(conv.members.keySet());
            for (String uid : conv.members.keySet()) {
                if (!uid.equals(user.uid.uid)) msg.deletedFor.add(uid);
            }
            conv.messages.add(msg);
            listener.onSuccess(engine.toAim(user, conv, msg));
        });
    }

    @Implementation
    protected void getMessageNative(long ref, String cid, String mid, AIMMsgGetMsgListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.Conv conv = engine.convs.get(cid);
            ImEngine.Msg msg = engine.findMsg(conv, mid);
            if (msg == null) listener.onFailure(ImEngine.error(404, "message not found"));
            else listener.onSuccess(engine.toAim(engine.user(ref), conv, msg));
        });
    }

    private static List<ImEngine.Msg> visible(ImEngine.User user, ImEngine.Conv conv) {
        List<ImEngine.Msg> out = new ArrayList<>();
        for (ImEngine.Msg msg : conv.messages) {
            if (!msg.deletedFor.contains(user.uid.uid)) out.add(msg);
        }
        return out;
    }

    /** Up to count messages at or before the cursor time (-1: the latest), oldest first. */
    @Implementation
    protected void listPreviousMsgsNative(long ref, String cid, long cursor, int count, AIMMsgListPreviousMsgsListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.User user = engine.user(ref);
            ImEngine.Conv conv = engine.convs.get(cid);
            if (user == null || conv == null) {
                listener.onFailure(new ArrayList<ArrayList<AIMMessage>>(), ImEngine.error(404, "conversation not found"));
                return;
            }
            List<ImEngine.Msg> before = new ArrayList<>();
            for (ImEngine.Msg msg : visible(user, conv)) {
                if (cursor < 0 || msg.createdAt <= cursor) before.add(msg);
            }
            int from = Math.max(0, before.size() - count);
            ArrayList<AIMMessage> page = new ArrayList<>();
            for (ImEngine.Msg msg : before.subList(from, before.size())) page.add(engine.toAim(user, conv, msg));
            listener.onSuccess(page, from > 0);
        });
    }

    /** Up to count messages at or after the cursor time, oldest first. */
    @Implementation
    protected void listNextMsgsNative(long ref, String cid, long cursor, int count, AIMMsgListNextMsgsListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.User user = engine.user(ref);
            ImEngine.Conv conv = engine.convs.get(cid);
            if (user == null || conv == null) {
                listener.onFailure(new ArrayList<ArrayList<AIMMessage>>(), ImEngine.error(404, "conversation not found"));
                return;
            }
            List<ImEngine.Msg> after = new ArrayList<>();
            for (ImEngine.Msg msg : visible(user, conv)) {
                if (msg.createdAt >= cursor) after.add(msg);
            }
            ArrayList<AIMMessage> page = new ArrayList<>();
            for (ImEngine.Msg msg : after.subList(0, Math.min(count, after.size()))) page.add(engine.toAim(user, conv, msg));
            listener.onSuccess(page, after.size() > count);
        });
    }

    /** Marks messages (all when mids is null) read by the user and tells both sides. */
    static void markRead(ImEngine engine, ImEngine.User user, ImEngine.Conv conv, List<String> mids) {
        List<ImEngine.Msg> changed = new ArrayList<>();
        for (ImEngine.Msg msg : conv.messages) {
            if (mids != null && !mids.contains(msg.mid) && !mids.contains(msg.localid)) continue;
            if (msg.readBy.add(user.uid.uid)) changed.add(msg);
        }
        if (changed.isEmpty()) return;
        for (ImEngine.Msg msg : changed) {
            ImEngine.User sender = engine.usersByUid.get(msg.sender.uid);
            if (sender == null || !sender.loggedIn) continue;
            ArrayList<AIMMessage> list = ImEngine.list(engine.toAim(sender, conv, msg));
            for (AIMMsgChangeListener l : sender.msgChangeListeners) {
                l.onMsgReadStatusChanged(list);
                l.onMsgUnreadCountChanged(list);
            }
        }
        ArrayList<AIMConversation> convs = ImEngine.list(engine.toAim(user, conv));
        for (AIMConvChangeListener l : user.convChangeListeners) l.onConvUnreadCountChanged(convs);
    }

    @Implementation
    protected void updateMessageToReadNative(long ref, String cid, ArrayList<String> mids) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.User user = engine.user(ref);
            ImEngine.Conv conv = engine.convs.get(cid);
            if (user != null && conv != null && mids != null) markRead(engine, user, conv, mids);
        });
    }

    @Implementation
    protected void listMessagesReadStatusNative(long ref, String cid, String mid, AIMMsgListMsgsReadStatus listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.Conv conv = engine.convs.get(cid);
            ImEngine.Msg msg = engine.findMsg(conv, mid);
            if (msg == null) {
                listener.onFailure(ImEngine.error(404, "message not found"));
                return;
            }
            ArrayList<DPSUserId> read = new ArrayList<>();
            ArrayList<DPSUserId> unread = new ArrayList<>();
            for (ImEngine.Member member : conv.members.values()) {
                if (member.uid.uid.equals(msg.sender.uid)) continue;
                (msg.readBy.contains(member.uid.uid) ? read : unread).add(member.uid);
            }
            listener.onSuccess(new AIMMsgReadStatus(cid, msg.mid, read, unread));
        });
    }

    /** The sender may recall its message; a group's owner or admin may recall anyone's. */
    @Implementation
    protected void recallMessageNative(long ref, String cid, String mid, AIMMsgRecallMsgListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.User user = engine.user(ref);
            ImEngine.Conv conv = engine.convs.get(cid);
            ImEngine.Msg msg = engine.findMsg(conv, mid);
            if (user == null || msg == null) {
                listener.onFailure(ImEngine.error(404, "message not found"));
                return;
            }
            ImEngine.Member member = conv.members.get(user.uid.uid);
            boolean own = msg.sender.uid.equals(user.uid.uid);
            boolean manager = member != null && (member.role == AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_OWNER
                    || member.role == AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_ADMIN);
            if (!own && !manager) {
                listener.onFailure(ImEngine.error(403, "no right to recall"));
                return;
            }
            msg.recalled = true;
            msg.recallType = own ? AIMMsgRecallType.RECALL_TYPE_SENDER : AIMMsgRecallType.RECALL_TYPE_GROUP_OWNER;
            listener.onSuccess();
            engine.notifyMsgChanged(conv, msg, AIMMsgChangeListener::onMsgRecalled);
            engine.notifyConvChanged(conv, AIMConvChangeListener::onConvLastMessageChanged);
        });
    }

    @Implementation
    protected void deleteMessageNative(long ref, String cid, ArrayList<String> mids, AIMMsgDeleteMsgListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.User user = engine.user(ref);
            ImEngine.Conv conv = engine.convs.get(cid);
            if (user == null || conv == null || mids == null) {
                listener.onFailure(ImEngine.error(404, "conversation not found"));
                return;
            }
            ArrayList<AIMMessage> removed = new ArrayList<>();
            for (String mid : mids) {
                ImEngine.Msg msg = engine.findMsg(conv, mid);
                if (msg != null && msg.deletedFor.add(user.uid.uid)) removed.add(engine.toAim(user, conv, msg));
            }
            listener.onSuccess();
            if (!removed.isEmpty()) {
                for (AIMMsgListener l : user.msgListeners) l.onRemovedMessages(removed);
            }
        });
    }

    @Implementation
    protected void updateLocalExtensionNative(long ref, ArrayList<AIMMsgLocalExtensionUpdateInfo> infos, AIMMsgUpdateLocalExtensionListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.User user = engine.user(ref);
            if (user == null || infos == null) {
                listener.onFailure(ImEngine.error(-1, "nothing to update"));
                return;
            }
            for (AIMMsgLocalExtensionUpdateInfo info : infos) {
                ImEngine.Conv conv = engine.convs.get(info.cid);
                ImEngine.Msg msg = engine.findMsg(conv, info.localid);
                if (msg == null) continue;
                msg.localExtension.clear();
                if (info.extension != null) msg.localExtension.putAll(info.extension);
                ArrayList<AIMMessage> changed = ImEngine.list(engine.toAim(user, conv, msg));
                for (AIMMsgChangeListener l : user.msgChangeListeners) l.onMsgLocalExtensionChanged(changed);
            }
            listener.onSuccess();
        });
    }

    @Implementation
    protected long generateMsgLocalIdNative(long ref) {
        return engine().nextMsgTime();
    }

    @Implementation
    protected boolean addMsgListenerNative(long ref, AIMMsgListener listener) {
        ImEngine.User user = engine().user(ref);
        return user != null && listener != null && user.msgListeners.add(listener);
    }

    @Implementation
    protected boolean removeMsgListenerNative(long ref, AIMMsgListener listener) {
        ImEngine.User user = engine().user(ref);
        return user != null && user.msgListeners.remove(listener);
    }

    @Implementation
    protected boolean addMsgChangeListenerNative(long ref, AIMMsgChangeListener listener) {
        ImEngine.User user = engine().user(ref);
        return user != null && listener != null && user.msgChangeListeners.add(listener);
    }

    @Implementation
    protected boolean removeMsgChangeListenerNative(long ref, AIMMsgChangeListener listener) {
        ImEngine.User user = engine().user(ref);
        return user != null && user.msgChangeListeners.remove(listener);
    }
}
