/*
 * Declares media operations as an abstract API: file upload, file download, task cancellation, and
 * turning a media id into plain, authorised, image or thumbnail URL strings or image dimensions. A
 * private CppProxy subclass implements every one of them by forwarding to a matching native
 * method. The proxy holds one native handle and passes it as the first argument of each native
 * call. It frees that handle through nativeDestroy at most once, either on an explicit
 * djinniPrivateDestroy call or when the object is finalized.
 */
package com.alibaba.dingpaas.aim;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * CppProxy below implements each method by handing its arguments unchanged to a native
 * counterpart.
 */
public abstract class AIMMediaService {
    public abstract void uploadFile(AIMUploadFileParam fileParam, AIMUploadFileListener listener);

    public abstract void downloadFile(AIMDownloadFileParam downloadFileParam, AIMDownloadFileListener listener);

    /**
     * uploadFile and downloadFile return void, so no method declared here hands back the task id
     * this takes.
     */
    public abstract void cancelFileTask(String taskId);

    /**
     * The transfer methods come in variants: BizType versions take the base method's arguments
     * plus a trailing bizType string, and Auth versions add an AIMMediaAuthInfo.
     */
    public abstract String transferMediaIdToImageUrl(String mediaId, AIMImageSizeType imageSizeType);

    public abstract String transferMediaIdToImageUrlWithBizType(String mediaId, AIMImageSizeType imageSizeType, String bizType);

    public abstract String transferMediaIdToUrl(String mediaId);

    public abstract String transferMediaIdToUrlWithBizType(String mediaId, String bizType);

    public abstract String transferMediaIdToAuthImageUrl(String mediaId, AIMImageSizeType imageSizeType, AIMMediaAuthInfo authInfo);

    public abstract String transferMediaIdToAuthImageUrlBizType(String mediaId, AIMImageSizeType imageSizeType, AIMMediaAuthInfo authInfo, String bizType);

    public abstract String transferMediaIdToAuthUrl(String mediaId, AIMMediaAuthInfo authInfo);

    public abstract String transferMediaIdToAuthUrlBizType(String mediaId, AIMMediaAuthInfo authInfo, String bizType);

    public abstract String getUrlConstantPart(String mediaId);

    public abstract AIMImageDimensions transferMediaIdToImageDimensions(String mediaId);

    /**
     * sizeDescriptor is a free-form String, unlike the AIMImageSizeType enum the image URL methods
     * take.
     */
    public abstract String transferMediaIdToThumbnailUrlWithFileType(String mediaId, String sizeDescriptor, AIMMediaThumbnailFileType type);

    public abstract String transferMediaIdToAuthThumbnailUrlWithFileType(String mediaId, AIMMediaAuthInfo authInfo, String sizeDescriptor, AIMMediaThumbnailFileType type);

    /**
     * Private and static, so Java code outside AIMMediaService cannot construct it; its only state
     * is the handle and the destroyed flag.
     */
    private static final class CppProxy extends AIMMediaService
    {
        /**
         * Final and checked non-zero in the constructor, then passed as the first argument to
         * every native call.
         */
        private final long nativeRef;
        /**
         * Shared by explicit and finalizer-driven destruction so the handle is released at most
         * once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting zero means every constructed proxy carries a non-zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy()
        {
            // getAndSet is atomic, so when two threads or a manual call and the finalizer race,
            // only the caller that flips false to true reaches nativeDestroy.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        private native void nativeDestroy(long nativeRef);

        /**
         * Releases the native handle on garbage collection even if djinniPrivateDestroy was never
         * called; otherwise the flag makes the call a no-op.
         */
        @Override
        protected void finalize() throws Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public void uploadFile(AIMUploadFileParam fileParam, AIMUploadFileListener listener)
        {
            // Every override has this shape: nativeRef followed by its own arguments in the same
            // order, with the native result returned unchanged.
            uploadFileNative(this.nativeRef, fileParam, listener);
        }
        /**
         * The handle arrives as an explicit long parameter rather than being read from the field
         * by native code.
         */
        private native void uploadFileNative(long _nativeRef, AIMUploadFileParam fileParam, AIMUploadFileListener listener);

        @Override
        public void downloadFile(AIMDownloadFileParam downloadFileParam, AIMDownloadFileListener listener)
        {
            downloadFileNative(this.nativeRef, downloadFileParam, listener);
        }
        private native void downloadFileNative(long _nativeRef, AIMDownloadFileParam downloadFileParam, AIMDownloadFileListener listener);

        @Override
        public void cancelFileTask(String taskId)
        {
            cancelFileTaskNative(this.nativeRef, taskId);
        }
        private native void cancelFileTaskNative(long _nativeRef, String taskId);

