package com.alibaba.dingpaas.aim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
* this service used to send and receive messages.
*/
public abstract class AIMMsgService
{
    /**
     * Cursor value standing for the maximum message cursor.
    */
    public static final long AIM_MAX_MSG_CURSOR = -1;

    /**
     * get local message list before cursor
     * @param cid cid
     * @param cursor local cursor
     * @param count how many messages one read
     * @param callback get messages callback.
    */
    public abstract void listPreviousLocalMsgs(
            String cid,
            long cursor,
            int count,
            AIMMsgListLocalMsgsListener callback);

    /**
     * get local message list behind cursor
     * @param cid cid
     * @param cursor local cursor
     * @param count how many messages one read
     * @param callback get messages callback.
     */
    public abstract void listNextLocalMsgs(
            String cid,
            long cursor,
            int count,
            AIMMsgListLocalMsgsListener callback);

    /**
     * get message list behind cursor
     * @param cid cid
     * @param cursor cursor
     * @param count how many messages one read
     * @param callback  get messages callback.
     */
    public abstract void listNextMsgs(
            String cid,
            long cursor,
            int count,
            AIMMsgListNextMsgsListener callback);

    /**
     * get message list before cursor
     * @param cid cid
     * @param cursor cursor
     * @param count how many messages one read
     * @param callback get messages callback.
     */
    public abstract void listPreviousMsgs(
            String cid,
            long cursor,
            int count,
            AIMMsgListPreviousMsgsListener callback);

    /**
     * 发送消息
     * @param sendMessage 消息内容和属性
     * @param listener 监听消息发送结果的回调
     */
    public abstract void sendMessage(
            AIMMsgSendMessage sendMessage,
            AIMMsgSendMsgListener listener,
            HashMap<String, String> ext);

    /**
     * 重新发送消息
     * @param sendMessage 消息内容和属性
     * @param listener 监听消息重发结果的回调
     */
    public abstract void resendMessage(
            AIMMsgReSendMessage sendMessage,
            AIMMsgReSendMsgListener listener,
            HashMap<String, String> ext);

    /**
     * 把消息保存到本地(非发送消息)
     * @param sendMessage 消息内容和属性
     * @param listener 监听保存本地结果
     */
    public abstract void sendMessageTolocal(
            AIMMsgSendMessage sendMessage,
            AIMMsgSendMsgToLocalListener listener);


    /**
     * 消息回复
     * @param replyMessage 消息内容和属性
     * @param listener 监听消息发送结果的回调
     */
    public abstract void replyMessage(
            AIMMsgSendReplyMessage replyMessage,
            AIMMsgReSendMsgListener listener,
            HashMap<String, String> ext);

    /**
     * single forward message
     * @param sendMessage 消息内容和属性
     * @param listener 监听消息转发结果的回调
     */
    public abstract void forwardMessage(
            AIMMsgSendForwardMessage sendMessage,
            AIMMsgForwardMsgListener listener,
            HashMap<String, String> ext);

    /**
     * combined and forward message
     * @param sendMessage 消息内容和属性
     * @param listener 监听消息合并结果的回调
     */
    public abstract void combineForwardMessage(
            AIMMsgSendForwardMessage sendMessage,
            AIMMsgCombineForwardMsgListener listener,
            HashMap<String, String> ext);

    /**
     * get message by the cid and mid
     * @param cid cid
     * @param mid message id
     * @param callback get messages callback.
     */
    public abstract void getMessage(
            String cid,
            String mid,
            AIMMsgGetMsgListener callback);

    /**
     * get local message by the cid and mid
     * @param cid cid
     * @param mid message id
     * @param callback get messages callback.
     */
    public abstract void getLocalMessage(
            String cid,
            String mid,
            AIMMsgGetLocalMsgListener callback);

    /**
     * search for local messages
     * @param cid cid
     * @param localCursor local cursor
     * @param countBefore how many messages one read
     * @param needContain if cursor contained.
     * @param filter message filter.
     * @param callback get messages callback.
     */
    public abstract void getLocalMessages(
            String cid,
            long localCursor,
            int countBefore,
            boolean needContain,
            AIMMsgFilter filter,
            AIMMsgGetLocalMsgsListener callback);


