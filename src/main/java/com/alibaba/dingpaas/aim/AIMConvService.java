package com.alibaba.dingpaas.aim;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会话服务
 */
public abstract class AIMConvService {
    /**
     * CppProxy has a private constructor, so no code outside this class can create one.
     */
    public abstract boolean addConvListListener(AIMConvListListener listener);

    public abstract boolean removeConvListListener(AIMConvListListener listener);

    public abstract boolean addConvChangeListener(AIMConvChangeListener listener);

    public abstract boolean removeConvChangeListener(AIMConvChangeListener listener);

    /**
     * offset and count are passed to the native side unchanged. No range check is made here.
     */
    public abstract void listLocalConversationsWithOffset(int offset, int count, AIMConvGetConvListener listener);

    public abstract void getConversation(String cid, AIMConvGetSingleConvListener listener);

    public abstract void getConversations(ArrayList<String> cids, AIMConvGetConvListener listener);

    public abstract void setActiveCid(String cid);

    public abstract void setTop(String cid, boolean top, AIMConvSetTopListener listener);

    public abstract void mute(String cid, boolean mute, AIMConvServiceCompleteListener listener);

    public abstract void hide(String cid, AIMConvServiceCompleteListener listener);

    public abstract void hideAll(AIMConvServiceCompleteListener listener);

    public abstract void removeLocalConversation(String cid, AIMConvServiceCompleteListener listener);

    public abstract void clearRedPoint(String cid, String messageId, AIMConvServiceCompleteListener listener);

    public abstract void clearAllConvsRedPoint(AIMConvServiceCompleteListener listener);

    public abstract void updateLocalExtensionByKeys(String cid, HashMap<String, String> localExt, AIMConvServiceCompleteListener listener);

    public abstract void bulkUpdateLocalExtensionByKeys(HashMap<String, HashMap<String, String>> localExts, AIMConvServiceCompleteListener listener);

