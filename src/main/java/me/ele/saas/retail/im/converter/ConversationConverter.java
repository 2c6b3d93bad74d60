/*
 * Converts an IM SDK conversation into an Android Bundle for the React Native bridge, and converts
 * a map from React Native into an RNConversation. fromNative copies the flat fields and nests two
 * Bundles: remote extensions through ConverterHelper.convertMap, and the last message through this
 * class's own MessageConverter. fromReact serializes the map to JSON with Gson and binds it,
 * returning null when either step throws.
 */
package me.ele.saas.retail.im.converter;

import android.os.Bundle;

import com.google.gson.JsonElement;

import java.util.Map;

import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.utils.GsonUtils;
import me.ele.saas.retail.im.model.RNConversation;

public class ConversationConverter implements IMDataConverter<EIMConversation, Bundle, Map<String, Object>, RNConversation> {

    /**
     * Built once in the constructor and reused for every last-message conversion, so a nested
     * message Bundle has the same keys as one sent directly.
     */
    private final MessageConverter messageConverter;

    public ConversationConverter() {
        messageConverter = new MessageConverter();
    }

    @Override
    public Bundle fromNative(EIMConversation eimConversation) {
        Bundle bundle = new Bundle();
        bundle.putString("conversationId", eimConversation.getId());
        bundle.putInt("unReadCount", eimConversation.getUnReadCount());
        bundle.putString("title", eimConversation.getName());
        bundle.putString("userAvatar", eimConversation.getUserAvatar());
        bundle.putString("orderId", eimConversation.getOrderId());
        bundle.putString("groupIcon", eimConversation.getGroupIcon());
        bundle.putLong("updateTime", eimConversation.getUpdateTime());
        bundle.putLong("createTime", eimConversation.getCreateTime());
        // convertMap iterates the map without a null check, so the conversation's remote extension
        // map must be non-null; an empty map gives an empty Bundle.
        bundle.putBundle("remoteExt", ConverterHelper.convertMap(eimConversation.getAllRemoteExt()));
        // A conversation with no last message still gets a lastMessage key, holding an empty
        // Bundle rather than null.
        bundle.putBundle("lastMessage", getLastMessageBundle(eimConversation));
        bundle.putString("draft", eimConversation.getDraft());
        bundle.putBoolean("isMute", eimConversation.getMuteNotification());
        bundle.putString("groupTag", eimConversation.getGroupTag());
        // The group type int is kept under its own key, beside the string groupTag put on the line above.
        bundle.putInt("groupType", eimConversation.getGroupType().type);
        return bundle;
    }

    @Override
    public RNConversation fromReact(Map<String, Object> rnConversationMap) {
        RNConversation rnConversation;
        try {
            JsonElement jsonElement = GsonUtils.singleton().toJsonTree(rnConversationMap);
            rnConversation = GsonUtils.singleton().fromJson(jsonElement, RNConversation.class);
        } catch (Exception e) {
            e.printStackTrace();
            rnConversation = null;
        }
        return rnConversation;
    }

    private Bundle getLastMessageBundle(EIMConversation eimConversation) {
        Bundle bundle;
        if (eimConversation.getLastMessage() != null) {
            EIMMessage eimMessage = eimConversation.getLastMessage();
            bundle = messageConverter.fromNative(eimMessage);
        } else {
            // Bundle.EMPTY is a shared immutable empty Bundle, so no new object is built for
            // conversations without messages.
            bundle = Bundle.EMPTY;
        }
        return bundle;
    }
}
