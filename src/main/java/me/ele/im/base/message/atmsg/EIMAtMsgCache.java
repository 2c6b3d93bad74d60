package me.ele.im.base.message.atmsg;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.base.message.content.EIMMsgStructElement;

/**
 * Keeps, per IM user and conversation, the latest received message that @-mentions that user or
 * everyone, so the chat can jump to it and the list can mark it.
 */
public class EIMAtMsgCache {
    /**
     * Labels returned by typeOf: the first for a mention of the user, the second for a mention of
     * everyone.
     */
    public static final String AT_TYPE_ME = "[有人@我]";
    public static final String AT_TYPE_ALL = "[@所有人]";
    private static final String AT_FLAG = "@";

    private final Context context;
    private final Map<String, AtMsgLocal> atMessages = new ConcurrentHashMap<>();

    public EIMAtMsgCache(Context context) {
        this.context = context;
    }

    /**
     * Concatenation turns a null part into "null", so the key is never null, as ConcurrentHashMap
     * requires.
     */
    private static String key(String userId, String cid) {
        return userId + "|" + cid;
    }

    /**
     * Records each received struct message whose elements name the receiving user or everyone.
     */
    public void parseMessageReceive(List<EIMMessage> messages) {
        if (messages == null) return;
        for (EIMMessage message : messages) {
            if (message == null || message.getContentType() != EIMMessage.ContentType.AT) continue;
            if (!(message.getContent() instanceof EIMMessageContent.EIMTextContent)) continue;
            List<EIMMsgStructElement> elements = ((EIMMessageContent.EIMTextContent) message.getContent()).getStructElements();
            if (elements == null) continue;
            for (EIMMsgStructElement element : elements) {
                // A mention of the user means the element's uid equals the message's EIM user id.
                // That same id forms the user part of the key.
                boolean atMe = element.getUid() != null && TextUtils.equals(element.getUid().getUid(), message.getEIMUserId());
                if (element.isAtAll() || atMe) {
                    // Each hit replaces the conversation's entry, so the last message processed
                    // stands. The break keeps one entry per message.
                    atMessages.put(key(message.getEIMUserId(), message.getConvId()),
                            new AtMsgLocal(message.getConvId(), message.getId(), message.getCreateTime(), element.isAtAll()));
                    break;
                }
            }
        }
    }

    /**
     * A recalled @-message no longer counts.
     */
    public void notifyMessageBeRecall(List<EIMMessage> messages) {
        if (messages == null) return;
        for (EIMMessage message : messages) {
            String key = key(message.getEIMUserId(), message.getConvId());
            AtMsgLocal local = atMessages.get(key);
            // Only a recall of the stored message clears the entry. Recalling an older @-message
            // leaves the newer one in place.
            if (local != null && TextUtils.equals(local.mid, message.getId())) {
                atMessages.remove(key);
            }
        }
    }

    private String typeOf(AtMsgLocal local) {
        if (local == null) return "";
        return local.beAtAll ? AT_TYPE_ALL : AT_TYPE_ME;
    }

    /**
     * clientId forms the user part of the key, so it must equal the EIM user id used when the
     * message was received.
     */
    public void getAtMsgType(String clientId, String convId, EIMRequestCallback<String> callBack) {
        if (callBack != null) {
            callBack.onSuccess(typeOf(atMessages.get(key(clientId, convId))));
        }
    }

    public String getAtMsgType(EIMConversation conversation) {
        if (conversation == null) return "";
        // Matches on conversation id alone, across all users, so the first entry the map yields
        // wins.
        for (AtMsgLocal local : atMessages.values()) {
            if (TextUtils.equals(local.cid, conversation.getId())) {
                return typeOf(local);
            }
        }
        return "";
    }

    /**
     * 1 when the text starts with an @-mention, else 0.
     */
    public int isStartAtContent(String content) {
        return content != null && content.startsWith(AT_FLAG) ? 1 : 0;
    }

    /**
     * Hands over the conversation's @-message; with isNew it is taken out, so it is shown once.
     */
    public void getAtMessage(String clientId, String convId, EIMRequestCallback<AtMsgLocal> callBack, boolean isNew) {
        String key = key(clientId, convId);
        AtMsgLocal local = isNew ? atMessages.remove(key) : atMessages.get(key);
        if (callBack != null) {
            callBack.onSuccess(local);
        }
    }
}