        @Override
        public String transferMediaIdToImageUrl(String mediaId, AIMImageSizeType imageSizeType)
        {
            return transferMediaIdToImageUrlNative(this.nativeRef, mediaId, imageSizeType);
        }
        private native String transferMediaIdToImageUrlNative(long _nativeRef, String mediaId, AIMImageSizeType imageSizeType);

        @Override
        public String transferMediaIdToImageUrlWithBizType(String mediaId, AIMImageSizeType imageSizeType, String bizType)
        {
            return transferMediaIdToImageUrlWithBizTypeNative(this.nativeRef, mediaId, imageSizeType, bizType);
        }
        private native String transferMediaIdToImageUrlWithBizTypeNative(long _nativeRef, String mediaId, AIMImageSizeType imageSizeType, String bizType);

        @Override
        public String transferMediaIdToUrl(String mediaId)
        {
            return transferMediaIdToUrlNative(this.nativeRef, mediaId);
        }
        private native String transferMediaIdToUrlNative(long _nativeRef, String mediaId);

        @Override
        public String transferMediaIdToUrlWithBizType(String mediaId, String bizType)
        {
            return transferMediaIdToUrlWithBizTypeNative(this.nativeRef, mediaId, bizType);
        }
        private native String transferMediaIdToUrlWithBizTypeNative(long _nativeRef, String mediaId, String bizType);

        @Override
        public String transferMediaIdToAuthImageUrl(String mediaId, AIMImageSizeType imageSizeType, AIMMediaAuthInfo authInfo)
        {
            return transferMediaIdToAuthImageUrlNative(this.nativeRef, mediaId, imageSizeType, authInfo);
        }
        private native String transferMediaIdToAuthImageUrlNative(long _nativeRef, String mediaId, AIMImageSizeType imageSizeType, AIMMediaAuthInfo authInfo);

        @Override
        public String transferMediaIdToAuthImageUrlBizType(String mediaId, AIMImageSizeType imageSizeType, AIMMediaAuthInfo authInfo, String bizType)
        {
            return transferMediaIdToAuthImageUrlBizTypeNative(this.nativeRef, mediaId, imageSizeType, authInfo, bizType);
        }
        private native String transferMediaIdToAuthImageUrlBizTypeNative(long _nativeRef, String mediaId, AIMImageSizeType imageSizeType, AIMMediaAuthInfo authInfo, String bizType);

        @Override
        public String transferMediaIdToAuthUrl(String mediaId, AIMMediaAuthInfo authInfo)
        {
            return transferMediaIdToAuthUrlNative(this.nativeRef, mediaId, authInfo);
        }
        private native String transferMediaIdToAuthUrlNative(long _nativeRef, String mediaId, AIMMediaAuthInfo authInfo);

        @Override
        public String transferMediaIdToAuthUrlBizType(String mediaId, AIMMediaAuthInfo authInfo, String bizType)
        {
            return transferMediaIdToAuthUrlBizTypeNative(this.nativeRef, mediaId, authInfo, bizType);
        }
        private native String transferMediaIdToAuthUrlBizTypeNative(long _nativeRef, String mediaId, AIMMediaAuthInfo authInfo, String bizType);

        @Override
        public String getUrlConstantPart(String mediaId)
        {
            return getUrlConstantPartNative(this.nativeRef, mediaId);
        }
        private native String getUrlConstantPartNative(long _nativeRef, String mediaId);

        @Override
        public AIMImageDimensions transferMediaIdToImageDimensions(String mediaId)
        {
            return transferMediaIdToImageDimensionsNative(this.nativeRef, mediaId);
        }
        private native AIMImageDimensions transferMediaIdToImageDimensionsNative(long _nativeRef, String mediaId);

        @Override
        public String transferMediaIdToThumbnailUrlWithFileType(String mediaId, String sizeDescriptor, AIMMediaThumbnailFileType type)
        {
            return transferMediaIdToThumbnailUrlWithFileTypeNative(this.nativeRef, mediaId, sizeDescriptor, type);
        }
        private native String transferMediaIdToThumbnailUrlWithFileTypeNative(long _nativeRef, String mediaId, String sizeDescriptor, AIMMediaThumbnailFileType type);

        @Override
        public String transferMediaIdToAuthThumbnailUrlWithFileType(String mediaId, AIMMediaAuthInfo authInfo, String sizeDescriptor, AIMMediaThumbnailFileType type)
        {
            // Here authInfo comes before sizeDescriptor, matching the abstract declaration's
            // order.
            return transferMediaIdToAuthThumbnailUrlWithFileTypeNative(this.nativeRef, mediaId, authInfo, sizeDescriptor, type);
        }
        private native String transferMediaIdToAuthThumbnailUrlWithFileTypeNative(long _nativeRef, String mediaId, AIMMediaAuthInfo authInfo, String sizeDescriptor, AIMMediaThumbnailFileType type);
    }
}
