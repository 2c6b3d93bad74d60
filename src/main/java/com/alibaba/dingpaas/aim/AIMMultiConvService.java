/*
 * Gives Java callers a multi-conversation service whose work is done in native code: callers use
 * the abstract methods, and the private CppProxy subclass forwards each call with a stored native
 * handle to a matching native method. Lookups report their results through the listener passed in,
 * while the two id conversions return a string directly. Change listeners are added and removed
 * through the same handle. The native object is released once, either on an explicit destroy or
 * when the proxy is finalized.
 */
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

public abstract class AIMMultiConvService {
    
    abstract public void getParentConversationInfo(ArrayList<String> conversationIds, AIMGetParentConvInfoListener listener);
    
    abstract public void getLocalChildConversation(String parentConvId, AIMConvGetConvListener listener);
    
    abstract public void getParentConvProperty(String conversationId, AIMGetParentConvPropertyListener listener);
    
    abstract public void getLocalParentConvProperty(String conversationId, AIMGetParentConvPropertyListener listener);
    
    /**
     * 从parentCid获取parentId
     * @param parentCid 父群cid
     * @return parentId
     */
    abstract public String parentCid2ParentId(String parentCid);
    
    /**
     * 从parentId获取parentCid
     * @param parentId 父群id
     * @return parentCid
     */    
    abstract public String parentId2ParentCid(String parentId);
    
    abstract public void addMultiConvChangeListener(AIMMultiConversationChangeListener listener);
    
    abstract public void removeMultiConvChangeListener(AIMMultiConversationChangeListener listener);
    
    abstract public void removeAllMultiConvChangeListener();
    
    private static final class CppProxy extends AIMMultiConvService
    {
    
        /**
         * Address of the native object; the constructor rejects zero, and the value never changes
         * afterwards.
         */
        private final long nativeRef;
        /**
         * Set the first time destruction runs, so the native object is released only once even if
         * destroy is called explicitly and again by finalize, or from two threads at once.
         */
        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);
    
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }
    
        public void djinniPrivateDestroy()
        {
            // getAndSet atomically returns the previous value, so only the call that flips false
            // to true reaches nativeDestroy; every later call finds true and does nothing.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }
        private native void nativeDestroy(long _nativeRef);
    
        protected void finalize() throws java.lang.Throwable
        {
            // Releases the native object when the proxy is garbage collected without an earlier
            // explicit destroy; if destroy already ran, the flag makes this call do nothing.
            djinniPrivateDestroy();
            super.finalize();
        }
    
        @Override
        public void getParentConversationInfo(ArrayList<String> conversationIds, AIMGetParentConvInfoListener listener)
        {
            // Every override below follows this pattern: it passes the stored handle and the
            // arguments unchanged to the private native method of the same name with a Native
            // suffix.
            getParentConversationInfoNative(this.nativeRef, conversationIds, listener);
        }
        private native void getParentConversationInfoNative(long _nativeRef, ArrayList<String> conversationIds, AIMGetParentConvInfoListener listener);
        @Override
        public void getLocalChildConversation(String parentConvId, AIMConvGetConvListener listener)
        {
            getLocalChildConversationNative(this.nativeRef, parentConvId, listener);
        }
        private native void getLocalChildConversationNative(long _nativeRef, String parentConvId, AIMConvGetConvListener listener);
        @Override
        public void getParentConvProperty(String conversationId, AIMGetParentConvPropertyListener listener)
        {
            getParentConvPropertyNative(this.nativeRef, conversationId, listener);
        }
        private native void getParentConvPropertyNative(long _nativeRef, String conversationId, AIMGetParentConvPropertyListener listener);
        @Override
        public void getLocalParentConvProperty(String conversationId, AIMGetParentConvPropertyListener listener)
        {
            getLocalParentConvPropertyNative(this.nativeRef, conversationId, listener);
        }
        private native void getLocalParentConvPropertyNative(long _nativeRef, String conversationId, AIMGetParentConvPropertyListener listener);
        @Override
        public String parentCid2ParentId(String parentCid)
        {
            // The returned id comes straight from native code, with no conversion or null handling
            // on the Java side.
            return parentCid2ParentIdNative(this.nativeRef, parentCid);
        }
        private native String parentCid2ParentIdNative(long _nativeRef, String parentCid);
        @Override
        public String parentId2ParentCid(String parentId)
        {
            return parentId2ParentCidNative(this.nativeRef, parentId);
        }
        private native String parentId2ParentCidNative(long _nativeRef, String parentId);
        @Override
        public void addMultiConvChangeListener(AIMMultiConversationChangeListener listener)
        {
            addMultiConvChangeListenerNative(this.nativeRef, listener);
        }
        private native void addMultiConvChangeListenerNative(long _nativeRef, AIMMultiConversationChangeListener listener);
        @Override
        public void removeMultiConvChangeListener(AIMMultiConversationChangeListener listener)
        {
            removeMultiConvChangeListenerNative(this.nativeRef, listener);
        }
        private native void removeMultiConvChangeListenerNative(long _nativeRef, AIMMultiConversationChangeListener listener);
        @Override
        public void removeAllMultiConvChangeListener()
        {
            removeAllMultiConvChangeListenerNative(this.nativeRef);
        }
        private native void removeAllMultiConvChangeListenerNative(long _nativeRef);
    }
}
