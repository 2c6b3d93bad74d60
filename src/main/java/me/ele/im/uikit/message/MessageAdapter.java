/*
 * Backs a RecyclerView chat list with its own copy of the message list, which updateMessages
 * replaces and then announces through item-level or full-refresh notifications chosen by a
 * MessageChangeState. For each row, getItemViewType lets the optional custom adapter claim a type
 * first; otherwise it packs left, right or middle placement with the message type through
 * MessageAdapterHelper. onCreateViewHolder turns that number back into a holder via the helper's
 * factory map, then the custom adapter, then a notice holder. onBindViewHolder records a one-time
 * exposure event, lets the custom adapter take over, and otherwise binds the message and attaches
 * a long-press window.
 */
package me.ele.im.uikit.message;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.EIMMessageListViewAdapter;
import me.ele.im.uikit.Function;
import me.ele.im.uikit.message.model.ImageMessage;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.window.MessageViewHelper;

public class MessageAdapter extends RecyclerView.Adapter<BaseMessageViewHolder> {
    private static final String TAG = "MessageAdapter";

    /**
     * Null until the first updateMessages call. getItemCount and onBindViewHolder tolerate that,
     * but getImageUrls and getItemViewType dereference it directly, so they need a list to have
     * been set.
     */
    private List<Message> messages;

    /**
     * May be null; when present it is asked first for a view type and for binding, and for a
     * holder only when the helper map has none.
     */
    private EIMMessageListViewAdapter cutomAdapter;
    /**
     * Copied onto every message at bind time, so a change shows only on rows bound afterwards.
     */
    public String canSelfShowName = "false";      //是否显示自己的名字
    public String canShowIndicators = "true";    //是否显示未读转圈
    /**
     * Static, so one map is shared by all adapters, and each new adapter clears whatever an
     * earlier instance left there.
     */
    public static HashMap<Integer, String> leaveInfoTempPhoneMap = new HashMap<>();


    public MessageAdapter(EIMMessageListViewAdapter cutomAdapter) {
        this.cutomAdapter = cutomAdapter;
        leaveInfoTempPhoneMap.clear();
    }

