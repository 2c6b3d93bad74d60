// Stands in for the native side of the IM SDK's conversation service: one user's view of the
// conversations ImEngine holds (list, top, mute, hide, red points, local extensions).
package local.im;

import com.alibaba.dingpaas.aim.AIMConvChangeListener;
import com.alibaba.dingpaas.aim.AIMConvGetConvListener;
import com.alibaba.dingpaas.aim.AIMConvGetSingleConvListener;
import com.alibaba.dingpaas.aim.AIMConvListListener;
import com.alibaba.dingpaas.aim.AIMConvServiceCompleteListener;
import com.alibaba.dingpaas.aim.AIMConvSetTopListener;
import com.alibaba.dingpaas.aim.AIMConversation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Implements(className = "com.alibaba.dingpaas.aim.AIMConvService$CppProxy", isInAndroidSdk = false)
public class ShadowAIMConvService {
    private static ImEngine engine() {
        return ImEngine.get();
    }

    @Implementation
    protected boolean addConvListListenerNative(long ref, AIMConvListListener listener) {
        ImEngine.User user = engine().user(ref);
        return user != null && listener != null && user.convListListeners.add(listener);
    }

    @Implementation
    protected boolean removeConvListListenerNative(long ref, AIMConvListListener listener) {
        ImEngine.User user = engine().user(ref);
        return user != null && user.convListListeners.remove(listener);
    }

    @Implementation
    protected boolean addConvChangeListenerNative(long ref, AIMConvChangeListener listener) {
        ImEngine.User user = engine().user(ref);
        return user != null && listener != null && user.convChangeListeners.add(listener);
    }

    @Implementation
    protected boolean removeConvChangeListenerNative(long ref, AIMConvChangeListener listener) {
        ImEngine.User user = engine().user(ref);
        return user != null && user.convChangeListeners.remove(listener);
    }

    @Implementation
    protected void listLocalConversationsWithOffsetNative(long ref, int offset, int count, AIMConvGetConvListener listener) {
        ImEngine.get().async(() -> {
            ImEngine.User user = engine().user(ref);
            if (user == null) {
                listener.onFailure(ImEngine.error(-1, "not logged in"));
                return;
            }
            ArrayList<AIMConversation> all = engine().visibleConversations(user);
            ArrayList<AIMConversation> page = new ArrayList<>();
            for (int i = Math.max(0, offset); i < all.size() && page.size() < count; i++) page.add(all.get(i));
            listener.onSuccess(page);
        });
    }

    @Implementation
    protected void getConversationNative(long ref, String cid, AIMConvGetSingleConvListener listener) {
        ImEngine.get().async(() -> {
            ImEngine.User user = engine().user(ref);
            ImEngine.Conv conv = engine().convs.get(cid);
            if (user == null || conv == null || !conv.members.containsKey(user.uid.uid)) {
                listener.onFailure(ImEngine.error(404, "conversation not found: " + cid));
                return;
            }
            listener.onSuccess(engine().toAim(user, conv));
        });
    }

    @Implementation
    protected void getConversationsNative(long ref, ArrayList<String> cids, AIMConvGetConvListener listener) {
        ImEngine.get().async(() -> {
            ImEngine.User user = engine().user(ref);
            ArrayList<AIMConversation> out = new ArrayList<>();
            if (user != null && cids != null) {
                for (String cid : cids) {
                    ImEngine.Conv conv = engine().convs.get(cid);
                    if (conv != null && conv.members.containsKey(user.uid.uid)) out.add(engine().toAim(user, conv));
                }
            }
            listener.onSuccess(out);
        });
    }

    @Implementation
    protected void setActiveCidNative(long ref, String cid) {
        ImEngine.User user = engine().user(ref);
        if (user != null) user.activeCid = cid;
    }

    /** Runs a change of one user's state of a conversation and tells that user's listeners. */
    private static void change(long ref, String cid, AIMConvServiceCompleteListener listener, java.util.function.Consumer<ImEngine.UserConv> change, boolean topChange) {
        ImEngine engine = engine();
        ImEngine.User user = engine.user(ref);
        ImEngine.Conv conv = cid == null ? null : engine.convs.get(cid);
        if (user == null || conv == null || !conv.members.containsKey(user.uid.uid)) {
            if (listener != null) listener.onFailure(ImEngine.error(404, "conversation not found: " + cid));
            return;
        }
        change.accept(engine.stateOf(user, conv));
        if (listener != null) listener.onSuccess();
        ArrayList<AIMConversation> changed = ImEngine.list(engine.toAim(user, conv));
        for (AIMConvChangeListener l : user.convChangeListeners) {
            if (topChange) l.onConvTopChanged(changed);
            else l.onConvStatusChanged(changed);
        }
    }

