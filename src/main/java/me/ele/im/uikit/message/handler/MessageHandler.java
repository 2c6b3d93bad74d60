/*
 * Base for handlers that watch the chat's message list and report edits to a listener instead of
 * changing the list themselves. A caller passes each new snapshot to handleMessages, which stores
 * the list and its change state and then hands the list to the subclass's onReceivedMessages.
 * Subclasses respond through addMessages, addMessage or removeMessages, which forward to the
 * listener tagged with the most recent change state. cancel detaches the listener first, so later
 * adds and removes are dropped, and then lets the subclass stop its own work.
 */
package me.ele.im.uikit.message.handler;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.uikit.EIMessageAdapter;
import me.ele.im.uikit.Function;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.message.MessageChangeState;
import me.ele.im.uikit.message.model.Message;

public abstract class MessageHandler {

    MemberManager memberManager;

    EIMessageAdapter messageAdapter;

    IMessageHandlerListener listener;

    private List<Message> allMessages;

    private MessageChangeState messageChangeState;

    public MessageHandler(Intent intent, MemberManager memberManager, EIMessageAdapter messageAdapter, IMessageHandlerListener listener) {
        this.listener = listener;
        this.messageAdapter = messageAdapter;
        this.memberManager = memberManager;
    }

    /**
     * The stored list is what the predicate form of removeMessages scans, so it must be set before
     * the subclass hook runs.
     */
    public void handleMessages(List<Message> messages, MessageChangeState state) {
        this.allMessages = messages;
        this.messageChangeState = state;
        onReceivedMessages(messages);
    }

    public void cancel() {
        listener = null;
        onCancel();
    }

    public interface IMessageHandlerListener {

        void onAddMessages(List<Message> messages, boolean refresh, MessageChangeState state);

        void onRemoveMessages(List<Message> messages, MessageChangeState state);

        void onUnSendRoleUNKnow();

        void onUnReplyRoleUnKnow();
    }

    abstract void onReceivedMessages(List<Message> messages);

    abstract void onCancel();

    void addMessages(List<Message> messages, boolean refresh) {
        if (messages != null && messages.size() > 0) {
            if (listener != null) {
                listener.onAddMessages(messages, refresh, messageChangeState);
            }
        }
    }

    void addMessage(final Message message, boolean refresh) {
        if (message != null) {
            addMessages(new ArrayList<Message>(1) {{
                add(message);
            }}, refresh);
        }
    }

    /**
     * Walks the last stored list from the end, so matches reach the listener newest first; nothing
     * is reported when none match or before any list has been handled.
     */
    void removeMessages(Function<Message, Boolean> callback) {
        List<Message> removeList = new ArrayList<>(3);
        if (allMessages != null && callback != null) {
            int size = allMessages.size();
            while (size > 0) {
                Message message = allMessages.get(--size);
                if (callback.call(message)) {
                    removeList.add(message);
                }
            }
        }
        if (removeList.size() > 0) {
            if (listener != null) {
                listener.onRemoveMessages(removeList, messageChangeState);
            }
        }
    }

    void removeMessages(List<Message> removeList) {
        if (removeList != null) {
            if (listener != null) {
                listener.onRemoveMessages(removeList, messageChangeState);
            }
        }
    }

}
