// Stands in for the native side of the IM SDK's search: finds the keyword in the text of the
// messages of the user's conversations, newest first, with offset and limit.
package local.im;

import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgStructElement;
import com.alibaba.dingpaas.aim.AIMSearchChatContentListener;
import com.alibaba.dingpaas.aim.AIMSearchChatContentParams;
import com.alibaba.dingpaas.aim.AIMSearchChatResult;
import com.alibaba.dingpaas.aim.AIMSearchConvByContentListener;
import com.alibaba.dingpaas.aim.AIMSearchConversationResult;
import com.alibaba.dingpaas.aim.AIMSearchHighlightRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(className = "com.alibaba.dingpaas.aim.AIMSearchService$CppProxy", isInAndroidSdk = false)
public class ShadowAIMSearchService {
    static String textOf(AIMMsgContent content) {
        if (content == null) return null;
        if (content.textContent != null) return content.textContent.text;
        if (content.structContent != null && content.structContent.elements != null) {
            StringBuilder sb = new StringBuilder();
            for (AIMMsgStructElement e : content.structContent.elements) {
                if (e.textContent != null && e.textContent.text != null) sb.append(e.textContent.text);
            }
            return sb.toString();
        }
        return null;
    }

    /** Every hit of the keyword, newest message first. */
    private static List<Object[]> hits(ImEngine engine, ImEngine.User user, AIMSearchChatContentParams params) {
        List<Object[]> hits = new ArrayList<>();
        for (ImEngine.Conv conv : engine.convs.values()) {
            if (!conv.members.containsKey(user.uid.uid)) continue;
            if (params.cids != null && !params.cids.isEmpty() && !params.cids.contains(conv.cid)) continue;
            for (ImEngine.Msg msg : conv.messages) {
                if (msg.recalled || msg.deletedFor.contains(user.uid.uid)) continue;
                if (params.startTime > 0 && msg.createdAt < params.startTime) continue;
                if (params.endTime > 0 && msg.createdAt > params.endTime) continue;
                String text = textOf(msg.content);
                int at = text == null ? -1 : text.indexOf(params.keyword);
                if (at >= 0) hits.add(new Object[]{conv, msg, at});
            }
        }
        hits.sort((a, b) -> {
            int c = Long.compare(((ImEngine.Msg) a[1]).createdAt, ((ImEngine.Msg) b[1]).createdAt);
            return params.isAsc ? c : -c;
        });
        return hits;
    }

    /** The native side takes the parameters over at the call; the caller may change its object afterwards. */
    private static AIMSearchChatContentParams copy(AIMSearchChatContentParams p) {
        return p == null ? null : new AIMSearchChatContentParams(p.keyword, p.offset, p.maxNum, p.startTime, p.endTime, p.isAsc,
                p.cids == null ? null : new ArrayList<>(p.cids));
    }

    @Implementation
    protected void searchChatContentNative(long ref, AIMSearchChatContentParams asked, AIMSearchChatContentListener listener) {
        AIMSearchChatContentParams params = copy(asked);
        ImEngine.get().async(() -> {
            ImEngine engine = ImEngine.get();
            ImEngine.User user = engine.user(ref);
            if (user == null || params == null || params.keyword == null || params.keyword.isEmpty()) {
                listener.onFailure(ImEngine.error(400, "empty keyword"));
                return;
            }
            List<Object[]> hits = hits(engine, user, params);
            ArrayList<AIMSearchChatResult> page = new ArrayList<>();
            int max = params.maxNum > 0 ? params.maxNum : hits.size();
            for (int i = Math.max(0, params.offset); i < hits.size() && page.size() < max; i++) {
                Object[] hit = hits.get(i);
                ArrayList<AIMSearchHighlightRange> ranges = ImEngine.list(new AIMSearchHighlightRange((Integer) hit[2], params.keyword.length()));
                page.add(new AIMSearchChatResult(engine.toAim(user, (ImEngine.Conv) hit[0], (ImEngine.Msg) hit[1]), ranges));
            }
            listener.onSuccess(page, hits.size());
        });
    }

    @Implementation
    protected void searchConversationByContentNative(long ref, AIMSearchChatContentParams asked, AIMSearchConvByContentListener listener) {
        AIMSearchChatContentParams params = copy(asked);
        ImEngine.get().async(() -> {
            ImEngine engine = ImEngine.get();
            ImEngine.User user = engine.user(ref);
            if (user == null || params == null || params.keyword == null || params.keyword.isEmpty()) {
                listener.onFailure(ImEngine.error(400, "empty keyword"));
                return;
            }
            Map<String, AIMSearchConversationResult> byConv = new LinkedHashMap<>();
            for (Object[] hit : hits(engine, user, params)) {
                ImEngine.Conv conv = (ImEngine.Conv) hit[0];
                AIMSearchConversationResult r = byConv.get(conv.cid);
                if (r == null) {
                    r = new AIMSearchConversationResult(engine.toAim(user, conv), engine.toAim(user, conv, (ImEngine.Msg) hit[1]),
                            ImEngine.list(new AIMSearchHighlightRange((Integer) hit[2], params.keyword.length())), 0);
                    byConv.put(conv.cid, r);
                }
                r.searchCount++;
            }
            ArrayList<AIMSearchConversationResult> all = new ArrayList<>(byConv.values());
            ArrayList<AIMSearchConversationResult> page = new ArrayList<>();
            int max = params.maxNum > 0 ? params.maxNum : all.size();
            for (int i = Math.max(0, params.offset); i < all.size() && page.size() < max; i++) page.add(all.get(i));
            listener.onSuccess(page, all.size());
        });
    }
}
