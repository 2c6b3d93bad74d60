/*
 * Watches one conversation of one user and reports its creation, deletion and remote ext changes
 * to a single Listener. setListener with a non-null listener first queries the conversation. The
 * query callbacks then register conversationListener with EIMManager, so events are only received
 * after the query finishes. Matching events are posted to the UI thread with UI.runOnUi, and the
 * adapter unregisters itself after a create, delete or dismiss match. Passing null to setListener
 * unregisters the adapter.
 */
package me.ele.im.uikit.conversation;

import java.util.List;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMConversationAdapter;
import me.ele.im.base.EIMConversationListener;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.group.EIMGroup;
import me.ele.im.base.log.LogMsg;
import me.ele.im.uikit.EIMManager;
import me.ele.im.uikit.internal.UI;

/*
 * 负责监听会话状态，会话被创建或者被删除
 */

public class ConversationStatusManager {
    private static final String TAG = ConversationStatusManager.class.getSimpleName();
    /**
     * Read inside each posted runnable when it runs, not when it is posted. Clearing it with
     * setListener(null) therefore also silences notifications that are already queued.
     */
    private Listener listener;

    private final String eimUserId;
    private final String conversationId;

    public ConversationStatusManager(String eimUserId,
                                     String conversationId) {

        this.eimUserId = eimUserId;
        this.conversationId = conversationId;
    }

    /**
     * There is one adapter instance per manager. listenStatusChange adds this same object, and
     * removeListener or the callbacks below remove it.
     */
    private EIMConversationListener conversationListener = new EIMConversationAdapter() {

        @Override
        public String getEimUserId() {
            return eimUserId;
        }

        // Refresh events are ignored; only creation, deletion, group dismissal and remote ext
        // changes for conversationId are forwarded.
        @Override
        public void onOnRefreshed(List<EIMConversation> conversationList) {
        }

        @Override
        public void onDelete(List<EIMConversation> conversationList) {
            super.onDelete(conversationList);
            for (final EIMConversation conversation : conversationList) {
                if (conversationId.equals(conversation.getId())) {
                    notifyConversationDeleted();
                    // The listener unregisters itself once the watched conversation is deleted.
                    EIMManager.removeConversationListener(this);
                }
            }
        }

        @Override
        public void onCreate(List<EIMConversation> conversationList) {
            super.onCreate(conversationList);
            for (final EIMConversation conversation : conversationList) {
                if (conversationId.equals(conversation.getId())) {
                    notifyConversationAdded();
                    // Same as onDelete: listening ends once the watched conversation is created.
                    EIMManager.removeConversationListener(this);
                }
            }
        }

        // A dismissed group whose id equals conversationId is reported as a deletion and also ends
        // listening.
        @Override
        public void onDismiss(List<EIMGroup> groupList) {
            super.onDismiss(groupList);
            for (final EIMGroup group : groupList) {
                if (conversationId.equals(group.getId())) {
                    notifyConversationDeleted();
                    EIMManager.removeConversationListener(this);
                }
            }

        }

        // The whole changed list is forwarded, not only the matching entry. One UI post is made
        // for each matching entry in the list.
        @Override
        public void onRemoteExtChanged(final List<EIMConversation> eimConversationList) {
            super.onRemoteExtChanged(eimConversationList);
            for (final EIMConversation conversation : eimConversationList) {
                if (conversationId.equals(conversation.getId())) {
                    UI.runOnUi(new Runnable() {
                        @Override
                        public void run() {

                            if (listener != null) {
                                listener.onRemoteExtChanged(eimConversationList);
                            }

                        }
                    });

                }

            }
        }
    };

    /**
     * The field is set before the query starts, so the query callbacks see the new listener. A
     * non-null value leads to registration through queryStatus, and null unregisters the adapter.
     */
    public void setListener(final Listener listener) {
        this.listener = listener;
        if(listener!= null){
            queryStatus();
        }else{
            removeListener();
        }

    }

    public interface Listener {
        void onConversationAdded();

        void onConversationDeleted();

        void onQueryStatus(EIMConversation conversation);

        void onRemoteExtChanged(List<EIMConversation> eimConversationList);
    }

    private void notifyConversationAdded() {
        UI.runOnUi(new Runnable() {
            @Override
            public void run() {

                if (listener != null) {
                    listener.onConversationAdded();
                }

            }
        });
    }

    private void notifyConversationDeleted() {

        UI.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConversationDeleted();
                }
            }
        });
    }

    private void listenStatusChange() {
        EIMManager.addConversationListener(eimUserId, conversationListener);
    }

    private void removeListener() {
        EIMManager.removeConversationListener(conversationListener);
    }

    /**
     * A null conversation from onSuccess is reported as deleted, and no change listener is
     * registered. A non-null one registers the adapter and then calls onQueryStatus directly on
     * the callback thread, not through UI.runOnUi. On failure the adapter is still registered, but
     * the listener is not told anything. An exception while issuing the request is logged and
     * swallowed, which leaves nothing registered.
     */
    private void queryStatus() {
        try {
            EIMClient.getConversationService().queryConversationInfo(
                    eimUserId,
                    conversationId)
                    .setCallback(
                            new EIMRequestCallback<EIMConversation>() {
                                @Override
                                public void onSuccess(EIMConversation conversation) {
                                    if (conversation == null) {
                                        notifyConversationDeleted();
                                    } else {
                                        listenStatusChange();
                                        if (listener != null) {
                                            listener.onQueryStatus(conversation);
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(String errorCode, String errorMessage) {
                                    listenStatusChange();
                                }
                            });
        } catch (Exception e) {
            LogMsg.buildMsg("queryStatus", e).tag(TAG).e().submit();
            e.printStackTrace();
        }
    }
}
