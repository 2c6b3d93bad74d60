/*
 * Static entry points that turn IM SDK lists into React Native WritableArrays and React maps into
 * model objects. Each call goes through one converter instance held in a static field. The list
 * methods convert each element to a Bundle and then to a map with Arguments.fromBundle. convertMap
 * is also called by the converters to nest remote extension maps.
 */
package me.ele.saas.retail.im.converter;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;

import java.util.List;
import java.util.Map;

import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.uikit.search.EIMSearchResult;
import me.ele.saas.retail.im.model.RNConversation;
import me.ele.saas.retail.im.model.RNSearchResult;

public class ConverterHelper {

    /**
     * Created once at class load and shared by every call; the shown converters hold only other
     * converter instances and keep no per-call data.
     */
    private static final IMDataConverter<EIMSearchResult, Bundle, Map<String, Object>, RNSearchResult> searchResultConverter
            = new SearchResultConverter();
    private static final IMDataConverter<EIMConversation, Bundle, Map<String, Object>, RNConversation> conversationConverter
            = new ConversationConverter();

    public static WritableArray fromEIMSearchResults(List<EIMSearchResult> eimSearchResultList) {
        WritableArray rnSearchResultArray = Arguments.createArray();
        // A null or empty list yields an empty array rather than null, so the React side always
        // receives an array.
        if (eimSearchResultList != null && eimSearchResultList.size() > 0) {
            for (EIMSearchResult eimSearchResult : eimSearchResultList) {
                rnSearchResultArray.pushMap(Arguments.fromBundle(searchResultConverter
                        .fromNative(eimSearchResult)));
            }
        }
        return rnSearchResultArray;
    }

    public static WritableArray fromEIMConversations(List<EIMConversation> eimConversationList) {
        WritableArray writableArray = Arguments.createArray();
        if (eimConversationList != null && eimConversationList.size() > 0) {
            for (EIMConversation eimConversation : eimConversationList) {
                writableArray.pushMap(Arguments.fromBundle(conversationConverter.fromNative(eimConversation)));
            }
        }
        return writableArray;
    }

    /**
     * Returns null when Gson can't bind the map, as ConversationConverter.fromReact does.
     */
    public static RNConversation toRNConversation(Map<String, Object> params) {
        return conversationConverter.fromReact(params);
    }

    public static RNSearchResult toRNSearchResult(Map<String, Object> params) {
        return searchResultConverter.fromReact(params);
    }

    /**
     * Copies each entry as a string pair. The map must be non-null because its entry set is
     * iterated directly.
     */
    public static Bundle convertMap(Map<String, String> remoteExt) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entrys : remoteExt.entrySet()) {
            bundle.putString(entrys.getKey(), entrys.getValue());
        }
        return bundle;
    }
}