    @Implementation
    protected void setTopNative(long ref, String cid, boolean top, final AIMConvSetTopListener listener) {
        ImEngine.get().async(() -> {
            final long[] rank = {0};
            change(ref, cid, new AIMConvServiceCompleteListener() {
                @Override
                public void onSuccess() {
                    listener.onSuccess(rank[0]);
                }
    
                @Override
                public void onFailure(com.alibaba.dingpaas.base.DPSError error) {
                    listener.onFailure(error);
                }
            }, state -> {
                state.topRank = top ? engine().now() : 0;
                rank[0] = state.topRank;
            }, true);
        });
    }

    @Implementation
    protected void muteNative(long ref, String cid, boolean mute, AIMConvServiceCompleteListener listener) {
        ImEngine.get().async(() -> {
            change(ref, cid, listener, state -> state.mute = mute, false);
        });
    }

    @Implementation
    protected void hideNative(long ref, String cid, AIMConvServiceCompleteListener listener) {
        ImEngine.get().async(() -> {
            change(ref, cid, listener, state -> state.hidden = true, false);
        });
    }

    @Implementation
    protected void hideAllNative(long ref, AIMConvServiceCompleteListener listener) {
        ImEngine.get().async(() -> {
            ImEngine.User user = engine().user(ref);
            if (user == null) {
                listener.onFailure(ImEngine.error(-1, "not logged in"));
                return;
            }
            for (AIMConversation c : engine().visibleConversations(user)) {
                engine().stateOf(user, engine().convs.get(c.cid)).hidden = true;
            }
            listener.onSuccess();
        });
    }

    @Implementation
    protected void removeLocalConversationNative(long ref, String cid, AIMConvServiceCompleteListener listener) {
        ImEngine.get().async(() -> {
            ImEngine.User user = engine().user(ref);
            ImEngine.Conv conv = cid == null ? null : engine().convs.get(cid);
            if (user == null || conv == null) {
                listener.onFailure(ImEngine.error(404, "conversation not found: " + cid));
                return;
            }
            engine().stateOf(user, conv).removed = true;
            listener.onSuccess();
            ArrayList<String> removed = ImEngine.list(cid);
            for (AIMConvListListener l : user.convListListeners) l.onRemovedConversations(removed);
        });
    }

    /** Marks every message of the conversation read for this user. */
    @Implementation
    protected void clearRedPointNative(long ref, String cid, String messageId, AIMConvServiceCompleteListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.User user = engine.user(ref);
            ImEngine.Conv conv = cid == null ? null : engine.convs.get(cid);
            if (user == null || conv == null) {
                listener.onFailure(ImEngine.error(404, "conversation not found: " + cid));
                return;
            }
            ShadowAIMMsgService.markRead(engine, user, conv, null);
            listener.onSuccess();
        });
    }

    @Implementation
    protected void clearAllConvsRedPointNative(long ref, AIMConvServiceCompleteListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.User user = engine.user(ref);
            if (user == null) {
                listener.onFailure(ImEngine.error(-1, "not logged in"));
                return;
            }
            for (ImEngine.Conv conv : new ArrayList<>(engine.convs.values())) {
                if (conv.members.containsKey(user.uid.uid)) ShadowAIMMsgService.markRead(engine, user, conv, null);
            }
            listener.onSuccess();
        });
    }

    @Implementation
    protected void updateLocalExtensionByKeysNative(long ref, String cid, HashMap<String, String> localExt, AIMConvServiceCompleteListener listener) {
        ImEngine.get().async(() -> {
            change(ref, cid, listener, state -> {
                if (localExt != null) state.localExtension.putAll(localExt);
            }, false);
        });
    }

    @Implementation
    protected void bulkUpdateLocalExtensionByKeysNative(long ref, HashMap<String, HashMap<String, String>> localExts, AIMConvServiceCompleteListener listener) {
        ImEngine.get().async(() -> {
            ImEngine engine = engine();
            ImEngine.User user = engine.user(ref);
            if (user == null || localExts == null) {
                listener.onFailure(ImEngine.error(-1, "nothing to update"));
                return;
            }
            for (Map.Entry<String, HashMap<String, String>> e : localExts.entrySet()) {
                ImEngine.Conv conv = engine.convs.get(e.getKey());
                if (conv != null && e.getValue() != null) engine.stateOf(user, conv).localExtension.putAll(e.getValue());
            }
            listener.onSuccess();
        });
    }
}