    /**
     * Walks the current list in order and keeps only ImageMessage entries, so result indexes are
     * not row positions; e.g. rows [text, image A, time, image B] give [A, B].
     */
    public List<String> getImageUrls() {
        List<String> imageUrls = new ArrayList<>();
        for (Message message : messages) {
            if (message instanceof ImageMessage) {
                imageUrls.add(((ImageMessage) message).getUrl());
            }
        }
        return imageUrls;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits by the caller change what rows show
     * without any notification.
     */
    public List<Message> getData() {
        return messages;
    }

    /**
     * Copies the given list so the caller can keep changing its own list without shifting rows
     * under the view. State 1 redraws when a delete pair exists, marks the listed indexes changed,
     * then announces inserts; state 2 only announces inserts; any other state redraws everything.
     */
    synchronized public void updateMessages(List<Message> messages, MessageChangeState messageChangeState) {
        this.messages = new ArrayList<>(messages);
        switch (messageChangeState.getState()) {

            case 1:
                msgDelete(messages, messageChangeState);
                if (messageChangeState.getIndexList().size() > 0) {
                    for (Integer i : messageChangeState.getIndexList()) {
                        // Each change is wrapped so one failing index is printed and the remaining
                        // indexes are still notified.
                        try {
                            notifyItemChanged(i);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                msgInsert(messages, messageChangeState);
                break;
            case 2:
                msgInsert(messages, messageChangeState);
                break;
            default:
                notifyDataSetChanged();
                break;
        }

    }


    /**
     * Nothing happens without an insert pair. A positive count is used as given; otherwise the
     * range runs from position to the end, e.g. 20 messages with a pair of (15, 0) announce 5 rows
     * from 15.
     */
    private void msgInsert(List<Message> messages, MessageChangeState messageChangeState) {
        if (messageChangeState.getInsertPair() != null) {
            Integer position = messageChangeState.getInsertPair().first;
            Integer count = messageChangeState.getInsertPair().second;
            if (count > 0) {
                this.notifyItemRangeInserted(position, count);
            } else {
                this.notifyItemRangeInserted(position, messages.size() - position);
            }
        }
    }

    /**
     * The pair's values are not read: any non-null delete pair triggers a full redraw.
     */
    private void msgDelete(List<Message> messages, MessageChangeState messageChangeState) {
        if (messageChangeState.getDeletePair() != null) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public BaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders come from the helper map first, then the custom adapter, and a notice holder
        // last, so an unmapped type without a custom adapter still gets a row.
        Function<ViewGroup, BaseMessageViewHolder> function = MessageAdapterHelper.VIEW_TYPE_HOLDER_MAP.get(viewType);
        if (function != null) {
            return function.call(parent);
        }
        if (cutomAdapter != null) {
            return cutomAdapter.onCreateViewHolder(parent, viewType);
        }
        return NoticeViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(final BaseMessageViewHolder holder, int position) {
        // An out-of-range position or a null entry leaves the recycled holder showing what it had.
        if (messages == null || position >= messages.size()) return;

        Message message = messages.get(position);
        if (message == null) return;

        // The flag is set right after tracking, so each message object is reported once however
        // often it is rebound.
        if (!message.getUTExproState()) {
            BaseMessageViewHolder.UTTrackMessage(message, holder.itemView, false);
            message.setUTExproState();
        }

        // A custom adapter returning true owns the row: the flags, default binding and long-press
        // listener are all skipped.
        if (cutomAdapter != null && cutomAdapter.onBindViewHolder(holder, message, position)) {
            return;
        }

        message.setCanSelfShowName(canSelfShowName);
        message.setCanShowIndicators(canShowIndicators);

        holder.bindData(message);
        final Context context = holder.itemView.getContext();
        if (AppUtils.isShowMsgLongClickWindow()) {
            final View mainView = holder.getMainView();
            if (mainView != null) {
                mainView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The item view's context is cast to Activity, so the list must sit in an
                        // Activity context for long press to work.
                        MessageViewHelper.showMsgLongClickWindow(message, (Activity) context, mainView);
                        return true;
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // No null or range check here, unlike onBindViewHolder. A custom type above zero wins;
        // zero or less falls back. System-sent is tested before direction, so such a message goes
        // to the middle even if also marked as sent; e.g. a sent message of type 5 yields (1 << 8)
        // + 5 = 261.
        Message message = messages.get(position);
        if (cutomAdapter != null) {
            int viewType = cutomAdapter.getItemViewType(message);
            if (viewType > 0) {
                return viewType;
            }
        }

        if (message.isSystemSend()) {
            return generateViewType(MessageAdapterHelper.VIEW_POSITION_MIDDLE, message.getMessageType());
        }

        if (message.isDirectionSend()) {
            return generateViewType(MessageAdapterHelper.VIEW_POSITION_RIGHT, message.getMessageType());
        }

        return generateViewType(MessageAdapterHelper.VIEW_POSITION_LEFT, message.getMessageType());
    }

    private static int generateViewType(int position, int type) {
        return MessageAdapterHelper.generateViewType(position, type);
    }

    /**
     * Holds both lists as given, not copied, so neither may change while DiffUtil is running over
     * them.
     */
    class DiffCallBack extends DiffUtil.Callback {

        private final List<Message> oldMessages;
        private final List<Message> newMessages;

        public DiffCallBack(List<Message> oldMessages, List<Message> newMessages) {
            this.oldMessages = oldMessages;
            this.newMessages = newMessages;
            EIMLogUtil.d(TAG, String.format("oldSize[%d] newSize[%d]", oldMessages.size(), this.newMessages.size()));
        }


        @Override
        public int getOldListSize() {
            return oldMessages.size();
        }

        @Override
        public int getNewListSize() {
            return newMessages.size();
        }


        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Object oldObject = oldMessages.get(oldItemPosition);
            Object newObject = newMessages.get(newItemPosition);
            // Items count as the same whenever their runtime classes share a name, so any two
            // messages of one class match and only areContentsTheSame tells edits apart.
            return oldObject.getClass().getName().equals(newObject.getClass().getName());
        }


        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Message oldMes = oldMessages.get(oldItemPosition);
            Message newMes = newMessages.get(newItemPosition);
            // Content equality is left entirely to Message.adapterEquals.
            return oldMes.adapterEquals(newMes);
        }

    }
}
