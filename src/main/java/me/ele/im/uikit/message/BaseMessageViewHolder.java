/*
 * Base RecyclerView row holder for chat messages: it takes its shared collaborators from the
 * context, loads sender member info, and resolves media for image, video and voice messages. When
 * the im2 channel is active (useIm2 and not useHttpsChannel), media is first looked up in
 * fileDownloadManager's local-path store. The key is the media id plus a size type, or the voice
 * URL for audio. On a miss the file is fetched through the AIM media service into a per-kind
 * external cache folder, the path is stored, and a MultiMediaResultCallback receives that local
 * path or the message's own URL as fallback. Otherwise the message URL is used directly.
 * Subclasses implement bindData and doSelfMemberInfoRefresh, and view tags let late results be
 * dropped once a row has been rebound.
 */
package me.ele.im.uikit.message;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.aim.AIMDownloadFileListener;
import com.alibaba.dingpaas.aim.AIMDownloadFileParam;
import com.alibaba.dingpaas.aim.AIMImageSizeType;
import com.alibaba.dingpaas.aim.AIMMediaAuthInfo;
import com.alibaba.dingpaas.aim.AIMMediaAuthScene;
import com.alibaba.dingpaas.aim.AIMModule;
import com.alibaba.dingpaas.aim.AIMMsgMediaAuthInfo;
import com.alibaba.dingpaas.base.DPSError;
import com.amap.api.maps.model.LatLng;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMGrayConfig;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.emoji.EmoticonConverter;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.entity.MsgTargetUrl2;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.base.message.EIMMessageImpl;
import me.ele.im.base.mist.EIMMistParseAdapter;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.Apf2Utils;
import me.ele.im.base.utils.AppContext;
import me.ele.im.limoo.member.EIMAvatorLoadCallBack;
import me.ele.im.limoo.member.EIMAvatorLoaderAdapter;
import me.ele.im.limoo.messagereply.EIMMessageReplyListener;
import me.ele.im.location.ShowLocateActivity;
import me.ele.im.uikit.BaseIMActivity;
import me.ele.im.uikit.EIMAvatarCallback;
import me.ele.im.uikit.EIMAvatarExCallback;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.R;
import me.ele.im.uikit.constants.UIConstants;
import me.ele.im.uikit.internal.ExecutorManager;
import me.ele.im.uikit.internal.IMServiceDelegate;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.io.FileDownloadManager;
import me.ele.im.uikit.message.callback.EIMMsgCallback;
import me.ele.im.uikit.message.model.ImageMessage;
import me.ele.im.uikit.message.model.LocationMessage;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.StructAtMessage;
import me.ele.im.uikit.message.model.TextMessage;
import me.ele.im.uikit.message.model.VideoMessage;
import me.ele.im.uikit.message.model.VoiceMessage;
import me.ele.im.uikit.negativerating.NegativeRatingManager;
import me.ele.im.uikit.widget.AvatarView;

/**
 * Abstract holder; concrete rows supply bindData and doSelfMemberInfoRefresh and reuse the media,
 * avatar, nickname and tracking helpers below.
 */