    /**
     * Java face of a native object: every call forwards nativeRef, so the instance is only valid
     * while the native side still holds that pointer.
     */
    private static final class CppProxy extends AIMConvService
    {
        /**
         * Never zero: the constructor rejects zero, so every forwarded call passes a nonzero
         * pointer.
         */
        private final long nativeRef;
        /**
         * Shared by the explicit destroy and finalize, so the native object is released at most
         * once.
         */
        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Fails at construction rather than on the first forwarded call.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Releases the native object on the first call only. Later calls, and the finalize after
         * them, do nothing.
         */
        public void djinniPrivateDestroy()
        {
            // getAndSet lets only one caller through, even when two threads destroy at once.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws java.lang.Throwable
        {
            // Runs when the proxy is collected without an explicit destroy. The flag keeps it from
            // releasing twice.
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public boolean addConvListListener(AIMConvListListener listener)
        {
            // Every method forwards nativeRef so the native side can find its object. The proxy
            // keeps no other state.
            return addConvListListenerNative(this.nativeRef, listener);
        }
        private native boolean addConvListListenerNative(long _nativeRef, AIMConvListListener listener);

        @Override
        public boolean removeConvListListener(AIMConvListListener listener)
        {
            return removeConvListListenerNative(this.nativeRef, listener);
        }
        private native boolean removeConvListListenerNative(long _nativeRef, AIMConvListListener listener);

        @Override
        public boolean addConvChangeListener(AIMConvChangeListener listener)
        {
            return addConvChangeListenerNative(this.nativeRef, listener);
        }
        private native boolean addConvChangeListenerNative(long _nativeRef, AIMConvChangeListener listener);

        @Override
        public boolean removeConvChangeListener(AIMConvChangeListener listener)
        {
            return removeConvChangeListenerNative(this.nativeRef, listener);
        }
        private native boolean removeConvChangeListenerNative(long _nativeRef, AIMConvChangeListener listener);

        @Override
        public void listLocalConversationsWithOffset(int offset, int count, AIMConvGetConvListener listener)
        {
            listLocalConversationsWithOffsetNative(this.nativeRef, offset, count, listener);
        }
        private native void listLocalConversationsWithOffsetNative(long _nativeRef, int offset, int count, AIMConvGetConvListener listener);

        @Override
        public void getConversation(String cid, AIMConvGetSingleConvListener listener)
        {
            getConversationNative(this.nativeRef, cid, listener);
        }
        private native void getConversationNative(long _nativeRef, String cid, AIMConvGetSingleConvListener listener);

        @Override
        public void getConversations(ArrayList<String> cids, AIMConvGetConvListener listener)
        {
            getConversationsNative(this.nativeRef, cids, listener);
        }
        private native void getConversationsNative(long _nativeRef, ArrayList<String> cids, AIMConvGetConvListener listener);

        @Override
        public void setActiveCid(String cid)
        {
            setActiveCidNative(this.nativeRef, cid);
        }
        private native void setActiveCidNative(long _nativeRef, String cid);

        @Override
        public void setTop(String cid, boolean top, AIMConvSetTopListener listener)
        {
            setTopNative(this.nativeRef, cid, top, listener);
        }
        private native void setTopNative(long _nativeRef, String cid, boolean top, AIMConvSetTopListener listener);

        @Override
        public void mute(String cid, boolean mute, AIMConvServiceCompleteListener listener)
        {
            muteNative(this.nativeRef, cid, mute, listener);
        }
        private native void muteNative(long _nativeRef, String cid, boolean mute, AIMConvServiceCompleteListener listener);

        @Override
        public void hide(String cid, AIMConvServiceCompleteListener listener)
        {
            hideNative(this.nativeRef, cid, listener);
        }
        private native void hideNative(long _nativeRef, String cid, AIMConvServiceCompleteListener listener);

        @Override
        public void hideAll(AIMConvServiceCompleteListener listener)
        {
            hideAllNative(this.nativeRef, listener);
        }
        private native void hideAllNative(long _nativeRef, AIMConvServiceCompleteListener listener);

        @Override
        public void removeLocalConversation(String cid, AIMConvServiceCompleteListener listener)
        {
            removeLocalConversationNative(this.nativeRef, cid, listener);
        }
        private native void removeLocalConversationNative(long _nativeRef, String cid, AIMConvServiceCompleteListener listener);

        @Override
        public void clearRedPoint(String cid, String messageId, AIMConvServiceCompleteListener listener)
        {
            clearRedPointNative(this.nativeRef, cid, messageId, listener);
        }
        private native void clearRedPointNative(long _nativeRef, String cid, String messageId, AIMConvServiceCompleteListener listener);

        @Override
        public void clearAllConvsRedPoint(AIMConvServiceCompleteListener listener)
        {
            clearAllConvsRedPointNative(this.nativeRef, listener);
        }
        private native void clearAllConvsRedPointNative(long _nativeRef, AIMConvServiceCompleteListener listener);

        @Override
        public void updateLocalExtensionByKeys(String cid, HashMap<String, String> localExt, AIMConvServiceCompleteListener listener)
        {
            updateLocalExtensionByKeysNative(this.nativeRef, cid, localExt, listener);
        }
        private native void updateLocalExtensionByKeysNative(long _nativeRef, String cid, HashMap<String, String> localExt, AIMConvServiceCompleteListener listener);

        @Override
        public void bulkUpdateLocalExtensionByKeys(HashMap<String, HashMap<String, String>> localExts, AIMConvServiceCompleteListener listener)
        {
            bulkUpdateLocalExtensionByKeysNative(this.nativeRef, localExts, listener);
        }
        private native void bulkUpdateLocalExtensionByKeysNative(long _nativeRef, HashMap<String, HashMap<String, String>> localExts, AIMConvServiceCompleteListener listener);

        /**
         * Called only from djinniPrivateDestroy, behind the destroyed flag.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
