package com.alibaba.dingpaas.aim;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会话服务
 */
public abstract class AIMConvService {
    public abstract boolean addConvListListener(AIMConvListListener listener);

    public abstract boolean removeConvListListener(AIMConvListListener listener);

    public abstract boolean addConvChangeListener(AIMConvChangeListener listener);

    public abstract boolean removeConvChangeListener(AIMConvChangeListener listener);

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
        private final long nativeRef;
        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy()
        {
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws java.lang.Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public boolean addConvListListener(AIMConvListListener listener)
        {
            return native_addConvListListener(this.nativeRef, listener);
        }
        private native boolean native_addConvListListener(long _nativeRef, AIMConvListListener listener);

        @Override
        public boolean removeConvListListener(AIMConvListListener listener)
        {
            return native_removeConvListListener(this.nativeRef, listener);
        }
        private native boolean native_removeConvListListener(long _nativeRef, AIMConvListListener listener);

        @Override
        public boolean addConvChangeListener(AIMConvChangeListener listener)
        {
            return native_addConvChangeListener(this.nativeRef, listener);
        }
        private native boolean native_addConvChangeListener(long _nativeRef, AIMConvChangeListener listener);

        @Override
        public boolean removeConvChangeListener(AIMConvChangeListener listener)
        {
            return native_removeConvChangeListener(this.nativeRef, listener);
        }
        private native boolean native_removeConvChangeListener(long _nativeRef, AIMConvChangeListener listener);

        @Override
        public void listLocalConversationsWithOffset(int offset, int count, AIMConvGetConvListener listener)
        {
            native_listLocalConversationsWithOffset(this.nativeRef, offset, count, listener);
        }
        private native void native_listLocalConversationsWithOffset(long _nativeRef, int offset, int count, AIMConvGetConvListener listener);

        @Override
        public void getConversation(String cid, AIMConvGetSingleConvListener listener)
        {
            native_getConversation(this.nativeRef, cid, listener);
        }
        private native void native_getConversation(long _nativeRef, String cid, AIMConvGetSingleConvListener listener);

        @Override
        public void getConversations(ArrayList<String> cids, AIMConvGetConvListener listener)
        {
            native_getConversations(this.nativeRef, cids, listener);
        }
        private native void native_getConversations(long _nativeRef, ArrayList<String> cids, AIMConvGetConvListener listener);

        @Override
        public void setActiveCid(String cid)
        {
            native_setActiveCid(this.nativeRef, cid);
        }
        private native void native_setActiveCid(long _nativeRef, String cid);

        @Override
        public void setTop(String cid, boolean top, AIMConvSetTopListener listener)
        {
            native_setTop(this.nativeRef, cid, top, listener);
        }
        private native void native_setTop(long _nativeRef, String cid, boolean top, AIMConvSetTopListener listener);

        @Override
        public void mute(String cid, boolean mute, AIMConvServiceCompleteListener listener)
        {
            native_mute(this.nativeRef, cid, mute, listener);
        }
        private native void native_mute(long _nativeRef, String cid, boolean mute, AIMConvServiceCompleteListener listener);

        @Override
        public void hide(String cid, AIMConvServiceCompleteListener listener)
        {
            native_hide(this.nativeRef, cid, listener);
        }
        private native void native_hide(long _nativeRef, String cid, AIMConvServiceCompleteListener listener);

        @Override
        public void hideAll(AIMConvServiceCompleteListener listener)
        {
            native_hideAll(this.nativeRef, listener);
        }
        private native void native_hideAll(long _nativeRef, AIMConvServiceCompleteListener listener);

        @Override
        public void removeLocalConversation(String cid, AIMConvServiceCompleteListener listener)
        {
            native_removeLocalConversation(this.nativeRef, cid, listener);
        }
        private native void native_removeLocalConversation(long _nativeRef, String cid, AIMConvServiceCompleteListener listener);

        @Override
        public void clearRedPoint(String cid, String messageId, AIMConvServiceCompleteListener listener)
        {
            native_clearRedPoint(this.nativeRef, cid, messageId, listener);
        }
        private native void native_clearRedPoint(long _nativeRef, String cid, String messageId, AIMConvServiceCompleteListener listener);

        @Override
        public void clearAllConvsRedPoint(AIMConvServiceCompleteListener listener)
        {
            native_clearAllConvsRedPoint(this.nativeRef, listener);
        }
        private native void native_clearAllConvsRedPoint(long _nativeRef, AIMConvServiceCompleteListener listener);

        @Override
        public void updateLocalExtensionByKeys(String cid, HashMap<String, String> localExt, AIMConvServiceCompleteListener listener)
        {
            native_updateLocalExtensionByKeys(this.nativeRef, cid, localExt, listener);
        }
        private native void native_updateLocalExtensionByKeys(long _nativeRef, String cid, HashMap<String, String> localExt, AIMConvServiceCompleteListener listener);

        @Override
        public void bulkUpdateLocalExtensionByKeys(HashMap<String, HashMap<String, String>> localExts, AIMConvServiceCompleteListener listener)
        {
            native_bulkUpdateLocalExtensionByKeys(this.nativeRef, localExts, listener);
        }
        private native void native_bulkUpdateLocalExtensionByKeys(long _nativeRef, HashMap<String, HashMap<String, String>> localExts, AIMConvServiceCompleteListener listener);

        private native void nativeDestroy(long nativeRef);
    }
}