public abstract class BaseMessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shared by every holder and bound to the main looper, so posted runnables run on the main
     * thread; loadImagePath and loadVideoPath post their fallback results through it.
     */
    protected static Handler handler = new Handler(Looper.getMainLooper());
    protected static int MAX_NAME_LEN = 20;
    /**
     * Folder names passed to getExternalFilesDir; downloaded images, videos and voice files each
     * land in their own folder under a random UUID file name.
     */
    public static final String DEFAULT_IMAGE_CACHE = "image_cache";
    public static final String DEFAULT_VIDEO_CACHE = "video_cache";
    public static final String DEFAULT_AUDIO_CACHE = "audio_cache";
    public static final String DEFAULT_VIDEO_THUMBNAIL_CACHE = "video_thumbnail_cache";
    private static final int THREAD_WAIT_TIMEOUT = 30000;


    /**
     * Held weakly so a row does not keep the service alive; get() can return null once it is gone,
     * which checkLocationPermission tests before use.
     */
    final WeakReference<IMServiceDelegate> imServiceRef;
    final EIMImageLoaderAdapter imageLoader;
    final EIMMistParseAdapter mistLoader;
    /**
     * Optional; when it is null, setAvatar hands the whole avatar to AvatarView.setData instead of
     * loading the bitmap itself.
     */
    EIMAvatorLoaderAdapter avatorLoaderAdapter;
    /**
     * Square size for avatars, 40dp converted to pixels in the constructor, e.g. 120x120 on a 3x
     * density screen; getFinalUrl uses it when a hash has to be turned into a URL.
     */
    final EIMImageLoaderAdapter.Quality avatarQuality;
    final EIMAvatarCallback avatarCallback;
    final EIMAvatarExCallback avatarExCallback;
    final EIMMessageReplyListener messageReplyListener;
    final EIMMsgCallback msgCallback;
    /**
     * Not assigned in the constructor; outside code must set it before any im2-path load, because
     * readLocalPath is called on it directly, while the download listeners skip saving when it is
     * null.
     */
    FileDownloadManager fileDownloadManager;
    /**
     * Also set from outside; playAudio and loadInternalAudio call reRegisterAudioListener on it
     * just before handing a local path to the service.
     */
    VoiceAttachStateListener attachStateListener;
    protected Context context;
    protected Resources res;
    /**
     * Subscription of the latest member-info lookup, kept so that detaching the row can cancel it
     * and no late result refreshes a recycled row.
     */
    private Disposable memberLoadDisposable;

    /**
     * Every collaborator is looked up by a custom service name on the item view's context, so the
     * hosting context has to answer those names.
     */
    public BaseMessageViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        res = context.getResources();
        imServiceRef = new WeakReference<>(
            (IMServiceDelegate) context.getSystemService("me.ele.im.service.IM"));
        imageLoader = (EIMImageLoaderAdapter) context.getSystemService("me.ele.im.service.IMAGE_LOADER");
        mistLoader = (EIMMistParseAdapter) context.getSystemService("me.ele.im.service.MIST_LOADER");

        Object avatorObject = context.getSystemService("me.ele.im.service.AVATOR_IMAGE_LOADER");
        if (null != avatorObject) {
            avatorLoaderAdapter = (EIMAvatorLoaderAdapter) avatorObject;
        } else {
            avatorLoaderAdapter = null;
        }

        // Avatar target size is computed once per holder from display density.
        int avatarSize = me.ele.im.uikit.internal.Utils.dp2px(context, 40);
        avatarQuality = new EIMImageLoaderAdapter.Quality(avatarSize, avatarSize);
        avatarCallback = (EIMAvatarCallback) context.getSystemService("me.ele.im.service.AVATAR_CLICK");
        avatarExCallback = (EIMAvatarExCallback) context.getSystemService("me.ele.im.service.AVATAR_CLICK_EX");
        messageReplyListener = (EIMMessageReplyListener) context.getSystemService("me.ele.im.service.MSG_REPLY_STATUS_LISTENER");
        msgCallback = (EIMMsgCallback) context.getSystemService("me.ele.im.service.CUSTOM_MESSAGE_CLICK");
        // Only detach does work: it cancels the pending member lookup so its onNext cannot rebind
        // a row that has left the window.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Checking isDisposed avoids disposing twice when the row detaches again without a
                // new lookup in between.
                if (memberLoadDisposable != null && !memberLoadDisposable.isDisposed()) {
                    memberLoadDisposable.dispose();
                }
                // Clearing the static handler here drops every pending main-thread post of all
                // holders; download results go through UI.runOnUi, which this does not cancel.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    /**
     * Treats the shared DEFAULT_INFO placeholder the same as missing info; the comparison is by
     * identity, so only that exact instance counts.
     */
    protected boolean isEmptyMember(Message msg) {
        return msg == null || msg.getMemberInfo() == null || msg.getMemberInfo() == MemberInfo.DEFAULT_INFO;
    }

    /**
     * Does nothing when real member info is present; otherwise it fetches by sender id on the io
     * scheduler and delivers on the main thread, so doSelfMemberInfoRefresh runs on the UI thread.
     */
    void refreshMemberInfo(Message msg) {
        if (msg.getMemberInfo() == null || msg.getMemberInfo() == MemberInfo.DEFAULT_INFO) {
            MemberManager.INT()
                    .getMemberAsync(msg.getRawMessage().getSenderId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MemberInfo>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Overwrites any earlier disposable, so only the most recent lookup is
                            // cancelled on detach.
                            memberLoadDisposable = disposable;
                        }

                        @Override
                        public void onNext(MemberInfo m) {
                            // A real result is stored on the message first, so the subclass
                            // refresh and later binds see it; the flag false tells the subclass
                            // the info is real.
                            if (m != null && m != MemberInfo.DEFAULT_INFO) {
                                msg.updateMemberInfo(m);
                                doSelfMemberInfoRefresh(msg, false);
                            } else {
                                doSelfMemberInfoRefresh(msg, true);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Errors are handled like an empty result, with the default-info flag
                            // set to true, so the subclass can still draw a placeholder name or
                            // avatar.
                            doSelfMemberInfoRefresh(msg, true);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Called by the adapter for each bind; subclasses fill their views from the message here.
     */
    abstract void bindData(Message msg);

    /**
     * imageFixedWidth and imageFixedHeight become the loader's target Quality. The request code
     * 10002 selects the thumbnail size on the im2 path.
     */
    protected void loadImage(Message msg, ImageView imageView, int imageFixedWidth, int imageFixedHeight) {

        if (EIMClient.useIm2() && !EIMGrayConfig.useHttpsChannel) {
            loadImageIm2(msg, imageView, imageFixedWidth, imageFixedHeight);
            // Passing a null callback just warms the cache: the original-size image (type 10003)
            // is downloaded and saved under mediaId plus 10003 unless already cached.
            getPreviewImageUrl(msg, null);
        } else {
            imageLoader.loadImage(msg.getUrl(), imageView, new EIMImageLoaderAdapter.Quality(imageFixedWidth, imageFixedHeight), 10002);
        }
    }

    /**
     * Both helpers fix the type to 10003, which loadImagePath turns into the original-size request
     * rather than the thumbnail.
     */
    protected void getVideoPlayUrl(Message msg, EIMRequestCallback<Message> callback) {
        getVideoUrl(msg, 10003, callback);
    }

    protected void getPreviewImageUrl(Message msg, EIMRequestCallback<String> callback) {
        getImageUrl(msg, 10003, callback);
    }

    /**
     * A non-empty avatar URL from the sender's group-member record takes the extended callback; in
     * every other case the plain avatarCallback receives the message.
     */
    protected void onAvatarAction(Context context, Message message) {
        if (avatarExCallback != null) {
            String avatarUrl = getAvatarUrl(message);
            if (!TextUtils.isEmpty(avatarUrl)) {
                avatarExCallback.onClick(context, avatarUrl);
                return;
            }
        }
        // Reached when no extended callback is registered or no avatar URL could be found for the
        // sender.
        avatarCallback.onClick(context, message, null);
    }

    /**
     * Resolves an image to a displayable path. On the im2 path a file-scheme URL is returned at
     * once, a cached local path next, and otherwise a background download. Off that path the
     * message URL is returned unchanged.
     */
    protected void getImageUrl(Message msg, int type, EIMRequestCallback<String> callback) {
        if (EIMClient.useIm2() && !EIMGrayConfig.useHttpsChannel) {
            // A file-scheme URL is already local, so no lookup or download is needed.
            if (msg.getUrl().startsWith(UIConstants.SCHEME_FILE)) {
                if (callback != null) {
                    callback.onSuccess(msg.getUrl());
                }
                return;
            }

            // Cache key is the media id followed by the type, e.g. media id "m1" with type 10003
            // reads key "m110003"; an IOException leaves localPath null and falls through to
            // download.
            String localPath = null;
            try {
                localPath = fileDownloadManager.readLocalPath(msg.getMediaId() + type);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(localPath)) {
                // The download is started from the shared executor. The callback is invoked from
                // loadImagePath's result handling, not from this method.
                ExecutorManager.getInstance().getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {

                        // The current user id selects which AIM module performs the download.
                        final String userId = EIMUserManager.INT().getCurrentUserId();
                        loadImagePath(userId, msg, type, new MultiMediaResultCallback() {
                            @Override
                            public void getPath(String path) {
                                if (callback != null) {
                                    callback.onSuccess(path);
                                }
                            }

                        });
                    }
                });
            } else {
                if (callback != null) {
                    callback.onSuccess(localPath);
                }
            }
        } else {
            // Off the im2 path the remote URL is handed back as the path.
            if (callback != null) {
                callback.onSuccess(msg.getUrl());
            }
        }
    }

    /**
     * Like getImageUrl, but the resolved path is also written into a VideoMessage via
     * setLocalPathReceived, and the message itself is handed to the callback.
     */
    protected void getVideoUrl(Message msg, int type, EIMRequestCallback<Message> callback) {
        if (EIMClient.useIm2() && !EIMGrayConfig.useHttpsChannel) {
            // Unlike getImageUrl, a null URL is tolerated here and simply goes on to the cache
            // lookup.
            if (msg.getUrl() != null && msg.getUrl().startsWith(UIConstants.SCHEME_FILE)) {
                if (callback != null) {
                    if (msg instanceof VideoMessage) {
                        ((VideoMessage) msg).setLocalPathReceived(msg.getUrl());
                    }
                    callback.onSuccess(msg);
                }
                return;
            }

            String localPath = null;
            try {
                // Uses the same media id plus type key that loadVideoPath writes on a successful
                // download.
                localPath = fileDownloadManager.readLocalPath(msg.getMediaId() + type);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(localPath)) {
                ExecutorManager.getInstance().getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        // loadVideoPath may resolve with the downloaded file path or, on failure,
                        // the remote URL; either one is stored on the message.
                        loadVideoPath(msg, type, new MultiMediaResultCallback() {
                            @Override
                            public void getPath(String path) {
                                // The path is stored before the callback so the callback sees the
                                // updated message.
                                if (msg instanceof VideoMessage) {
                                    ((VideoMessage) msg).setLocalPathReceived(path);
                                }
                                if (callback != null) {
                                    // Only the callback is wrapped in UI.runOnUi;
                                    // setLocalPathReceived above runs in whichever context
                                    // loadVideoPath delivers its result.
                                    UI.runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(msg);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            } else {
                // Cache hit: the stored path is attached and the callback fires synchronously on
                // the caller's thread.
                if (callback != null) {
                    if (msg instanceof VideoMessage) {
                        ((VideoMessage) msg).setLocalPathReceived(localPath);
                    }
                    callback.onSuccess(msg);
                }
            }
        } else {
            // Off the im2 path the remote URL stands in as the received local path.
            if (callback != null) {
                if (msg instanceof VideoMessage) {
                    ((VideoMessage) msg).setLocalPathReceived(msg.getUrl());
                }
                callback.onSuccess(msg);
            }
        }
    }

    /**
     * Plays a voice message: on the im2 path a cached local file is played at once, and on a miss
     * the file is downloaded and played by loadInternalAudio.
     */
    protected void playAudio(VoiceMessage vMsg) {
        if (EIMClient.useIm2() && !EIMGrayConfig.useHttpsChannel) {
            String localPath = null;
            try {
                // Audio is cached under the voice URL itself, the same key
                // MessageDownloadFileListener saves with, not under a media id.
                localPath = fileDownloadManager.readLocalPath(vMsg.getUrl());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(localPath)) {
                // The listener is re-registered for the exact path about to play, before playback
                // starts.
                attachStateListener.reRegisterAudioListener(localPath);
                imServiceRef.get().playAudio(localPath);
            } else {
                // true makes the download callback start playback when the file arrives.
                loadInternalAudio(vMsg, true);
            }
        } else {
            // Off the im2 path the service plays the remote URL directly.
            imServiceRef.get().playAudio(vMsg.getUrl());
        }
    }

    /**
     * The click is tracked first. The map screen opens only when the service could not take over
     * the permission check.
     */
    protected void onClickLocationMessage(View view, LocationMessage lMsg) {
        UTTrackMessage(lMsg, view, true);
        Context context = view.getContext();
        LatLng latLng = lMsg.getLatLng();
        String title = lMsg.getLocationTitle();
        String address = lMsg.getLocationAddress();
        // While the service is alive it receives the location and is left to handle it; the
        // activity below is started only when the weak reference has been cleared.
        if (checkLocationPermission(latLng, title, address)) {
            return;
        }
        Intent intent = new Intent(context, ShowLocateActivity.class);
        intent.putExtra("location", latLng);
        intent.putExtra("suggest_title", title);
        intent.putExtra("suggest_address", address);
        context.startActivity(intent);
    }

    /**
     * Returns true after forwarding to the service, and false only when the service is gone.
     */
    protected boolean checkLocationPermission(LatLng latLng, String title, String address) {
        if (imServiceRef.get() == null) {
            return false;
        }
        imServiceRef.get().checkLocationPermission(latLng, title, address);
        return true;
    }

    /**
     * Default returns null; subclasses that have a main content view may override it.
     */
    protected View getMainView() {
        return null;
    }

    /**
     * Called on the main thread after a member lookup; isDefaultInfo is true when no real member
     * info was obtained.
     */
    abstract void doSelfMemberInfoRefresh(Message msg, boolean isDefaultInfo);

    /**
     * Downloads a voice file on the shared executor; with playAudio false the download only fills
     * the cache.
     */
    protected void loadInternalAudio(VoiceMessage vMsg, boolean playAudio) {
        ExecutorManager.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                String currentUserId = EIMUserManager.INT().getCurrentUserId();
                BaseMessageViewHolder.this.loadAudioPath(currentUserId, vMsg, new MultiMediaResultCallback() {
                    @Override
                    public void getPath(String path) {
                        // Cache-only mode: the file is saved by the listener, but nothing plays.
                        if (!playAudio) return;
                        // The cast assumes the row lives in a BaseIMActivity; playback is skipped
                        // once that activity is finishing or destroyed.
                        BaseIMActivity context = (BaseIMActivity) itemView.getContext();
                        if (context == null || context.isFinishing() || context.isDestroyed())
                            return;

                        attachStateListener.reRegisterAudioListener(path);
                        imServiceRef.get().playAudio(path);
                    }
                });
            }
        });
    }

    /**
     * Shows an im2 thumbnail: a file URL or cached path loads at once. Otherwise a placeholder is
     * shown while a download runs, and the result is shown only if the view still belongs to this
     * message.
     */
    public void loadImageIm2(Message imageMsg, final ImageView imageView, int imageFixedWidth, int imageFixedHeight) {
        // Clearing the tag first stops a still-running download for the row's previous message
        // from drawing into this view.
        imageView.setTag(R.id.im_imageview_tag, null);
        // A file-scheme URL is already local, so it is loaded as is.
        if (imageMsg.getUrl().startsWith(UIConstants.SCHEME_FILE)) {
            imageLoader.loadImage(imageMsg.getUrl(), imageView, new EIMImageLoaderAdapter.Quality(imageFixedWidth, imageFixedHeight), 10002);
            return;
        }

        String localPath = null;
        try {
            // The literal "10002" builds the same key as loadImagePath with type 10002, e.g. "m1"
            // plus "10002" gives "m110002".
            localPath = fileDownloadManager.readLocalPath(imageMsg.getMediaId() + "10002");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(localPath)) {
            imageLoader.loadImage(localPath, imageView, new EIMImageLoaderAdapter.Quality(imageFixedWidth, imageFixedHeight), 10002);
        } else {
            // An empty URL makes the loader show its placeholder or clear the view until the
            // download finishes.
            imageLoader.loadImage("", imageView, new EIMImageLoaderAdapter.Quality(imageFixedWidth, imageFixedHeight), 10002);
            // This tag marks which message the pending download belongs to; the result handler
            // compares it by identity.
            imageView.setTag(R.id.im_imageview_tag, imageMsg);
            final String currentUserId = EIMUserManager.INT().getCurrentUserId();
            loadImagePath(currentUserId, imageMsg, 10002, new MultiMediaResultCallback() {
                @Override
                public void getPath(final String path) {
                    UI.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // The cast assumes a BaseIMActivity host; results arriving after it is
                            // finishing are ignored.
                            BaseIMActivity context = (BaseIMActivity) itemView.getContext();
                            if (context == null || context.isFinishing())
                                return;
                            Object tag = imageView.getTag(R.id.im_imageview_tag);
                            // If the row was rebound meanwhile, the tag is null or another message
                            // and the late path is dropped.
                            if (tag != null && tag instanceof Message && tag == imageMsg) {
                                imageLoader.loadImage(path, imageView, new EIMImageLoaderAdapter.Quality(imageFixedWidth, imageFixedHeight), 10002);
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Receives a resolved path, either a local file path or the message's original URL as
     * fallback.
     */
    interface MultiMediaResultCallback {
        void getPath(String path);
    }

    /**
     * Downloads an image through AIM for the given user and reports a path. SDK 1.0 messages get
     * their URL back synchronously. If no AIM module exists for the user, the callback is never
     * called.
     */
    void loadImagePath(final String userId, final Message msg, final int type, final MultiMediaResultCallback callback) {
        // Without a callback there is nothing to report, so no download starts.
        if (callback == null) return;

        if (msg.getImVersion() == EIMSdkVer.SDK_1_0) {
            callback.getPath(msg.getUrl());
            return;
        }

        AIMModule aimModule = EIMClient.getAIMModule(userId);
        if (aimModule != null) {
            // Starts as an empty request, so a later failure log still has a param object even if
            // setup threw before it was replaced.
            AIMDownloadFileParam downloadParam = new AIMDownloadFileParam();
            try {
                EIMMessageContent.EIMImageContent imageContent = (EIMMessageContent.EIMImageContent) (msg.getRawMessage().getContent());
                AIMDownloadFileParam param = new AIMDownloadFileParam();
                downloadParam = param;
                AIMMediaAuthInfo authInfo = new AIMMediaAuthInfo();
                authInfo.scene = AIMMediaAuthScene.MAC_MSG;
                authInfo.msgAuth = new AIMMsgMediaAuthInfo(msg.getRawMessage().getConvId(), msg.getId());
                // Type 10002 asks for the thumbnail URL and any other type for the original size;
                // the auth info ties the URL to this conversation and message.
                param.downloadUrl = aimModule.getMediaService().transferMediaIdToAuthImageUrl(imageContent.getMediaId(), type == 10002 ? AIMImageSizeType.IST_THUMB : AIMImageSizeType.IST_ORIGIN, authInfo);

                Context ctx = AppContext.singleton().getContext();
                //类似于/storage/emulated/0/Android/data/你的应用的包名/files/image_cache
                File imageCacheDir = ctx.getExternalFilesDir(DEFAULT_IMAGE_CACHE);

                if (imageCacheDir != null) {
                    // A random UUID name avoids clashes between downloads; when external storage
                    // is unavailable, path stays unset.
                    param.path = imageCacheDir.getAbsolutePath() + File.separator + UUID.randomUUID();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any setup error (such as content that is not image content) posts the message
                // URL back on the main thread as the result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.getPath(msg.getUrl());
                    }
                });
            }

            // Kept so the failure report can include the download URL that was requested.
            final AIMDownloadFileParam finalParam = downloadParam;
            aimModule.getMediaService().downloadFile(downloadParam, new AIMDownloadFileListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCreate(String s) {

                }

                @Override
                public void onProgress(long l, long l1) {

                }

                @Override
                public void onSuccess(final String s) {
                    // Results are passed to UI.runOnUi before the cache is touched or the callback
                    // runs.
                    UI.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(s)) {
                                if (fileDownloadManager != null) {
                                    try {
                                        // Saved with the file scheme prefix under the media id
                                        // plus type key, so later lookups return a path the image
                                        // loader can open as a file URL.
                                        fileDownloadManager.saveLocal(msg.getMediaId() + type, UIConstants.SCHEME_FILE + s);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                callback.getPath(UIConstants.SCHEME_FILE + s);
                            } else {
                                // An empty result path falls back to the message's remote URL.
                                callback.getPath(msg.getUrl());
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final DPSError dpsError) {
                    // Failures are logged, reported with the message URL as fallback, and counted.
                    LogMsg.buildMsg("DownloadFile Image fail: ", dpsError).e().submit();
                    UI.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            callback.getPath(msg.getUrl());
                        }
                    });
                    // The counter records conversation id, message id, error text and requested
                    // URL for the failed download.
                    Apf2Utils.logCountError("MediaDownloadFail", null, new HashMap<String, Object>() {
                        {
                            put("cid", EIMConvManager.getInstance().getCid());
                            put("mid", msg.getId());
                            put("msg", dpsError.toString());
                            put("url", finalParam.downloadUrl);
                            put("type", "image");
                            put("version", EIMSdkVer.SDK_2_0.version);
                        }
                    });
                }
            });
        }
    }

    /**
     * Video counterpart of loadImagePath. It uses the current AIM module rather than a per-user
     * one, and it stores the path without the file scheme prefix.
     */
    void loadVideoPath(final Message msg, final int type, final MultiMediaResultCallback callback) {
        if (callback == null) return;

        if (msg.getImVersion() == EIMSdkVer.SDK_1_0) {
            callback.getPath(msg.getUrl());
            return;
        }

        AIMModule aimModule = EIMClient.getCurrentAIMModule();
        if (aimModule != null) {
            AIMDownloadFileParam downloadParam = new AIMDownloadFileParam();
            try {
                EIMMessageContent.EIMVideoContent videoContent = (EIMMessageContent.EIMVideoContent) (msg.getRawMessage().getContent());
                AIMDownloadFileParam param = new AIMDownloadFileParam();
                downloadParam = param;
                AIMMediaAuthInfo authInfo = new AIMMediaAuthInfo();
                authInfo.scene = AIMMediaAuthScene.MAC_MSG;
                authInfo.msgAuth = new AIMMsgMediaAuthInfo(msg.getRawMessage().getConvId(), msg.getId());
                // Videos use the plain authorised media URL; unlike images, no size variant is
                // chosen.
                param.downloadUrl = aimModule.getMediaService().transferMediaIdToAuthUrl(videoContent.getMediaId(), authInfo);
                Log.e(getClass().getSimpleName(), "loadVideoPath: " + param.downloadUrl);

                Context ctx = AppContext.singleton().getContext();
                //类似于/storage/emulated/0/Android/data/你的应用的包名/files/video_cache
                File videoPlaceDir = ctx.getExternalFilesDir(DEFAULT_VIDEO_CACHE);

                if (videoPlaceDir != null) {
                    // Same random-name scheme as images, but under the video cache folder.
                    param.path = videoPlaceDir.getAbsolutePath() + File.separator + UUID.randomUUID();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a setup error the remote URL is posted back through the main handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.getPath(msg.getUrl());
                    }
                });
            }


            final AIMDownloadFileParam finalParam = downloadParam;
            aimModule.getMediaService().downloadFile(downloadParam, new AIMDownloadFileListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCreate(String s) {

                }

                @Override
                public void onProgress(long l, long l1) {

                }

                @Override
                public void onSuccess(final String filePath) {

                    UI.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(filePath)) {
                                if (fileDownloadManager != null) {
                                    try {
                                        // Stored as the bare path, so a cached video read back by
                                        // getVideoUrl is the plain file path, not a file URL.
                                        fileDownloadManager.saveLocal(msg.getMediaId() + type, filePath);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The callback gets the same bare path that was saved.
                                callback.getPath(filePath);
                            } else {
                                callback.getPath(msg.getUrl());
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final DPSError dpsError) {
                    // On failure the remote URL is reported back and the failure is counted.
                    LogMsg.buildMsg("DownloadFile Video fail: ", dpsError).e().submit();
                    UI.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            callback.getPath(msg.getUrl());
                        }
                    });
                    Apf2Utils.logCountError("MediaDownloadFail", null, new HashMap<String, Object>() {
                        {
                            put("cid", EIMConvManager.getInstance().getCid());
                            put("mid", msg.getId());
                            put("msg", dpsError.toString());
                            put("url", finalParam.downloadUrl);
                            put("type", "image");
                            put("version", EIMSdkVer.SDK_2_0.version);
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns true when the nickname view has been filled here: a large-group name, or the rating
     * manager's nickname when both the NAPOS and CHAT_BUY_C roles report negative rating.
     * Otherwise it returns false.
     */
    protected boolean isDealWithNickName(Message msg, TextView nickNameTextView) {

        if (isShowLargName(msg, nickNameTextView)) {
            return true;
        }

        // Both role checks must pass; if either role has no negative rating, the caller keeps its
        // own name handling.
        if (!NegativeRatingManager.getInstance().isNegativeRating(EIMRoleModel.EIMRoleType.NAPOS)) {
            return false;
        }

        if (!NegativeRatingManager.getInstance().isNegativeRating(EIMRoleModel.EIMRoleType.CHAT_BUY_C)) {
            return false;
        }

        String nickName = NegativeRatingManager.getInstance().getNickName();
        nickNameTextView.setText(nickName);
        return true;
    }

    /**
     * Applies only in large groups and only when the message carries a non-empty member name and a
     * view exists; it then shows that name.
     */
    private boolean isShowLargName(Message msg, TextView nickNameTextView) {
        if (!MemberManager.INT().isLargeGroup()) {
            return false;
        }

        if (msg == null || msg.getMemberInfo() == null) {
            return false;
        }

        if (TextUtils.isEmpty(msg.getMemberInfo().name)) {
            return false;
        }

        if (nickNameTextView == null) {
            return false;
        }

        nickNameTextView.setText(msg.getMemberInfo().name);
        return true;
    }

    /**
     * Voice counterpart of loadImagePath. A null callback is allowed, and setup errors report the
     * URL synchronously on the calling thread instead of posting it.
     */
    void loadAudioPath(final String userId, final VoiceMessage msg, final MultiMediaResultCallback callback) {
        if (msg.getImVersion() == EIMSdkVer.SDK_1_0) {
            if (callback != null) {
                callback.getPath(msg.getUrl());
            }
            return;
        }

        AIMModule aimModule = EIMClient.getAIMModule(userId);
        if (aimModule != null) {
            try {
                EIMMessageContent.EIMAudioContent audioContent = (EIMMessageContent.EIMAudioContent) (msg.getRawMessage().getContent());
                AIMDownloadFileParam param = new AIMDownloadFileParam();
                AIMMediaAuthInfo authInfo = new AIMMediaAuthInfo();
                authInfo.scene = AIMMediaAuthScene.MAC_MSG;
                authInfo.msgAuth = new AIMMsgMediaAuthInfo(msg.getRawMessage().getConvId(), msg.getId());
                // The media id is turned into a URL by the image URL call with original size, and
                // the file is saved under the audio cache folder.
                param.downloadUrl = aimModule.getMediaService().transferMediaIdToAuthImageUrl(audioContent.getMediaId(), AIMImageSizeType.IST_ORIGIN, authInfo);
                Context ctx = AppContext.singleton().getContext();
                //类似于/storage/emulated/0/Android/data/你的应用的包名/files/audio_cache
                File audioCacheDir = ctx.getExternalFilesDir(DEFAULT_AUDIO_CACHE);

                if (audioCacheDir != null) {
                    param.path = audioCacheDir.getAbsolutePath() + File.separator + UUID.randomUUID();
                }

                // The static listener receives only the download manager, message and callback,
                // and saves the result under the voice URL.
                aimModule.getMediaService().downloadFile(param, new MessageDownloadFileListener(fileDownloadManager, msg, callback));
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.getPath(msg.getUrl());
                }
            }

        }
    }

    /**
     * Returns the URL chosen by Utils.getTargetUrl2 from the sender's dispatch models, or null
     * when the sender has none.
     */
    protected String getAvatarUrl(Message msg) {
        List<MsgTargetUrl2> targetUrl2s = targetUrl2s(msg);
        if (targetUrl2s != null && !targetUrl2s.isEmpty()) {
            return Utils.getTargetUrl2(targetUrl2s);
        }

        return null;
    }

    /**
     * Finds the group member whose id equals the sender's member id. It returns an empty list when
     * data is missing or no member matches, returns that member's models on a match, and returns
     * null if anything throws.
     */
    protected List<MsgTargetUrl2> targetUrl2s(Message msg) {
        try {
            List<MsgTargetUrl2> targetUrl2s = new ArrayList<>();
            if (msg == null || msg.getRawMessage() == null
                    || msg.getRawMessage().getConversation() == null
                    || msg.getRawMessage().getConversation().getEimGroupMembers() == null) {
                return targetUrl2s;
            }

            if (msg.getMemberInfo() == null) {
                return targetUrl2s;
            }

            List<EIMGroupMember> groupMembers = msg.getRawMessage().getConversation().getEimGroupMembers();
            if (groupMembers == null || groupMembers.isEmpty()) {
                return targetUrl2s;
            }

            for (EIMGroupMember member : groupMembers) {
                if (member == null || TextUtils.isEmpty(member.getId())) {
                    continue;
                }

                // Stops at the first match; members that are null or have an empty id are skipped.
                if (member.getId().equals(msg.getMemberInfo().id)) {
                    targetUrl2s = member.getUrlDispatchModels();
                    break;
                }
            }

            return targetUrl2s;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the extension map of the underlying AIM message, or null for null input, non-impl
     * messages or a missing AIM message.
     */
    protected Map getMsgExtend(EIMMessage msg) {
        if (msg == null) {
            return null;
        }

        if (!(msg instanceof EIMMessageImpl)) {
            return null;
        }

        EIMMessageImpl msgImpl = (EIMMessageImpl) msg;

        if (msgImpl.getAimMessage() == null) {
            return null;
        }

        return msgImpl.getAimMessage().extension;
    }

    /**
     * Public entry for custom-message rows to report a click with the same parameters as other
     * rows.
     */
    public static void UTClickCustomMessage(View v, Message msg) {
        UTTrackMessage(msg, v, true);
    }

    /**
     * Picks a sender role label from the first digit of the sender id: "1", "2", "3" and "4" each
     * map to a label. Any other or empty id gets the same default label as "1".
     */
    private static String getSenderRole(EIMMessage msg) {
        String role = "用户";
        if (msg == null) {
            return role;
        }

        if (!TextUtils.isEmpty(msg.getSenderId())) {
            if (msg.getSenderId().startsWith("1")) {
                role = "用户";
            } else if (msg.getSenderId().startsWith("2")) {
                role = "骑手";
            } else if (msg.getSenderId().startsWith("3")) {
                role = "商家";
            } else if (msg.getSenderId().startsWith("4")) {
                role = "小二";
            }
        }

        return role;
    }

    /**
     * Reports a click or exposure event per content type, with a shared base map plus
     * type-specific fields. Content types without a case send nothing.
     */
    public static void UTTrackMessage(Message msg, View v, final boolean isClick) {
        if (msg == null || v == null) {
            return;
        }

        EIMMessage iMsg = msg.getRawMessage();
        if (iMsg == null) {
            return;
        }
        EIMMessage.ContentType contentType = iMsg.getContentType();
        // The base map comes from the conversation id, and the sender role is added for every
        // type.
        Map map = EIMUTManager.getDefaultMap(iMsg.getConvId());
        map.put("sender", getSenderRole(iMsg));
        switch (contentType) {
            case TEXT:
                // Both text classes are accepted; the emoji type of the content is reported, and
                // the event fires only when the message id is non-empty.
                TextMessage textMessage = null;
                if (msg instanceof TextMessage) {
                    textMessage = (TextMessage) msg;
                } else if (msg instanceof StructAtMessage) {
                    textMessage = (StructAtMessage) msg;
                }

                if (textMessage == null) {
                    return;
                }

                map.put("limoo_biztype_ext", EmoticonConverter.getTextEmojiType(textMessage.getContent()));
                map.put("limoo_message_id", iMsg.getId());
                if (!TextUtils.isEmpty(iMsg.getId())) {
                    if (isClick) {
                        EIMUTManager.getInstance().trackClickEvent(v, "IM", "Click_IM_Word_Message", String.format("%s.%s.%s", "bx24059", "cx94179", "dx222995"), map);
                    } else {
                        EIMUTManager.getInstance().trackExposureView(v, "IM", "Expo_IM_Word_Message", String.format("%s.%s.%s", "bx24059", "cx94179", "dx222995"), map);
                    }
                }
                break;
            case IMAGE:
                // Reports the pixel area, e.g. 200 by 300 gives "60000"; non-ImageMessage rows
                // report "0".
                int size = 0;
                if (msg instanceof ImageMessage) {
                    int wight = ((ImageMessage) msg).getWidth();
                    int height = ((ImageMessage) msg).getHeight();
                    size = wight * height;
                }
                map.put("limoo_pic_size", size + "");
                map.put("limoo_message_id", iMsg.getId());
                if (!TextUtils.isEmpty(iMsg.getId())) {
                    if (isClick) {
                        EIMUTManager.getInstance().trackClickEvent(v, "IM", "Click_IM_Picture_Message", String.format("%s.%s.%s", "bx24059", "cx94179", "dx223003"), map);
                    } else {
                        EIMUTManager.getInstance().trackExposureView(v, "IM", "Expo_IM_Picture_Message", String.format("%s.%s.%s", "bx24059", "cx94179", "dx223003"), map);
                    }
                }
                break;
            case AUDIO:
                long length = 0;
                if (msg instanceof VoiceMessage) {
                    length = ((VoiceMessage) msg).getDuration();
                }
                map.put("limoo_duration", length + "");
                // is_change is "true" when the remote extension im_speech_recognizer is non-empty;
                // audio events are sent even without a message id.
                boolean isChange = !TextUtils.isEmpty(msg.getRemoteExt("im_speech_recognizer", "")) ? true : false;
                map.put("is_change", isChange + "");
                if (isClick) {
                    EIMUTManager.getInstance().trackClickEvent(v, "IM", "Click_IM_Voice_Message", String.format("%s.%s.%s", "bx24059", "cx94179", "dx223011"), map);
                } else {
                    EIMUTManager.getInstance().trackExposureView(v, "IM", "Expo_IM_Voice_Message", String.format("%s.%s.%s", "bx24059", "cx94179", "dx223011"), map);
                }
                break;
            case GEO:
                String coordinate = "";
                if (msg instanceof LocationMessage) {
                    // The coordinate is reported as LatLng.toString(), or an empty string when no
                    // position is set.
                    coordinate = ((LocationMessage) msg).getLatLng() != null ? ((LocationMessage) msg).getLatLng().toString() : "";
                }
                map.put("limoo_POI", coordinate);
                map.put("limoo_message_id", iMsg.getId());
                if (!TextUtils.isEmpty(iMsg.getId())) {
                    if (isClick) {
                        EIMUTManager.getInstance().trackClickEvent(v, "IM", "Click_IM_Location_Message", String.format("%s.%s.%s", "bx24059", "cx81691", "dx76115"), map);
                    } else {
                        EIMUTManager.getInstance().trackExposureView(v, "IM", "Expo_IM_Location_Message", String.format("%s.%s.%s", "bx24059", "cx81691", "dx76115"), map);
                    }
                }
                break;
            case ELE_CUSTOM:
                // card_type is -1 when the content is not custom content; types 10, 6 and 1 share
                // one tracking code and all other types share the other.
                int customType = -1;
                EIMMessageContent content = iMsg.getContent();
                if (content instanceof EIMMessageContent.EIMCustomContent) {
                    customType = ((EIMMessageContent.EIMCustomContent) content).customType();
                }
                map.put("card_type", customType + "");
                if (isClick) {
                    if (customType == 10 || customType == 6 || customType == 1) {
                        EIMUTManager.getInstance().trackClickEvent(v, "IM", "Expo_IM_Custom_Message", String.format("%s.%s.%s", "bx24059", "cx94179", "dx223019"), map);
                    } else {
                        EIMUTManager.getInstance().trackClickEvent(v, "IM", "Expo_IM_Custom_Message", String.format("%s.%s.%s", "bx24059", "cx94179", "dx223027"), map);
                    }
                } else {
                    if (customType == 10 || customType == 6 || customType == 1) {
                        EIMUTManager.getInstance().trackExposureView(v, "IM", "Expo_IM_Custom_Message", String.format("%s.%s.%s", "bx24059", "cx94179", "dx223019"), map);
                    } else {
                        EIMUTManager.getInstance().trackExposureView(v, "IM", "Expo_IM_Custom_Message", String.format("%s.%s.%s", "bx24059", "cx94179", "dx223027"), map);
                    }
                }
                break;
        }
    }

    //设置头像
    protected void setAvatar(Message msg, AvatarView avatarView) {
        // Without an avatar value or a bitmap loader, AvatarView loads the avatar itself;
        // otherwise the bitmap is fetched here, and the view is tagged with the URL hash so late
        // results can be told apart.
        if (TextUtils.isEmpty(msg.getMemberInfo().avatar) || avatorLoaderAdapter == null) {
            avatarView.setData(imageLoader, msg.getMemberInfo(), avatarQuality);
            return;
        }

        final ImageView avatar = avatarView.getAvatarImageView();
        // A bare hash is expanded to a sized URL; full URLs pass through unchanged.
        String finalUrl = getFinalUrl(msg.getMemberInfo().avatar, avatarQuality);
        Integer key = null;
        if (!TextUtils.isEmpty(finalUrl)) {
            // The tag and the loader key are the same hash, so the callback can compare them; an
            // empty URL clears the tag.
            avatar.setTag(R.drawable.im_image_placeholder, finalUrl.hashCode());
            key = finalUrl.hashCode();
        } else {
            avatar.setTag(R.drawable.im_image_placeholder, null);
        }

        avatorLoaderAdapter.loadBitmap(finalUrl, key, new EIMAvatorLoadCallBack() {
            @Override
            public void onLoad(Bitmap bitmap, Object tag) {
                Object tagNow = avatar.getTag(R.drawable.im_image_placeholder);
                // A mismatched or missing tag means the view was rebound meanwhile or no key was
                // given, so the placeholder is shown instead of a bitmap for another user.
                if (tagNow == null || tag == null || !tag.toString().equals(tagNow.toString())) {
                    avatar.setImageResource(R.drawable.im_image_placeholder);
                } else {
                    avatar.setImageBitmap(bitmap);
                }
            }
        });
    }


    /**
     * Values starting with file:, http: or https: are returned unchanged. Any other non-empty
     * value is treated as a hash and expanded with the quality's size, so for the 40dp avatar
     * Quality the hash gets its width and height. A null quality defaults to 80x80, and an empty
     * url is returned as is.
     */
    protected String getFinalUrl(String url, EIMImageLoaderAdapter.Quality quality) {
        if (quality == null) {
            quality = new EIMImageLoaderAdapter.Quality(80, 80);
        }
        String finalUrl = url;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("file:") || url.startsWith("http:") || url.startsWith("https:")) {
                finalUrl = url;
            } else {
                finalUrl = me.ele.im.base.utils.Utils.getUrlFromHash(url, quality.width, quality.height);
            }
        }
        return finalUrl;
    }

    /**
     * Static so the pending download holds no reference to the view holder; its result goes
     * through UI.runOnUi, which a row's detach (clearing the shared handler) does not cancel.
     */
    private static class MessageDownloadFileListener implements AIMDownloadFileListener {

        /**
         * Captured at construction; the listener holds these three references until the download
         * reports back.
         */
        private FileDownloadManager fileDownloadManager;
        private VoiceMessage voiceMessage;
        private MultiMediaResultCallback callback;

        public MessageDownloadFileListener(FileDownloadManager fileDownloadManager, VoiceMessage voiceMessage, MultiMediaResultCallback callback) {
            this.fileDownloadManager = fileDownloadManager;
            this.voiceMessage = voiceMessage;
            this.callback = callback;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onCreate(String s) {

        }

        @Override
        public void onProgress(long l, long l1) {

        }

        /**
         * A non-empty result is saved under the voice URL with the file scheme prefix and then
         * reported; an empty one falls back to the voice URL.
         */
        @Override
        public void onSuccess(final String s) {
            UI.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(s)) {
                        if (fileDownloadManager != null) {
                            try {
                                // This is the key playAudio reads, so the next play of the same
                                // voice message finds the file without downloading.
                                fileDownloadManager.saveLocal(voiceMessage.getUrl(), UIConstants.SCHEME_FILE + s);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.getPath(UIConstants.SCHEME_FILE + s);
                        }
                    } else {
                        if (callback != null) {
                            callback.getPath(voiceMessage.getUrl());
                        }
                    }
                }
            });
        }

        @Override
        public void onFailure(final DPSError dpsError) {
            // On failure the voice URL is reported as the path, so the caller may still try the
            // remote source.
            LogMsg.buildMsg("message downloadFile onFailure: ", dpsError).e().submit();
            UI.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.getPath(voiceMessage.getUrl());
                    }
                }
            });
            // Counted with the voice URL as the url field, since this listener keeps no download
            // param.
            Apf2Utils.logCountError("MediaDownloadFail", null, new HashMap<String, Object>() {
                {
                    put("cid", EIMConvManager.getInstance().getCid());
                    put("mid", voiceMessage.getId());
                    put("msg", dpsError.toString());
                    put("url", voiceMessage.getUrl());
                    put("type", "image");
                    put("version", EIMSdkVer.SDK_2_0.version);
                }
            });
        }
    }
}
