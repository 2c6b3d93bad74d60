/*
 * Declares the callbacks reported while a message goes through pre-send processing: a start
 * signal, progress between 0 and 1, and then a success or a failure. A private nested subclass
 * holds a native handle and forwards each callback to a native method, passing that handle along.
 * The subclass releases the handle through nativeDestroy only once, whether the release comes from
 * an explicit call or from finalization.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 消息在预先同步服务端结果回调监听
 */
public abstract class AIMMsgHookPreSendMsgListener {
    /**
     * 消息发送准备，表示端上开始执行各种前置处理，此时已生成 sendMessage。
     */
    abstract public void onStart();

    /**
     * 消息发送进度
     * @param progress  进度百分比0-1
     */
    abstract public void onProgress(double progress);

    /**
     * 消息最终发送成功
     * @param result  前置处理完后的最终消息
     * @param needForward  端上是否需要将消息转发出去
     */
    abstract public void onSuccess(AIMMsgHookPreSendMsgResult result, boolean needForward);

    /**
     * 消息发送失败
     * @param error  失败原因
     */
    abstract public void onFailure(DPSError error);

    private static final class CppProxy extends AIMMsgHookPreSendMsgListener
    {
        /**
         * Flags the handle as released so nativeDestroy runs at most once, even if destroy is
         * called explicitly, again from finalize, or from two threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so every native call made later receives a non-zero
            // reference.
            if (nativeRef == 0L) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy()
        {
            // getAndSet swaps the flag atomically. The first caller sees false and frees the
            // handle, and every later caller sees true and does nothing.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        /**
         * When the garbage collector finalizes the proxy, this runs the same once-only release,
         * which covers proxies that were never destroyed explicitly.
         */
        protected void finalize() throws java.lang.Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public void onStart()
        {
            // Each override passes the stored handle as the first argument, so the native method
            // knows which native object to act on.
            onStartNative(this.nativeRef);
        }
        private native void onStartNative(long _nativeRef);

        @Override
        public void onProgress(double progress)
        {
            onProgressNative(this.nativeRef, progress);
        }
        private native void onProgressNative(long _nativeRef, double progress);

        @Override
        public void onSuccess(AIMMsgHookPreSendMsgResult result, boolean needForward)
        {
            onSuccessNative(this.nativeRef, result, needForward);
        }
        private native void onSuccessNative(long _nativeRef, AIMMsgHookPreSendMsgResult result, boolean needForward);

        @Override
        public void onFailure(DPSError error)
        {
            onFailureNative(this.nativeRef, error);
        }
        private native void onFailureNative(long _nativeRef, DPSError error);

        private native void nativeDestroy(long nativeRef);
    }
}
