/*
 * Base view holder for a chat row that shows a video message: a thumbnail with size and duration
 * labels, a bottom gradient, and playback on tap. onBindData picks one of two states. If the
 * message is valid and a local video path is already known, refreshContent fills the row in
 * directly. Otherwise it shows a 200dp placeholder with a progress indicator and calls
 * loadVideoUrl, which resolves a local path from a file URL, a saved cache entry, or a download
 * through the AIM media service. The result is applied only if the holder is still bound to the
 * same message, which boundVideoMessage tracks across recycling.
 */
package me.ele.im.uikit.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.dingpaas.aim.AIMDownloadFileListener;
import com.alibaba.dingpaas.aim.AIMDownloadFileParam;
import com.alibaba.dingpaas.aim.AIMMediaAuthInfo;
import com.alibaba.dingpaas.aim.AIMMediaAuthScene;
import com.alibaba.dingpaas.aim.AIMModule;
import com.alibaba.dingpaas.aim.AIMMsgMediaAuthInfo;
import com.alibaba.dingpaas.base.DPSError;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMGrayConfig;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.industry.IndustryTypeManager;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.Apf2Utils;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.FileSizeUtil;
import me.ele.im.limoo.activity.LIMActivity;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.EIMManager;
import me.ele.im.uikit.constants.UIConstants;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.internal.ExecutorManager;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.io.FileDownloadManager;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.VideoMessage;
import me.ele.im.uikit.video.PreviewVideoActivity;
import me.ele.im.uikit.video.VideoUtils;
import me.ele.im.uikit.widget.AvatarView;
import me.ele.im.uikit.widget.BubbleImageView;

public abstract class BaseVideoMessageViewHolder extends BaseMessageViewHolder {

    protected static final String TAG = BaseVideoMessageViewHolder.class.getSimpleName();

    protected BubbleImageView imageView;
    protected TextView videoSize;
    protected TextView videoDuration;
    protected TextView nickName;
    protected AvatarView avatar;
    protected ProgressBar progressIndicator;
    protected View bottomGradient;
    /**
     * The message last passed to onBindData. Async load callbacks compare its id with theirs, so a
     * result that arrives after the row was rebound to another message is dropped.
     */
    private VideoMessage boundVideoMessage;

    @Override
    protected View getMainView() {
        return imageView;
    }

    public BaseVideoMessageViewHolder(View itemView) {
        super(itemView);
        // Each holder gets its own manager, which loadVideoUrl reads and loadVideoPathFromDingDing
        // writes, to remember where a downloaded video was saved.
        fileDownloadManager = new FileDownloadManager(itemView.getContext());
    }

