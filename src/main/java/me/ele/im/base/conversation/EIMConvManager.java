/*
 * Process-wide holder for the conversation in use, the cid being browsed, and the latest
 * conversation list stored with a counter. setConversationList increments the counter and saves it
 * with the list. getConversationList resets the counter, so getConvCount reports how many lists
 * were set since the previous read. For example, set, set, read gives 2, and the next set starts
 * again at 1.
 */
package me.ele.im.base.conversation;

import android.util.Pair;

import java.util.List;

import me.ele.im.base.constant.EIMConversationTypeEnum;

public class EIMConvManager {

    /**
     * Pair of (counter value when stored, list); it must be set before getConversationList or
     * getConvCount runs, since both dereference it.
     */
    private Pair<Integer, List<EIMConversation>> conversationList;
    private int count;
    private EIMConversation conversation;
    private String mCurCid;


    /**
     * Holder idiom: INSTANCE is created on first access to Holder, and class initialization makes
     * that thread-safe.
     */
    public static class Holder {
        private static final EIMConvManager INSTANCE = new EIMConvManager();
    }

    public static EIMConvManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Never returns null; with no conversation set, each call returns a new placeholder whose id
     * is empty.
     */
    public EIMConversation getConversation() {
        if (conversation == null) {
            return new EIMConversationImpl("");
        }
        return conversation;
    }

    /**
     * Only the counter is reset; the stored pair keeps its count, so getConvCount is unchanged
     * until the next set.
     */
    public List<EIMConversation> getConversationList() {
        count = 0; // 最后一次消费后重置为0;
        return conversationList.second;
    }

    public int getConvCount() {
        return conversationList.first;
    }

    public void setConversationList(List<EIMConversation> conversationList) {
        count++;
        this.conversationList = new Pair<>(count, conversationList);
    }

    public void setConversation(EIMConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Returns an empty string rather than null when no conversation is set.
     */
    public String getCid() {
        if (conversation == null) {
            return "";
        }
        return conversation.getId();
    }

    /**
     * 获取当前浏览的cid
     */
    public String getCurCid() {
        return mCurCid;
    }

    /**
     * 设置当前浏览的cid
     *
     * @param cid
     */
    public void setCurCid(String cid) {
        this.mCurCid = cid;
    }

    /**
     * False when no conversation is set, so callers need no null check.
     */
    public boolean isTypeMulti() {
        if (conversation == null) {
            return false;
        }
        return conversation.getType() == EIMConversationTypeEnum.MULTI;
    }

}
