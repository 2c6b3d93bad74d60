/*
 * Converts an IM search hit into a nested Bundle for React Native, and converts a React map back
 * into an RNSearchResult. A hit holds one conversation, its matching messages and a total count.
 * It reuses ConversationConverter for the conversation and MessageConverter for each message, so
 * the nested Bundles carry the same keys as those built elsewhere.
 */
package me.ele.saas.retail.im.converter;

import android.os.Bundle;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.search.EIMSearchResult;
import me.ele.saas.retail.im.model.RNSearchResult;

public class SearchResultConverter implements IMDataConverter<EIMSearchResult, Bundle, Map<String, Object>, RNSearchResult> {

    private final ConversationConverter conversationConverter;
    private final MessageConverter messageConverter;

    public SearchResultConverter() {
        conversationConverter = new ConversationConverter();
        messageConverter = new MessageConverter();
    }

    @Override
    public Bundle fromNative(EIMSearchResult eimSearchResult) {
        Bundle bundle = new Bundle();
        bundle.putBundle("conversation", conversationConverter.fromNative(eimSearchResult.getConversation()));
        // Messages are stored as a parcelable list of Bundles, in the order the search result
        // returns them.
        bundle.putParcelableArrayList("messageList", convertMessages(eimSearchResult.getMessageList()));
        bundle.putInt("totalCount", eimSearchResult.getTotalCount());
        return bundle;
    }

    @Override
    public RNSearchResult fromReact(Map<String, Object> rnSearchResultMap) {
        RNSearchResult rnSearchResult;
        try {
            JsonElement jsonElement = GsonUtils.singleton().toJsonTree(rnSearchResultMap);
            rnSearchResult = GsonUtils.singleton().fromJson(jsonElement, RNSearchResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            rnSearchResult = null;
        }
        return rnSearchResult;
    }

    /**
     * The message list must be non-null because it is iterated without a check; an empty list
     * gives an empty ArrayList.
     */
    private ArrayList<Bundle> convertMessages(List<EIMMessage> messages) {
        ArrayList<Bundle> arrayList = new ArrayList<>();
        for (EIMMessage message : messages) {
            arrayList.add(messageConverter.fromNative(message));
        }
        return arrayList;
    }
}
