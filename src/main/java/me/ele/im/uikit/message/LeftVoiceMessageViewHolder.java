/*
 * Binds a received voice message into a left-side row. The row shows the duration, an unread dot,
 * and a bubble whose width follows the duration; tapping it plays the audio and marks the message
 * read. An optional speech-to-text feature keeps its state per message in a map that the IM
 * service holds, keyed by message id. In that map status 0 means converting, 1 means converted and
 * 2 means failed. The same map is read on every bind, so the result survives recycling. The player
 * calls onStateChanged to swap the playing indicator icon.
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
import android.widget.TextView;

import java.util.Map;

import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.io.FileDownloadManager;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.VoiceMessage;
import me.ele.im.uikit.message.window.MessageViewHelper;
import me.ele.im.uikit.message.window.MsgWindowItem;
import me.ele.im.uikit.voice.VoicePlayerManager;
import me.ele.im.uikit.widget.AvatarView;
import me.ele.im.uikit.widget.PercentLinearLayout;

public class LeftVoiceMessageViewHolder extends BaseMessageViewHolder implements VoicePlayerManager.OnStateChangedListener {
    private final LinearLayout content;
    private final PercentLinearLayout voiceContent;
    private final AvatarView avatar;
    private final TextView nickname;
    private final TextView textView;
    private final ImageView audioIndicator;
    private final View unreadDot;
    private final View speechRecognizeBtn;//语音转文字入口
    private final View speechRecognizeLine;//转换结果竖线
    private final TextView speechRecognizeContent;//转换结果文案

    public static LeftVoiceMessageViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_voice_left, parent, false);
        return new LeftVoiceMessageViewHolder(view);
    }

    private LeftVoiceMessageViewHolder(View view) {
        super(view);
        this.avatar = itemView.findViewById(R.id.avatar);
        this.content = view.findViewById(R.id.content);
        this.voiceContent = view.findViewById(R.id.voice_content);
        this.nickname = itemView.findViewById(R.id.nickname);
        this.textView = itemView.findViewById(R.id.text);
        this.audioIndicator = itemView.findViewById(R.id.audio_indicator);
        this.unreadDot = itemView.findViewById(R.id.unread_dot);
        //语音转文字
        this.speechRecognizeBtn = view.findViewById(R.id.voice_transfer_txt);
        this.speechRecognizeLine = view.findViewById(R.id.transfer_line);
        this.speechRecognizeContent = view.findViewById(R.id.transfer_content);
        this.fileDownloadManager = new FileDownloadManager(view.getContext());
        // The attach listener is built with the IM service taken at construction time and is
        // registered on the item view. bindData updates it with each message's audio URL.
        this.attachStateListener = new VoiceAttachStateListener(imServiceRef.get(), this);
        view.addOnAttachStateChangeListener(attachStateListener);
    }

    @Override
    void bindData(final Message message) {
        final VoiceMessage voiceMessage = (VoiceMessage) message;
        final String msgId = message.getId();
        final boolean enableSpeechRecognize = LimooSwitchManager.beUseSpeechRecognize();
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);
        // The duration is shown with a trailing double quote, so 5 becomes 5".
        textView.setText(voiceMessage.getDuration() + "\"");
        unreadDot.setVisibility((voiceMessage.isReadByMyself() ? View.GONE : View.VISIBLE));
        // The speech-to-text entry appears only while the message is unread and the speech switch
        // is on.
        speechRecognizeBtn.setVisibility((!voiceMessage.isReadByMyself() && enableSpeechRecognize ? View.VISIBLE : View.GONE));//未读且开关开启,展示入口
        attachStateListener.setUrl(voiceMessage.getUrl());
        // The bubble width is computed from the duration by Utils.calcVoiceWidth.
        this.voiceContent.setWidth(Utils.calcVoiceWidth(voiceMessage.getDuration()));
        loadInternalAudio(voiceMessage, false);
        //语音转文字接入
        final Map<String, SpeechRecognizeStatus> map = imServiceRef.get().getVoiceTransferMap();
        // With no stored status, or with the switch off, the result line and result text are
        // hidden.
        initSpeechRecognizeView(Utils.getMapValue(map, msgId, null), enableSpeechRecognize);
        content.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Playing marks the message read both in the service and locally. The dot and
                // entry visibility are then recomputed, so both disappear after the first play.
                playAudio(voiceMessage);
                imServiceRef.get().markAsRead(voiceMessage);
                voiceMessage.markAsRead();
                unreadDot.setVisibility((voiceMessage.isReadByMyself() ? View.GONE : View.VISIBLE));
                speechRecognizeBtn.setVisibility((!voiceMessage.isReadByMyself() && enableSpeechRecognize ? View.VISIBLE : View.GONE));
                UTTrackMessage(message, v, true);
            }
        });
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), voiceMessage);
            }
        });
        // One listener serves both the entry and the result text, so tapping a "failed, tap to
        // retry" result runs speechRecognize again.
        final View.OnClickListener speechCliclListenr = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speechRecognize(v, voiceMessage, msgId, enableSpeechRecognize);
            }
        };
        speechRecognizeBtn.setOnClickListener(speechCliclListenr);
        speechRecognizeContent.setOnClickListener(speechCliclListenr);
        //长按事件
        if (AppUtils.isShowMsgLongClickWindow() && enableSpeechRecognize) {
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The window is shown only when the IM service is an Activity that is not
                    // finishing.
                    if (imServiceRef.get() instanceof Activity && !((Activity) imServiceRef.get()).isFinishing()) {
                        // status 1: recognized text is shown
                        final boolean isTransfer = Utils.getMapValue(map, msgId, null) == null || Utils.getMapValue(map, msgId, null).status != 1 ? true : false;
                        MessageViewHelper.showVoiceLongClickWindow(message, (Activity) imServiceRef.get(), content, new MsgWindowItem.MsgWindowItemClickListener() {
                            @Override
                            public void onClick(View view, Message message1) {
                                if (isTransfer) {
                                    speechRecognize(v, voiceMessage, msgId, enableSpeechRecognize);
                                } else {
                                    map.remove(msgId);
                                    initSpeechRecognizeView(null, enableSpeechRecognize);
                                }
                            }
                        }, isTransfer);
                    }
                    // The long click is always consumed, even when no window was shown.
                    return true;
                }
            };
            content.setOnLongClickListener(longClickListener);
            speechRecognizeContent.setOnLongClickListener(longClickListener);
        }
    }

    //入口点击事件
    private void speechRecognize(View view, VoiceMessage voiceMessage, String msgId, boolean enableSpeechRecognize) {
        // Nothing happens unless the IM service is a live Activity and the switch is on.
        if (!(imServiceRef.get() instanceof Activity) || ((Activity) imServiceRef.get()).isFinishing() || !enableSpeechRecognize) {
            return;
        }
        imServiceRef.get().markAsRead(voiceMessage);
        voiceMessage.markAsRead();
        unreadDot.setVisibility((voiceMessage.isReadByMyself() ? View.GONE : View.VISIBLE));
        // The switch is known to be on past the guard above, so only the read state decides the
        // entry's visibility.
        speechRecognizeBtn.setVisibility((!voiceMessage.isReadByMyself() ? View.VISIBLE : View.GONE));
        Map<String, SpeechRecognizeStatus> map = imServiceRef.get().getVoiceTransferMap();
        // If the service has no map, the message is still marked read but no conversion starts.
        if (map != null) {
            // A recognized text already stored in the message's remote ext under
            // "im_speech_recognizer" is saved as status 1 and shown, and no new request is sent.
            String transText = voiceMessage.getRemoteExt("im_speech_recognizer", "");
            if (!TextUtils.isEmpty(transText)) {//云端返回数据，说明转换结果存在并且数据无误，展示并更新本端数据
                SpeechRecognizeStatus status = new SpeechRecognizeStatus(msgId, 1, transText);
                map.put(msgId, status);
                initSpeechRecognizeView(status, true);
            } else {//开始转换
                SpeechRecognizeStatus status = Utils.getOrInitMapValue(map, msgId, new SpeechRecognizeStatus(msgId));
                // 0: converting, 1: converted
                if (status.status != 0 && status.status != 1) {
                    status.status = 0;
                    initSpeechRecognizeView(status, true);
                    imServiceRef.get().speechRecognize(voiceMessage);
                }
            }
        }

    }

    private void initSpeechRecognizeView(SpeechRecognizeStatus status, boolean enableIcon) {
        // A null status or a disabled icon hides both the divider line and the result text.
        if (status == null || !enableIcon) {
            speechRecognizeLine.setVisibility(View.GONE);
            speechRecognizeContent.setVisibility(View.GONE);
            return;
        }
        // Status 2 shows red retry text, 0 shows grey progress text, and 1 shows the recognized
        // text. Any other value leaves the views as they were, which may be the state from a
        // previous bind of this recycled row.
        switch (status.status) {
            case 2:
                speechRecognizeLine.setVisibility(View.VISIBLE);
                speechRecognizeContent.setVisibility(View.VISIBLE);
                speechRecognizeContent.setText("转换失败，点击重试");
                speechRecognizeContent.setTextColor(Color.parseColor("#F63C28"));
                break;
            case 0:
                speechRecognizeLine.setVisibility(View.VISIBLE);
                speechRecognizeContent.setVisibility(View.VISIBLE);
                speechRecognizeContent.setText("转换中...");
                speechRecognizeContent.setTextColor(Color.parseColor("#999999"));
                break;
            case 1:
                speechRecognizeLine.setVisibility(View.VISIBLE);
                speechRecognizeContent.setVisibility(View.VISIBLE);
                speechRecognizeContent.setText(status.transferText);
                speechRecognizeContent.setTextColor(Color.parseColor("#333333"));
                break;
            default:
                break;
        }
    }


    @Override
    void doSelfMemberInfoRefresh(Message data, boolean force) {
        // The avatar is loaded only when forced or when the member info is not empty.
        if (force || !isEmptyMember(data)) {
            avatar.setData(imageLoader, data.getMemberInfo(), avatarQuality);
        }
        if (!isDealWithNickName(data, nickname)) {
            // Builds "role-other", such as "Rider-Li", or just the other name when the role is
            // empty. The text is then cut to MAX_NAME_LEN.
            nickname.setText(Utils.subString(data.getShowRoleName() + (TextUtils.isEmpty(data.getShowRoleName()) ? "" : "-") + data.getOtherShowName(), MAX_NAME_LEN, true));
        }
        if (TextUtils.isEmpty(data.getShowRoleName()) && TextUtils.isEmpty(data.getOtherShowName())) {
            nickname.setVisibility(View.GONE);
        } else {
            nickname.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Downloading and any state without a case leave the indicator unchanged; playing and
        // finish each set their own icon.
        switch (state) {
            case VoicePlayerManager.STATE_DOWNLOADING:
                break;

            case VoicePlayerManager.STATE_PLAYING:
                audioIndicator.setImageResource(R.drawable.im_ic_voice_left);
                break;

            case VoicePlayerManager.STATE_FINISH:
                audioIndicator.setImageResource(R.drawable.im_ic_voice_left_2);
                break;
        }
    }

    @Override
    protected View getMainView() {
        return null;
    }
}
