/*
 * Binds the user's own voice message with optional speech-to-text. bindData shows the duration,
 * sizes the bubble by it, loads the audio and makes a tap play it. It also restores the
 * transcription row from the map returned by getVoiceTransferMap on the object in imServiceRef,
 * keyed by message id. speechRecognize either stores a transcript already in the message's remote
 * extension or marks the status DOING and asks that object to recognise the audio;
 * initSpeechRecognizeView paints the row from a status. When long-click windows are enabled, a
 * long press offers transcribe or hide, and onStateChanged swaps the audio icon as playback state
 * changes.
 */
package me.ele.im.uikit.message;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Map;

import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.R;
import me.ele.im.uikit.color.MsgBubbleColor;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.io.FileDownloadManager;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.VoiceMessage;
import me.ele.im.uikit.message.window.MessageViewHelper;
import me.ele.im.uikit.message.window.MsgWindowItem;
import me.ele.im.uikit.voice.VoicePlayerManager;
import me.ele.im.uikit.widget.AvatarView;
import me.ele.im.uikit.widget.PercentLinearLayout;

public class RightVoiceMessageViewHolder extends BaseMessageViewHolder implements VoicePlayerManager.OnStateChangedListener {
    private final LinearLayout content;
    private final PercentLinearLayout voiceContent;
    private final TextView textView;
    private final ImageView audioIndicator;
    private final TextView readIndicator;
    private final ImageView sendIndicator;
    private final ProgressBar progressIndicator;
    private final AvatarView avatar;
    private final TextView nickname;

