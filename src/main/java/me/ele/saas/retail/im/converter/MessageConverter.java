/*
 * Converts an IM SDK message into a Bundle for React Native, and converts a React map into an
 * RNMessage. Enum-like fields are sent as their int values, and the text comes from
 * IMUtils.getLastContent. Two fields are derived rather than copied: isAtMe and roleType.
 */
package me.ele.saas.retail.im.converter;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;

import java.util.Map;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.utils.GsonUtils;
import me.ele.saas.retail.im.IMUtils;
import me.ele.saas.retail.im.model.RNMessage;

public class MessageConverter implements IMDataConverter<EIMMessage, Bundle, Map<String,Object>, RNMessage> {

    @Override
    public Bundle fromNative(EIMMessage eimMessage) {
        Bundle bundle = new Bundle();
        bundle.putString("messageId", eimMessage.getId());
        bundle.putInt("contentType", eimMessage.getContentType().getValue());
        bundle.putInt("createType", eimMessage.getCreateType().getValue());
        bundle.putString("content", IMUtils.getLastContent(eimMessage));
        bundle.putLong("timestamp", eimMessage.getCreateTime());
        // isAtMe is 1 only when IMUtils.isAtMe holds and the message's unread count is above zero.
        // For example, a mention with unread count 0 gives 0, so only unread mentions are flagged.
        bundle.putInt("isAtMe", computeIsAtMe(eimMessage, eimMessage.getUnReadCount()));
        bundle.putBundle("remoteExt", ConverterHelper.convertMap(eimMessage.getAllRemoteExt()));
        bundle.putString("roleType",getRoleType(eimMessage));
        bundle.putInt("sendStatus", eimMessage.getStatus().getValue());
        return bundle;
    }

    @Override
    public RNMessage fromReact(Map<String, Object> rnMessageMap) {
        RNMessage rnMessage;
        try {
            JsonElement jsonElement = GsonUtils.singleton().toJsonTree(rnMessageMap);
            rnMessage = GsonUtils.singleton().fromJson(jsonElement, RNMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
            rnMessage = null;
        }
        return rnMessage;
    }

    private int computeIsAtMe(EIMMessage eimMessage, int unReadCount) {
        return IMUtils.isAtMe(eimMessage) && unReadCount > 0 ? 1 : 0;
    }

    /**
     * Takes the first two characters of the sender id. For example, sender "ab123" gives "ab". A
     * null, empty or one-character id gives an empty string instead of reaching substring and
     * throwing.
     */
    private String getRoleType(EIMMessage message) {
        if (TextUtils.isEmpty(message.getSenderId()) || message.getSenderId().length() < 2) {
            return "";
        }
        return message.getSenderId().substring(0, 2);
    }
}