    /**
     * Expects message.getUrl() to be a local file path, since both the size label and the fallback
     * cover frame read that file. The duration is stored in milliseconds, so 75000 becomes 75
     * seconds and shows as "01:15".
     */
    protected void refreshContent(final VideoMessage message) {
        if(progressIndicator!=null) {
            progressIndicator.setVisibility(View.GONE);
        }
        EIMLogUtil.d(TAG, "refreshContent video path: " + message.getUrl());
        videoSize.setText(FileSizeUtil.getAutoFileOrFilesSize(message.getUrl()));
        videoDuration.setText(calculateTime(message.getDuration() / 1000));
        imageView.setImageOriginWidth(message.getWidth());
        imageView.setImageOriginHeight(message.getHeight());

        if (!TextUtils.isEmpty(message.getThumbNail())) {
            imageLoader.loadImage(message.getThumbNail(),
                imageView, new EIMImageLoaderAdapter.Quality(message.getWidth(), message.getHeight()), 10002);
        } else {
            //没有缩略图时，从本地视频文件取一帧作为封面
            Bitmap videoBitmap = VideoUtils.getVideoBitmap(new File(message.getUrl()));
            imageView.setImageBitmap(videoBitmap);
        }

        // The gradient's width is copied from imageView after a 300 ms delay, so the read happens
        // once the image view has had a layout pass; before layout getWidth() returns 0.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams ll = (ConstraintLayout.LayoutParams) bottomGradient.getLayoutParams();
                ll.width = imageView.getWidth();
                bottomGradient.setLayoutParams(ll);
                bottomGradient.setVisibility(View.VISIBLE);

            }
        }, 300);

        // Playback is wired only here, once content is shown; the placeholder branch of onBindData
        // clears the listener.
        imageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onPlayVideo(v, message);
            }
        });
    }

    protected void onBindData(final VideoMessage message) {
        boundVideoMessage = message;
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), message);
            }
        });
        videoSize.setText("");
        videoDuration.setText("");
        // A path stored in the raw message's local extras wins; otherwise the path saved on the
        // message by an earlier loadVideoUrl call is used.
        String videoPath = message.getRawMessage().getLocalExt("local_video_url", "");
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = message.getLocalPathReceived();
        }
        if (message.isValid() && !TextUtils.isEmpty(videoPath)) {
            refreshContent(message);
        } else {
            // Placeholder state while the video path is unknown: gradient hidden, progress shown,
            // and a fixed 200dp square so the bubble has a size before the real dimensions are
            // used.
            bottomGradient.setVisibility(View.GONE);
            if(progressIndicator!=null) {
                progressIndicator.setVisibility(View.VISIBLE);
            }
            int size = me.ele.im.base.utils.Utils.dp2px(context, 200);
            imageView.setImageOriginWidth(size);
            imageView.setImageOriginHeight(size);
            imageLoader.loadImage(null,
                imageView, new EIMImageLoaderAdapter.Quality(size, size), 10002);
            // Tapping the placeholder does nothing until refreshContent sets the play listener
            // again.
            imageView.setOnClickListener(null);
            if (!TextUtils.isEmpty(message.getThumbNail())) {
                imageLoader.loadImage(message.getThumbNail(),
                    imageView, new EIMImageLoaderAdapter.Quality(message.getWidth(), message.getHeight()), 10002);
            }
            // Event key 10003 becomes part of the cache key (media id followed by the key) that
            // loadVideoUrl reads and loadVideoPathFromDingDing writes.
            loadVideoUrl(message, 10003, new EIMRequestCallback<Message>() {

                @Override
                public void onSuccess(Message msgArg) {
                    // The anonymous callback still captures this bind's message, so the id check
                    // against boundVideoMessage is what stops a stale download from overwriting a
                    // recycled row.
                    if (msgArg != null && boundVideoMessage != null && msgArg.getId().equals(boundVideoMessage.getId())) {
                        refreshContent(message);
                    }
                }

                @Override
                public void onFailed(String code, String reason) {
                    EIMLogUtil.d(TAG, "getVideoPlayUrl onFailed code: " + code + ", error-" + reason);
                }

            });
        }
    }

    /**
     * Puts an image view back to wrap_content in both directions with FIT_XY scaling.
     */
    protected void restoreInitState(ImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * 秒数转化为 分:秒 格式
     */
    public String calculateTime(long secound) {
        // Minutes are zero-padded to two digits but not capped. For example, 75 gives "01:15", 605
        // gives "10:05", 3600 gives "60:00" and 9 gives "00:09".
        String timeStr = null;
        long minute = 0;
        if (secound >= 60) {
            minute = secound / 60;
            secound = secound % 60;
            if (minute < 10) {
                if(secound < 10){
                    timeStr = "0" + minute + ":0" + secound;
                } else {
                    timeStr = "0" + minute + ":" + secound;
                }
            } else {
                if(secound < 10) {
                    timeStr = minute + ":0" + secound;
                } else {
                    timeStr = minute + ":" + secound;
                }
            }
        } else {
            if(secound >= 0 && secound < 10){
                timeStr = "00:0" + secound;
            } else {
                timeStr = "00:" + secound;
            }
        }
        return timeStr;
    }

    /**
     * Resolves a playable local path, stores it on a VideoMessage with setLocalPathReceived, then
     * calls onSuccess. The callback runs synchronously on the caller's thread in the file-URL,
     * cached-path and non-IM2 cases. Only the download case runs its work on the executor.
     * onFailed is never called from here; failures fall back to the message URL.
     */
    protected void loadVideoUrl(final Message message, final int eventKey, final EIMRequestCallback<Message> callback) {
        if (EIMClient.useIm2() && !EIMGrayConfig.useHttpsChannel) {
            // A URL with the file scheme already points to local data, so no lookup or download is
            // needed.
            if (message.getUrl() != null && message.getUrl().startsWith(UIConstants.SCHEME_FILE)) {
                if (callback != null) {
                    if (message instanceof VideoMessage) {
                        ((VideoMessage) message).setLocalPathReceived(message.getUrl());
                    }
                    callback.onSuccess(message);
                }
                return;
            }
            String imagePath = null;
            try {
                // The cache key is the media id with the event key appended, for example "abc" and
                // 10003 give "abc10003". An IOException leaves the path null, which leads to a
                // download.
                imagePath = fileDownloadManager.readLocalPath(message.getMediaId() + eventKey);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(imagePath)) {
                // The download setup runs on the executor. Its result is posted back through
                // UI.runOnUi, so callback.onSuccess always runs on the main thread.
                ExecutorManager.getInstance().getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        String userId = EIMUserManager.INT().getCurrentUserId();
                        loadVideoPathFromDingDing(userId, message, eventKey, new MultiMediaResultCallback() {
                            @Override
                            public void getPath(String path) {
                                if (message instanceof VideoMessage) {
                                    ((VideoMessage) message).setLocalPathReceived(path);
                                }
                                if (callback != null) {
                                    UI.runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(message);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            } else {
                if (callback != null) {
                    if (message instanceof VideoMessage) {
                        ((VideoMessage) message).setLocalPathReceived(imagePath);
                    }
                    callback.onSuccess(message);
                }
            }
        } else {
            // Outside the IM2 path, with or without the HTTPS channel flag, the message URL itself
            // is treated as the local path.
            if (callback != null) {
                if (message instanceof VideoMessage) {
                    ((VideoMessage) message).setLocalPathReceived(message.getUrl());
                }
                callback.onSuccess(message);
            }
        }
    }

    /**
     * Hands callback a local path or, when no download result is available, the message URL. SDK
     * 1.0 messages skip the download. If no AIM module exists for uid, the callback is not
     * invoked.
     */
    void loadVideoPathFromDingDing(final String uid, final Message videoMessage, final int eventKey, final MultiMediaResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (videoMessage.getImVersion() == EIMSdkVer.SDK_1_0) {
            callback.getPath(videoMessage.getUrl());
            return;
        }
        AIMModule aimModule = EIMClient.getAIMModule(uid);

        if (aimModule != null) {
            final AIMDownloadFileParam downloadFileParam = new AIMDownloadFileParam();
            try {
                // Builds an authorised download URL from the video's media id, using message-scene
                // auth made of the conversation id and message id.
                EIMMessageContent.EIMVideoContent videoContent = (EIMMessageContent.EIMVideoContent) videoMessage.getRawMessage().getContent();

                AIMMediaAuthInfo authInfo = new AIMMediaAuthInfo();
                authInfo.scene = AIMMediaAuthScene.MAC_MSG;
                authInfo.msgAuth = new AIMMsgMediaAuthInfo(videoMessage.getRawMessage().getConvId(), videoMessage.getId());
                downloadFileParam.downloadUrl = aimModule.getMediaService().transferMediaIdToAuthUrl(
                    videoContent.getMediaId(),
                    authInfo
                );
                // Each download targets a new file named with a random UUID under the app's
                // external "video_cache" directory. When that directory is unavailable, path stays
                // unset.
                File documentCache = AppContext.singleton().getContext().getExternalFilesDir("video_cache");
                if (documentCache != null) {
                    downloadFileParam.path = documentCache.getAbsolutePath() + File.separator + UUID.randomUUID();
                }
            } catch (Exception e) {
                // Setup errors fall back to the message URL, posted through the holder's handler.
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.getPath(videoMessage.getUrl());
                    }
                });
            }

            // Every listener result is delivered on the UI thread through UI.runOnUi; the create,
            // start and progress events are ignored.
            aimModule.getMediaService().downloadFile(downloadFileParam, new AIMDownloadFileListener() {
                @Override
                public void onCreate(final String fileId) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(long downloaded, long total) {

                }

                @Override
                public void onSuccess(final String path) {
                    UI.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(path)) {
                                if (fileDownloadManager != null) {
                                    try {
                                        // Records the downloaded path under the same key
                                        // loadVideoUrl reads, so a later bind of this message
                                        // skips the download.
                                        fileDownloadManager.saveLocal(videoMessage.getMediaId() + eventKey, path);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                callback.getPath(path);
                            } else {
                                callback.getPath(videoMessage.getUrl());
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final DPSError error) {
                    // On failure the callback still gets the message URL, and the error is counted
                    // with conversation, message, URL and SDK version details.
                    LogMsg.buildMsg("DownloadFile Video fail: ", error).e().submit();
                    UI.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            callback.getPath(videoMessage.getUrl());
                        }
                    });

                    String functionName = "MediaDownloadFail";
                    HashMap<String, Object> params = new HashMap<String, Object>() {
                        {
                            put("cid", EIMConvManager.getInstance().getCid());
                            put("mid", videoMessage.getId());
                            put("msg", error.toString());
                            put("url", downloadFileParam.downloadUrl);
                            put("type", "image");
                            put("version", EIMSdkVer.SDK_2_0.version);
                        }
                    };
                    Apf2Utils.logCountError(functionName, null, params);
                }
            });
        }
    }

    /**
     * The preview screen opens only from an LIMActivity and only when the URL is non-empty; the
     * click is tracked in every case.
     */
    protected void onPlayVideo(View v, VideoMessage message) {
        Context context = v.getContext();
        if (context instanceof LIMActivity) {
            LIMActivity activity = (LIMActivity) context;
            if (!TextUtils.isEmpty(message.getUrl())) {
                Intent intent = new Intent();
                intent.setClass(activity, PreviewVideoActivity.class);
                intent.putExtra(PreviewVideoActivity.VID_PATH, message.getUrl());
                intent.putExtra(PreviewVideoActivity.SCENE_FROM, PreviewVideoActivity.SCENE_FROM_MESSAGE_CONTENT);
                activity.startActivity(intent);
            }
        }
        UTClickVideoMessage(v, message);
    }

    /**
     * Reports a click tracking event. Size is the pixel count height times width (720 by 1280
     * gives 921600), sent under both the picture and video size keys. The spm string joins the
     * three ids with dots: "bx24059.cx81691.dx179187".
     */
    public void UTClickVideoMessage(View view, final Message eimMessage){
        if(view == null || eimMessage == null)
            return;
        final EIMMessage rawMessage = eimMessage.getRawMessage();
        if(rawMessage == null)
            return;
        int size = 0;
        if (eimMessage instanceof VideoMessage) {
            VideoMessage videoMessage = (VideoMessage) eimMessage;
            size = videoMessage.getHeight() * videoMessage.getWidth();
        }
        final int finalSize = size;
        String pointId = "Click_IM_videomessage";
        String pageID = "bx24059";
        String cnt = "cx81691";
        String btnID = "dx179187";
        String spm = String.format("%s.%s.%s", pageID, cnt,btnID);
        EIMUTManager.getInstance().trackClickEvent(view, "IM", pointId, spm,
                new HashMap<String,String>(){
                    {
                        put("limoo_session_id",rawMessage.getConvId());
                        put("app_name", AppNameTypeManager.getInstance().getCurrentType().name);
                        put("lbehavor_biztype", IndustryTypeManager.getInstance().getCurrentType().name);
                        put("limoo_role_type", EIMUserManager.INT().getCurrentRoleType().appType + "");
                        put("limoo_message_id", eimMessage.getId());
                        put("limoo_biztype_ext","");
                        put("dduid", EIMManager.getCurrentUserId());
                        put("limoo_pic_size", finalSize + "");
                        put("limoo_video_size", finalSize + "");
                    }
                });
    }
}