    /**
     * delete a group of messages remote
     * @param cid cid
     * @param mids  the mids to delete
     * @param callback get delete callback.
     */
    public abstract void deleteMessage(
            String cid,
            ArrayList<String> mids,
            AIMMsgDeleteMsgListener callback);

    /**
     * delete a group of messages from local
     * @param cid cid
     * @param mids  the mids to delete
     * @param callback get delete callback
     */
    public abstract void deleteLocalMessage(
            String cid,
            ArrayList<String> mids,
            AIMMsgDeleteLocalMsgListener callback);

    /**
     * recall your message
     * @param cid cid
     * @param mid message id.
     * @param callback get recall callback.
     */
    public abstract void recallMessage(
            String cid,
            String mid,
            AIMMsgRecallMsgListener callback);

    /**
     * update local extension of a group of messages
     * @param infos  the msgs ext to be updated
     * @param callback  it will be called after update local message Extension.
     */
    public abstract void updateLocalExtension(
            ArrayList<AIMMsgLocalExtensionUpdateInfo> infos,
            AIMMsgUpdateLocalExtensionListener callback);

    /**
     * update local extension of a group of messages by key
     * @param infos  the msgs ext to be updated
     * @param callback  it will be called after update local message Extension.
     */
    public abstract void updateLocalExtensionByKey(
            ArrayList<AIMMsgLocalExtensionUpdateInfo> infos,
            AIMMsgUpdateLocalExtensionListener callback);

    /**
     * update biz info of a group of local messages
     * @param infos  the biz infos to be updated
     * @param callback  it will be called after update local message biz info.
     */
    public abstract void updateLocalMessagesBizInfo(
            ArrayList<AIMMsgBizUpdateInfo> infos,
            AIMMsgUpdateLocalMsgsBizInfoListener callback);

    /**
     * get read status of messages
     * @param cid cid
     * @param lastReadMid last read message id
     * @param listener the message read status.
     */
    public abstract void listMessagesReadStatus(
            String cid,
            String lastReadMid,
            AIMMsgListMsgsReadStatus listener);

    /**
     * 更新消息为已读状态.
     * @param cid cid
     * @param mids all the message should be set read.
     */
    public abstract void updateMessageToRead(
            String cid,
            ArrayList<String> mids);

    /**
     * 生成消息本地id
     * @return 消息本地ID
     */
    public abstract long generateMsgLocalId();


    /**
     * 解析url链接
     * @param urlList 待解析的url
     * @param listener 异步回调
     */
    public abstract void parseUrl(
            String urlList,
            AIMMsgParseUrlListener listener);
    /**
     * Add a message listener.
     * @param listener The message listener to add
     * @return true if succeed, false if failed;
     */
    public abstract boolean addMsgListener(AIMMsgListener listener);

    /**
     * 移除消息监听器
     * @param listener 要移除的listener
     * @return true：移除成功，false：移除失败
     */
    public abstract boolean removeMsgListener(AIMMsgListener listener);

    /**
     * 移除所有消息监听器
     */
    public abstract void removeAllMsgListener();

    /**
     * Add a message change listener.
     * @param listener The msgChange listener to be added
     * @return true if succeed, false if failed;
     */
    public abstract boolean addMsgChangeListener(AIMMsgChangeListener listener);

    /**
     * 移除消息变更监听器
     * @param listener 要移除的listener
     * @return true：移除成功，false：移除失败
     */
    public abstract boolean removeMsgChangeListener(AIMMsgChangeListener listener);

    /**
     * 移除所有消息变更监听器
     */
    public abstract void removeAllMsgChangeListener();

    /**
     * decrypt the encrypted message list
     * @param keyInfos  decrypt keyInfos list.
     * @param callback callback.
     */
    public abstract void decryptMessage(ArrayList<AIMMsgKeyInfo> keyInfos, AIMMsgDecryptMsgListener callback);

    /**
     * Sets whether to get receivers when syncing server messages.
     */
    public abstract void setNeedReceivers(boolean needReceivers);