    public static RightVoiceMessageViewHolder create(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.im_view_message_voice_right, container, false);
        return new RightVoiceMessageViewHolder(view);
    }

    // 语音转文字
    private View speechRecognizeLine;
    private TextView speechRecognizeContent;

    private RightVoiceMessageViewHolder(View view) {
        super(view);
        avatar = (AvatarView) view.findViewById(R.id.avatar);
        content = (LinearLayout) view.findViewById(R.id.content);
        voiceContent = (PercentLinearLayout) view.findViewById(R.id.voice_content);
        textView = (TextView) view.findViewById(R.id.text);
        audioIndicator = (ImageView) view.findViewById(R.id.audio_indicator);
        readIndicator = (TextView) view.findViewById(R.id.read_indicator);
        sendIndicator = (ImageView) view.findViewById(R.id.send_indicator);
        progressIndicator = (ProgressBar) view.findViewById(R.id.progress_indicator);
        nickname = (TextView) view.findViewById(R.id.nickname);
        speechRecognizeLine = view.findViewById(R.id.transfer_line);
        speechRecognizeContent = (TextView) view.findViewById(R.id.transfer_content);
        // fileDownloadManager and attachStateListener are not declared here, so they belong to the
        // base class; the attach listener is registered once per holder and bindData only updates
        // its URL.
        fileDownloadManager = new FileDownloadManager(view.getContext());
        attachStateListener = new VoiceAttachStateListener(imServiceRef.get(), this);
        view.addOnAttachStateChangeListener(attachStateListener);
        MsgBubbleColor.getInstance().updateColor(content);
    }

    @Override
    void bindData(final Message msg) {
        final VoiceMessage message = (VoiceMessage) msg;
        final String id = message.getId();
        // The switch is read once per bind and captured by every listener below, so a later change
        // takes effect on the next bind.
        final boolean recognizeEnable = LimooSwitchManager.beUseSpeechRecognize();
        doSelfMemberInfoRefresh(msg, false);
        refreshMemberInfo(msg);
        // A 12-second clip shows as 12" followed by nothing else.
        textView.setText(message.getDuration() + "\"");
        attachStateListener.setUrl(message.getUrl());
        voiceContent.setWidth(Utils.calcVoiceWidth(message.getDuration()));
        loadInternalAudio(message, false);

        content.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                playAudio(message);
                UTTrackMessage(message, v, true);
            }
        });
        if (message.canShowIndicators()) {
            Utils.setupIndicators(this, message, readIndicator, sendIndicator, progressIndicator);
        }

        final Map<String, SpeechRecognizeStatus> map = imServiceRef.get().getVoiceTransferMap();
        // The stored status for this id is reapplied, so a reused row shows the transcription
        // state of the message now bound.
        initSpeechRecognizeView(Utils.getMapValue(map, id, null), recognizeEnable);

        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), message);
            }
        });

        if (message.canSelfShowName()) {
            nickname.setVisibility(View.VISIBLE);
        } else {
            nickname.setVisibility(View.GONE);
        }

        speechRecognizeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the transcription row sends it through the same path as a first request,
                // which makes the error text a retry button.
                speechRecognize(v, message, id, recognizeEnable);
            }
        });

        if(AppUtils.isShowMsgLongClickWindow()) {
            View.OnLongClickListener voiceLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    // The window needs a live Activity; otherwise nothing is shown, though the
                    // press is still consumed.
                    if (imServiceRef.get() instanceof Activity && !((Activity) imServiceRef.get()).isFinishing()) {
                        SpeechRecognizeStatus status = Utils.getMapValue(map, id, null);
                        // isTransfer is true when there is no status or it is not SUCCESS, so an
                        // ERROR or DOING status still offers transcribe, while SUCCESS offers
                        // removing the entry and hiding the row.
                        final boolean isTransfer = (status == null || status.status != SpeechRecognizeStatus.STATUS_SUCCESS);
                        MessageViewHelper.showVoiceLongClickWindow(
                                message, (Activity) imServiceRef.get(), content, new MsgWindowItem.MsgWindowItemClickListener() {
                                    @Override
                                    public void onClick(View view, Message clickedMessage) {
                                        if (isTransfer) {
                                            speechRecognize(v, message, id, recognizeEnable);
                                        } else {
                                            map.remove(id);
                                            initSpeechRecognizeView(null, recognizeEnable);
                                        }

                                    }
                                }, isTransfer);
                    }
                    // Returning true consumes the long press so the bubble's click does not also
                    // start playback.
                    return true;
                }
            };

            // The bubble and the transcription text share one listener so both open the same
            // window.
            content.setOnLongClickListener(voiceLongClickListener);
            speechRecognizeContent.setOnLongClickListener(voiceLongClickListener);
        }

    }

    /**
     * Runs only for a live Activity with recognition enabled. The message is marked read both
     * through the service object and on the message itself. If the remote extension already holds
     * a transcript, it is stored as SUCCESS and shown without a service call. Otherwise a status
     * is fetched or created for the id; DOING or SUCCESS returns early to avoid a duplicate
     * request, and INIT or ERROR becomes DOING before recognition is requested.
     */
    private void speechRecognize(View v, final VoiceMessage message, String id, boolean recognizeEnable) {
        if (imServiceRef.get() instanceof Activity && !((Activity) imServiceRef.get()).isFinishing() &&
            recognizeEnable) {
            imServiceRef.get().markAsRead(message);
            message.markAsRead();
            Map<String, SpeechRecognizeStatus> map = imServiceRef.get().getVoiceTransferMap();
            // A null map means the message is only marked read and no transcription state changes.
            if (map != null) {
                String transferText = message.getRemoteExt("im_speech_recognizer", "");
                if (!TextUtils.isEmpty(transferText)) {
                    SpeechRecognizeStatus status = new SpeechRecognizeStatus(id, SpeechRecognizeStatus.STATUS_SUCCESS, transferText);
                    map.put(id, status);
                    initSpeechRecognizeView(status, true);
                } else {
                    SpeechRecognizeStatus status = Utils.getOrInitMapValue(map, id, new SpeechRecognizeStatus(id));
                    if (status.status == SpeechRecognizeStatus.STATUS_DOING ||
                        status.status == SpeechRecognizeStatus.STATUS_SUCCESS) {
                        return;
                    }
                    // Setting DOING before the request means a repeated tap that finds this same
                    // status object returns early above.
                    status.status = SpeechRecognizeStatus.STATUS_DOING;
                    initSpeechRecognizeView(status, true);
                    imServiceRef.get().speechRecognize(message);
                }
            }
        }
    }

    /**
     * With a null status or recognition disabled, the row is hidden. A status of STATUS_INIT
     * matches no case and returns early, leaving the row's visibility and text as they were.
     */
    private void initSpeechRecognizeView(SpeechRecognizeStatus status, boolean recognizeEnable) {
        if (status != null && recognizeEnable) {
            switch (status.status) {
                case SpeechRecognizeStatus.STATUS_SUCCESS:
                    speechRecognizeLine.setVisibility(View.VISIBLE);
                    speechRecognizeContent.setVisibility(View.VISIBLE);
                    speechRecognizeContent.setText(status.transferText);
                    speechRecognizeContent.setTextColor(Color.parseColor("#333333"));
                    break;
                case SpeechRecognizeStatus.STATUS_ERROR:
                    speechRecognizeLine.setVisibility(View.VISIBLE);
                    speechRecognizeContent.setVisibility(View.VISIBLE);
                    speechRecognizeContent.setText("转换失败，点击重试");
                    speechRecognizeContent.setTextColor(Color.parseColor("#F63C28"));
                    break;
                case SpeechRecognizeStatus.STATUS_DOING:
                    speechRecognizeLine.setVisibility(View.VISIBLE);
                    speechRecognizeContent.setVisibility(View.VISIBLE);
                    speechRecognizeContent.setText("转换中...");
                    speechRecognizeContent.setTextColor(Color.parseColor("#999999"));
                    break;
            }
            return;
        }
        speechRecognizeLine.setVisibility(View.GONE);
        speechRecognizeContent.setVisibility(View.GONE);
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean forceUpdate) {
        //  region TextView 设置nickname和avatar
        //如果成员为空，先不显示头像
        if (forceUpdate || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
        nickname.setText(Utils.subString(message.getSelfShowName(), MAX_NAME_LEN, true));
        // endregion
    }

    @Override
    public void onStateChanged(int state) {
        // Only PLAYING and FINISH change the icon; any other state leaves it unchanged.
        switch (state) {
            case VoicePlayerManager.STATE_PLAYING:
                audioIndicator.setImageResource(R.drawable.im_ic_voice_right);
                break;
            case VoicePlayerManager.STATE_FINISH:
                audioIndicator.setImageResource(R.drawable.im_ic_voice_right_2);
                break;
        }
    }

    @Override
    protected View getMainView() {
        return null;
    }
}
