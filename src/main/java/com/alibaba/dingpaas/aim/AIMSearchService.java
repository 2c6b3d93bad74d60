package com.alibaba.dingpaas.aim;

/**
 * 搜索服务
 */
public abstract class AIMSearchService {
    public abstract void searchChatContent(AIMSearchChatContentParams params, AIMSearchChatContentListener listener);

    public abstract void searchConversationByContent(AIMSearchChatContentParams params, AIMSearchConvByContentListener listener);

    /**
     * Java face of a native object: every call forwards nativeRef, so the instance is only valid
     * while the native side still holds that pointer.
     */
    private static final class CppProxy extends AIMSearchService
    {
        private final long nativeRef;
        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero pointer is refused at once, so no proxy ever forwards a null native address.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy()
        {
            // getAndSet makes nativeDestroy run at most once, even if djinniPrivateDestroy is
            // called directly and again from finalize, or from two threads.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws java.lang.Throwable
        {
            // Release the native object when the proxy is collected, then let Object finish its
            // own finalization.
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public void searchChatContent(AIMSearchChatContentParams params, AIMSearchChatContentListener listener)
        {
            searchChatContentNative(this.nativeRef, params, listener);
        }
        private native void searchChatContentNative(long _nativeRef, AIMSearchChatContentParams params, AIMSearchChatContentListener listener);

        @Override
        public void searchConversationByContent(AIMSearchChatContentParams params, AIMSearchConvByContentListener listener)
        {
            searchConversationByContentNative(this.nativeRef, params, listener);
        }
        private native void searchConversationByContentNative(long _nativeRef, AIMSearchChatContentParams params, AIMSearchConvByContentListener listener);

        private native void nativeDestroy(long nativeRef);
    }
}