    /**
     * This class wraps a native object held through nativeRef. Every public method forwards its
     * arguments unchanged to a native method, together with that handle.
     */
    private static final class CppProxy extends AIMMsgService
    {
        /**
         * The handle is final and checked to be non-zero in the constructor. It keeps that value
         * for the whole life of this object, including after destroy.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle is rejected at once, so every instance that is built wraps a non-zero
         * native reference.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0)
                throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void djinniPrivateDestroy()
        {
            // getAndSet makes the native release run at most once, even when explicit destroy and
            // finalize race or repeat. Methods called after destroy still pass the released
            // handle.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable
        {
            // Finalization releases the native object for instances that were never destroyed
            // explicitly. The destroyed flag keeps this from freeing the object a second time.
            djinniPrivateDestroy();
            super.finalize();
        }

        /**
         * The first native parameter is always this proxy's own handle. The remaining parameters
         * follow the order of the public method exactly.
         */
        private native void listPreviousLocalMsgsNative(long _nativeRef, String cid, long localCursor, int count ,AIMMsgListLocalMsgsListener callback);
        @Override
        public void listPreviousLocalMsgs(String cid, long localCursor, int count ,AIMMsgListLocalMsgsListener callback)
        {
            // cursor, count and callback reach native code unchanged. No range or null check is
            // done on the Java side.
            listPreviousLocalMsgsNative(this.nativeRef, cid, localCursor, count , callback);
        }

        private native void listNextLocalMsgsNative(long _nativeRef, String cid, long localCursor, int count ,AIMMsgListLocalMsgsListener callback);
        @Override
        public void listNextLocalMsgs(String cid, long localCursor, int count ,AIMMsgListLocalMsgsListener callback)
        {
            listNextLocalMsgsNative(this.nativeRef, cid, localCursor, count , callback);
        }

        private native void listNextMsgsNative(long _nativeRef, String cid, long localCursor, int count ,AIMMsgListNextMsgsListener callback);
        @Override
        public void listNextMsgs(String cid, long localCursor, int count ,AIMMsgListNextMsgsListener callback)
        {
            listNextMsgsNative(this.nativeRef, cid, localCursor, count , callback);
        }

        private native void listPreviousMsgsNative(long _nativeRef, String cid, long localCursor, int count ,AIMMsgListPreviousMsgsListener callback);
        @Override
        public void listPreviousMsgs(String cid, long localCursor, int count ,AIMMsgListPreviousMsgsListener callback)
        {
            listPreviousMsgsNative(this.nativeRef, cid, localCursor, count , callback);
        }

        private native void sendMessageNative(long _nativeRef, AIMMsgSendMessage sendMessage, AIMMsgSendMsgListener listener, HashMap<String, String> ext);
        @Override
        public void sendMessage(AIMMsgSendMessage sendMessage, AIMMsgSendMsgListener listener, HashMap<String, String> ext)
        {
            // ext is passed separately from sendMessage, and null is not checked here, so handling
            // of an absent map is left to native code.
            sendMessageNative(this.nativeRef, sendMessage, listener, ext);
        }

        private native void resendMessageNative(long _nativeRef, AIMMsgReSendMessage sendMessage, AIMMsgReSendMsgListener listener, HashMap<String, String> ext);
        @Override
        public void resendMessage(AIMMsgReSendMessage sendMessage,AIMMsgReSendMsgListener listener,HashMap<String, String> ext)
        {
            resendMessageNative(this.nativeRef,sendMessage,listener,ext);
        }

        private native void sendMessageTolocalNative(long _nativeRef, AIMMsgSendMessage sendMessage, AIMMsgSendMsgToLocalListener listener);
        @Override
        public void sendMessageTolocal(AIMMsgSendMessage sendMessage, AIMMsgSendMsgToLocalListener listener)
        {
            // This stores the message locally instead of sending it. It has no ext parameter,
            // unlike sendMessage and resendMessage.
            sendMessageTolocalNative(this.nativeRef,sendMessage,listener);
        }

        private native void replyMessageNative(long _nativeRef, AIMMsgSendReplyMessage replyMessage, AIMMsgReSendMsgListener listener, HashMap<String, String> ext);
        @Override
        public void replyMessage(AIMMsgSendReplyMessage replyMessage, AIMMsgReSendMsgListener listener,HashMap<String, String> ext)
        {
            // A reply reports through AIMMsgReSendMsgListener, the same listener type that
            // resendMessage uses, not AIMMsgSendMsgListener.
            replyMessageNative(this.nativeRef,replyMessage,listener,ext);
        }

        private native void forwardMessageNative(long _nativeRef, AIMMsgSendForwardMessage sendMessage, AIMMsgForwardMsgListener listener, HashMap<String, String> ext);
        @Override
        public void forwardMessage(AIMMsgSendForwardMessage sendMessage, AIMMsgForwardMsgListener listener, HashMap<String, String> ext)
        {
            // Single forward and combined forward take the same AIMMsgSendForwardMessage struct
            // and differ only in the listener type and the native entry point.
            forwardMessageNative(this.nativeRef,sendMessage,listener,ext);
        }

        private native void combineForwardMessageNative(long _nativeRef, AIMMsgSendForwardMessage sendMessage, AIMMsgCombineForwardMsgListener listener, HashMap<String, String> ext);
        @Override
        public void combineForwardMessage(AIMMsgSendForwardMessage sendMessage, AIMMsgCombineForwardMsgListener listener, HashMap<String, String> ext)
        {
            combineForwardMessageNative(this.nativeRef,sendMessage,listener,ext);
        }

        private native void getMessageNative(long _nativeRef, String cid, String mid, AIMMsgGetMsgListener callback);
        @Override
        public void getMessage(String cid, String mid, AIMMsgGetMsgListener callback)
        {
            getMessageNative(this.nativeRef, cid, mid, callback);
        }

        private native void getLocalMessageNative(long _nativeRef, String cid, String mid, AIMMsgGetLocalMsgListener callback);
        @Override
        public void getLocalMessage(String cid, String mid, AIMMsgGetLocalMsgListener callback)
        {
            getLocalMessageNative(this.nativeRef, cid, mid, callback);
        }

        private native void getLocalMessagesNative(long _nativeRef, String cid, long localCursor,int countBefore,boolean needContain,AIMMsgFilter filter,AIMMsgGetLocalMsgsListener callback);
        @Override
        public void getLocalMessages(String cid, long localCursor, int countBefore, boolean needContain, AIMMsgFilter filter,AIMMsgGetLocalMsgsListener callback)
        {
            // needContain and filter are passed straight through, so whether the cursor message is
            // included is decided entirely in native code.
            getLocalMessagesNative(this.nativeRef, cid, localCursor, countBefore, needContain, filter, callback);
        }

        private native void deleteMessageNative(long _nativeRef, String cid, ArrayList<String> mids, AIMMsgDeleteMsgListener callback);
        @Override
        public void deleteMessage(String cid, ArrayList<String> mids, AIMMsgDeleteMsgListener callback)
        {
            // The mids list is passed by reference to native code. An empty or null list is not
            // checked on the Java side.
            deleteMessageNative(this.nativeRef, cid, mids, callback);
        }

        private native void deleteLocalMessageNative(long _nativeRef, String cid, ArrayList<String> mids, AIMMsgDeleteLocalMsgListener callback);
        @Override
        public void deleteLocalMessage(String cid, ArrayList<String> mids, AIMMsgDeleteLocalMsgListener callback)
        {
            deleteLocalMessageNative(this.nativeRef, cid, mids, callback);
        }

        private native void recallMessageNative(long _nativeRef, String cid, String mid, AIMMsgRecallMsgListener callback);
        @Override
        public void recallMessage(String cid, String mid, AIMMsgRecallMsgListener callback)
        {
            recallMessageNative(this.nativeRef, cid, mid, callback);
        }

        private native void updateLocalExtensionNative(long _nativeRef, ArrayList<AIMMsgLocalExtensionUpdateInfo> updateInfos, AIMMsgUpdateLocalExtensionListener callback);
        @Override
        public void updateLocalExtension(ArrayList<AIMMsgLocalExtensionUpdateInfo> updateInfos, AIMMsgUpdateLocalExtensionListener callback)
        {
            updateLocalExtensionNative(this.nativeRef, updateInfos, callback);
        }

        private native void updateLocalExtensionByKeyNative(long _nativeRef, ArrayList<AIMMsgLocalExtensionUpdateInfo> updateInfos, AIMMsgUpdateLocalExtensionListener callback);
        @Override
        public void updateLocalExtensionByKey(ArrayList<AIMMsgLocalExtensionUpdateInfo> updateInfos, AIMMsgUpdateLocalExtensionListener callback)
        {
            updateLocalExtensionByKeyNative(this.nativeRef, updateInfos, callback);
        }

        private native void updateLocalMessagesBizInfoNative(long _nativeRef, ArrayList<AIMMsgBizUpdateInfo> updateInfos, AIMMsgUpdateLocalMsgsBizInfoListener callback);
        @Override
        public void updateLocalMessagesBizInfo(ArrayList<AIMMsgBizUpdateInfo> updateInfos, AIMMsgUpdateLocalMsgsBizInfoListener callback)
        {
            updateLocalMessagesBizInfoNative(this.nativeRef, updateInfos, callback);
        }

        private native void listMessagesReadStatusNative(long _nativeRef, String cid, String lastReadMid,  AIMMsgListMsgsReadStatus listener);
        @Override
        public void listMessagesReadStatus(String cid, String lastReadMid, AIMMsgListMsgsReadStatus listener)
        {
            listMessagesReadStatusNative(this.nativeRef, cid, lastReadMid, listener);
        }

        private native void updateMessageToReadNative(long _nativeRef, String cid, ArrayList<String> mids);
        @Override
        public void updateMessageToRead(String cid, ArrayList<String> mids)
        {
            // This call has no callback, so the caller gets no result or error for the read update
            // through this method.
            updateMessageToReadNative(this.nativeRef, cid, mids);
        }

        private native long generateMsgLocalIdNative(long _nativeRef);
        @Override
        public long generateMsgLocalId()
        {
            // This is the only message operation that returns its result synchronously instead of
            // through a listener.
            return generateMsgLocalIdNative(this.nativeRef);
        }

        private native void parseUrlNative(long _nativeRef, String urlList, AIMMsgParseUrlListener listener);
        @Override
        public void parseUrl(String urlList, AIMMsgParseUrlListener listener)
        {
            parseUrlNative(this.nativeRef,urlList,listener);
        }

        private native boolean addMsgListenerNative(long _nativeRef, AIMMsgListener listener);
        @Override
        public boolean addMsgListener(AIMMsgListener listener)
        {
            // The boolean result comes straight from native code. Registration and lookup of
            // listeners take place on the native side.
            return addMsgListenerNative(this.nativeRef, listener);
        }

        private native boolean removeMsgListenerNative(long _nativeRef, AIMMsgListener listener);
        @Override
        public boolean removeMsgListener(AIMMsgListener listener)
        {
            return removeMsgListenerNative(this.nativeRef, listener);
        }

        private native void removeAllMsgListenerNative(long _nativeRef);
        @Override
        public void removeAllMsgListener()
        {
            // This removes every message listener at once. Message change listeners are kept in a
            // separate set and are not affected.
            removeAllMsgListenerNative(this.nativeRef);
        }

        private native boolean addMsgChangeListenerNative(long _nativeRef, AIMMsgChangeListener listener);
        @Override
        public boolean addMsgChangeListener(AIMMsgChangeListener listener)
        {
            return addMsgChangeListenerNative(this.nativeRef, listener);
        }

        private native boolean removeMsgChangeListenerNative(long _nativeRef, AIMMsgChangeListener listener);
        @Override
        public boolean removeMsgChangeListener(AIMMsgChangeListener listener)
        {
            return removeMsgChangeListenerNative(this.nativeRef, listener);
        }

        private native void removeAllMsgChangeListenerNative(long _nativeRef);
        @Override
        public void removeAllMsgChangeListener()
        {
            removeAllMsgChangeListenerNative(this.nativeRef);
        }

        private native void decryptMessageNative(long _nativeRef, ArrayList<AIMMsgKeyInfo> keyInfos, AIMMsgDecryptMsgListener callback);
        @Override
        public void decryptMessage(ArrayList<AIMMsgKeyInfo> keyInfos, AIMMsgDecryptMsgListener callback)
        {
            // Decrypted results are delivered only through the callback. Nothing is returned
            // synchronously.
            decryptMessageNative(this.nativeRef, keyInfos, callback);
        }

        private native void setNeedReceiversNative(long _nativeRef, boolean needReceivers);
        @Override
        public void setNeedReceivers(boolean needReceivers)
        {
            // This only forwards the flag. Whether and when it takes effect for later syncs is
            // decided in native code.
            setNeedReceiversNative(this.nativeRef, needReceivers);
        }
    }
}
