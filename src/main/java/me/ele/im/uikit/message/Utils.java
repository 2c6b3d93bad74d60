/*
 * Static helpers shared by the message view holders. They size voice bubbles, drive the
 * read-status indicator, the first-use hint, the resend button and the progress bar for sent
 * messages, and trim strings. They also turn template messages with "%s" placeholders into
 * clickable spans, and pick the target URL or object that matches the current role and app name.
 * The read-indicator code reads and writes the static flag UIConstants.SHOULD_READ_STAUS_HINT and
 * the first-read status in UISP, so its effects carry across view holders. Link clicks fetch the
 * message callback from EIMServiceProvider at the moment of the tap.
 */
package me.ele.im.uikit.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.dingpaas.aim.AIMMsgReadStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.entity.MsgTargetUrl2;
import me.ele.im.base.entity.MultiTerminalProtocol;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.EIMServiceProvider;
import me.ele.im.uikit.R;
import me.ele.im.uikit.constants.UIConstants;
import me.ele.im.uikit.db.UISP;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.message.callback.EIMMsgCallback;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.MsgTargetUrl;
import me.ele.im.uikit.message.model.MultiTextMessage;
import me.ele.im.uikit.message.model.SystemMultiTextMessage;

public class Utils {

    public static String Limoo_ext = "";

    private Utils() {
    }

    /**
     * Returns 100 up to 3 and grows by 10 per unit up to 10, so 7 gives 140 and 10 gives 170.
     * Above that it takes whole tens plus 170, so 11 gives 180 and 25 gives 190.
     */
    static int calcVoiceWidth(long milis) {
        if (milis <= 3) {
            return 100;
        } else if (milis <= 10) {
            return (int) ((milis - 3) * 10 + 100);
        } else {
            return (int) (milis / 10.0) * 10 + 170;
        }
    }

    /**
     * Resets the read indicator on every bind, because recycled views keep their old text and
     * listeners. It then shows the one-time hint and switches the resend button and progress bar
     * on the message status.
     */
    @SuppressWarnings("all")
    static void setupIndicators(final BaseMessageViewHolder viewHolder,
                                final Message message,
                                final TextView readIndicator,
                                View resendView,
                                ProgressBar progressBar) {
        readIndicator.setVisibility(View.VISIBLE);
        readIndicator.setText("");
        readIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the indicator records that the first read-status hint was seen and
                // clears it from this message. Redrawing the hint then hides it.
                UISP.updateFirstReadStatus();
                message.setFirstHintMessage(false);
                if (!EIMConvManager.getInstance().getConversation().isExtraLargeGroup()) {
                    showReadStatusHintWindow(message, viewHolder, readIndicator);
                }
                if (!EIMClient.useIm2()) {
                    UI.showToast(AppContext.singleton().getContext(), AppUtils.getContext().getString(R.string.im_version_unsupport));
                    return;
                }
                if (EIMConvManager.getInstance().getConversation().isExtraLargeGroup()) {
                    return;
                }
                try {
                    // The current user id is passed as the first argument of queryReadStatus.
                    String conversationId = EIMUserManager.INT().getCurrentUserId();
                    EIMClient.getMessageService().queryReadStatus(conversationId, message.getRawMessage()).setCallback(new EIMRequestCallback<AIMMsgReadStatus>() {
                        @Override
                        public void onSuccess(AIMMsgReadStatus aimMsgReadStatus) {

                            Intent intent = new Intent();
                            intent.setClass(readIndicator.getContext(), ReadStatusDialog.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", aimMsgReadStatus);
                            intent.putExtra("bundle", bundle);
                            // NEW_TASK is required when the view's context is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            readIndicator.getContext().startActivity(intent);
                        }

                        @Override
                        public void onFailed(String code, String reason) {
                            UI.showToast(AppContext.singleton().getContext(), reason);
                        }
                    });
                } catch (SDKNotInitException e) {
                    e.printStackTrace();
                }
            }
        });
        // The global flag hands the hint to one message only. The first bound message under IM2
        // takes it, and clearing the flag keeps later messages from also showing it.
        if (UIConstants.SHOULD_READ_STAUS_HINT || message.isFirstHintMessage()) {
            if (EIMClient.useIm2()) {
                message.setFirstHintMessage(true);
                UIConstants.SHOULD_READ_STAUS_HINT = false;
            }
        }
        if (!EIMConvManager.getInstance().getConversation().isExtraLargeGroup()) {
            showReadStatusHintWindow(message, viewHolder, readIndicator);
        }
        // Status 2 shows only the progress bar. Statuses -1 and 3 show the read text and hide the
        // other controls, status 1 shows the resend button, and any other value hides both.
        switch (message.getStatus()) {
            case 2:
                resendView.setVisibility(View.GONE);
                resendView.setOnClickListener(null);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case -1:
            case 3:
                readIndicator.setVisibility(View.VISIBLE);
                readIndicator.setText(message.getReadIndicator());
                int notReadColor = AppUtils.getContext().getResources().getColor(R.color.im_color_ui_assist_text);
                int readColor = Color.parseColor("#02B6FD");
                // When isReadByOthers is true the assist-text color is used; otherwise the fixed
                // parsed color is used.
                readIndicator.setTextColor(message.isReadByOthers() ? notReadColor : readColor);
                resendView.setVisibility(View.GONE);
                resendView.setOnClickListener(null);
                progressBar.setVisibility(View.GONE);
                break;
            case 1:
                resendView.setVisibility(View.VISIBLE);
                resendView.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        // imServiceRef is a reference, so get() can only return the service while
                        // something else still holds it.
                        viewHolder.imServiceRef.get().resendMessage(message);
                    }
                });
                progressBar.setVisibility(View.GONE);
                break;
            default:
                resendView.setVisibility(View.GONE);
                resendView.setOnClickListener(null);
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    private static void showReadStatusHintWindow(Message message, BaseMessageViewHolder viewHolder, View readIndicator) {
        // The id is found only after the stub has been inflated. The first call inflates
        // vs_layout_first_hint, and later calls reuse the inflated view and just make it visible
        // again.
        View finalStubView = viewHolder.itemView.findViewById(R.id.layout_first_hint);
        if (message.isFirstHintMessage()) {

            if (finalStubView == null) {
                finalStubView = ((ViewStub) viewHolder.itemView.findViewById(R.id.vs_layout_first_hint)).inflate();
            } else {
                finalStubView.setVisibility(View.VISIBLE);
            }
            // The close icon and the hint text both dismiss the hint, clear it from the message
            // and persist the first-read status.
            View iv_close = finalStubView.findViewById(R.id.iv_close);
            View finalStubView1 = finalStubView;
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalStubView1.setVisibility(View.GONE);
                    message.setFirstHintMessage(false);
                    UISP.updateFirstReadStatus();
                }
            });
            finalStubView.findViewById(R.id.tv_hint_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalStubView1.setVisibility(View.GONE);
                    message.setFirstHintMessage(false);
                    UISP.updateFirstReadStatus();
                }
            });
        } else {
            // Recycled rows may still show a hint inflated for another message, so it is hidden
            // here.
            if (finalStubView != null && finalStubView.getVisibility() == View.VISIBLE) {
                finalStubView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Truncates to length characters and appends "..." when hasPoint is set. For example,
     * ("abcdef", 4, true) gives "abcd...". Null, empty or short strings come back unchanged.
     */
    static String subString(String str, int length, boolean hasPoint) {
        if (!TextUtils.isEmpty(str) && str.length() > length) {
            str = str.substring(0, length) + (hasPoint ? "..." : "");
        }
        return str;
    }


    /**
     * A role- or app-specific variant from getSpecifiedMsg, when present, replaces both the
     * content and the click items. The msgCallback argument is not used; clicks fetch the callback
     * from EIMServiceProvider instead.
     */
    public static void setClickMessage(final TextView tvContent, SystemMultiTextMessage multiTextMessage, EIMMsgCallback msgCallback) {
        if (tvContent == null) {
            return;
        }
        String content = multiTextMessage.getContent();
        List<SystemMultiTextMessage.TextClickItem> clickItems = multiTextMessage.getClickMsgList();
        SystemMultiTextMessage.SystemMultiText specifiedMsg = SystemMultiTextMessage.getSpecifiedMsg(multiTextMessage);
        if (specifiedMsg != null) {
            content = specifiedMsg.content;
            clickItems = specifiedMsg.textMsgList;
        }
        if (TextUtils.isEmpty(content)) {
            tvContent.setText("");
            return;
        }
        if (clickItems != null && !clickItems.isEmpty()) {
            // Each item records where the first remaining "%s" sits before replacing it, so later
            // placeholders land after earlier ones and recorded indices stay valid. Example: for
            // "Call %s or %s" with "A" and "Bob", the indices are 5 and 10, giving "Call A or
            // Bob".
            for (final SystemMultiTextMessage.TextClickItem item : clickItems) {
                if (TextUtils.isEmpty(item.actionName)) {
                    continue;
                }
                // With no "%s" left, indexOf returns -1 and the item is skipped when spans are
                // built.
                item.index = content.indexOf("%s");
                // quoteReplacement keeps "$" and "\" in action names literal instead of treating
                // them as group references.
                content = content.replaceFirst("%s", java.util.regex.Matcher.quoteReplacement(item.actionName));
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(content);
            for (final SystemMultiTextMessage.TextClickItem item : clickItems) {
                if (TextUtils.isEmpty(item.actionName)) {
                    continue;
                }
                if (item.index < 0) {
                    continue;
                }
                ClickableSpan blueSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        EIMMsgCallback msgCallback = EIMServiceProvider.getInstance().getMsgCallback();
                        if (msgCallback != null) {
                            // Event code 16 carries only the role-matched URL, and the "url" key
                            // is left out when no entry matches.
                            msgCallback.onMsgClick(tvContent.getContext(), 16, new HashMap<String, String>() {
                                {
                                    String url = getTargetUrl2(item.urlDispatchModels);
                                    if (!TextUtils.isEmpty(url)) {
                                        put("url", url);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(AppUtils.getContext().getResources().getColor(R.color.im_color_ui_link_status));
                    }
                };

                ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppUtils.getContext().getResources().getColor(R.color.im_color_ui_link_status));


                // The span end is index plus actionName length, which matches the text just
                // substituted at that index.
                spannableStringBuilder.setSpan(blueSpan, item.index, item.index + item.actionName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(colorSpan, item.index, item.index + item.actionName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tvContent.setMovementMethod(new LinkMovementMethod());
            tvContent.setText(spannableStringBuilder);
        } else {
            tvContent.setText(content);
        }
    }

    /**
     * Placeholders are filled in item order unless the message is a URL message. In that case each
     * item's content must already appear literally in the text.
     */
    public static void setClickMessage(final TextView tvContent, MultiTextMessage multiTextMessage,
                                       EIMMsgCallback msgCallback) {
        if (tvContent == null) {
            return;
        }
        String content = multiTextMessage.getContent();
        if (TextUtils.isEmpty(content)) {
            tvContent.setText("");
            return;
        }

        // When clickItems is null, the plain content is shown without any clickable spans.
        List<MultiTextMessage.TextClickItem> clickItems = multiTextMessage.getClickMsgList();
        if (clickItems != null) {
            if (!multiTextMessage.isUrl()) {
                for (MultiTextMessage.TextClickItem item : clickItems) {
                    content = content.replaceFirst("%s", java.util.regex.Matcher.quoteReplacement(item.content));
                }
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(content);
            for (final MultiTextMessage.TextClickItem item : clickItems) {
                // The span goes on the first occurrence of the item text. Repeated item texts, or
                // text that also appears earlier in the template, all attach to that first
                // position.
                int index = content.indexOf(item.content);
                if (index < 0) {
                    continue;
                }
                ClickableSpan blueSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        EIMMsgCallback msgCallback = EIMServiceProvider.getInstance().getMsgCallback();
                        if (msgCallback != null) {
                            // Event code 15 passes the role-matched URL. The click is reported to
                            // UT tracking even when no callback is registered.
                            msgCallback.onMsgClick(tvContent.getContext(), 15, new HashMap<String, String>() {
                                {
                                    String url = getTargetUrl(item.targetUrlList);
                                    if (!TextUtils.isEmpty(url)) {
                                        put("url", url);
                                    }
                                }
                            });
                        }
                        BaseMessageViewHolder.UTClickCustomMessage(widget, multiTextMessage);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(AppUtils.getContext().getResources().getColor(R.color.im_color_ui_link_status));
                    }
                };

                // URL messages also get an underline; both branches otherwise apply the same click
                // and color spans.
                if (multiTextMessage.isUrl()) {
                    int color = AppUtils.getContext().getResources().getColor(R.color.im_color_ui_link_status);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    spannableStringBuilder.setSpan(blueSpan, index, index + item.content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(colorSpan, index, index + item.content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(new UnderlineSpan(), index, index + item.content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    int color = AppUtils.getContext().getResources().getColor(R.color.im_color_ui_link_status);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    spannableStringBuilder.setSpan(blueSpan, index, index + item.content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(colorSpan, index, index + item.content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            tvContent.setMovementMethod(new LinkMovementMethod());
            tvContent.setText(spannableStringBuilder);
        } else {
            tvContent.setText(content);
        }
    }

    /**
     * Returns the URL of the first entry whose role equals the current role's appType. It returns
     * null when there is no config, no role, an empty list or no match.
     */
    public static String getTargetUrl(List<MsgTargetUrl> datas) {
        if (EIMClient.getEimConfig() != null) {
            EIMRoleModel.EIMRoleType roleType = EIMUserManager.INT().getCurrentRoleType();
            if (roleType == null) {
                return null;
            }
            if (!CollectionUtils.isNotEmpty(datas)) {
                return null;
            }
            for (MsgTargetUrl msgTargetUrl : datas) {
                if (msgTargetUrl.getRole() == roleType.appType) {
                    return msgTargetUrl.getUrl();
                }
            }
        }
        return null;
    }

    /**
     * Entries without an app name match on role alone. Entries with one must also upper-case to
     * the current app type name, so list order decides which matching entry wins.
     */
    public static String getTargetUrl2(List<MsgTargetUrl2> datas) {
        if (EIMClient.getEimConfig() != null) {
            EIMRoleModel.EIMRoleType roleType = EIMUserManager.INT().getCurrentRoleType();
            String appName = AppNameTypeManager.getInstance().getCurrentType().name;
            if (roleType == null) {
                return null;
            }
            if (!CollectionUtils.isNotEmpty(datas)) {
                return null;
            }
            for (MsgTargetUrl2 msgTargetUrl : datas) {
                String currentAppName = msgTargetUrl.getAppName();
                if (TextUtils.isEmpty(currentAppName)) {
                    if (msgTargetUrl.getRole() == roleType.appType) {
                        return msgTargetUrl.getUrl();
                    }
                } else {
                    if (msgTargetUrl.getRole() == roleType.appType && appName.equals(currentAppName.toUpperCase())) {
                        return msgTargetUrl.getUrl();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Falls back to the default when the map is null, the key is empty, or the stored value is
     * missing or null.
     */
    public static <T> T getMapValue(Map<String, T> map, String key, T defautlt) {
        if (map == null || TextUtils.isEmpty(key)) {
            return defautlt;
        }
        T value = map.get(key);
        if (value != null) {
            return value;
        } else {
            return defautlt;
        }
    }

    /**
     * On a miss, or on a stored null, the default is written into the map and returned. The map
     * must not be null.
     */
    public static <T> T getOrInitMapValue(Map<String, T> map, String key, T defautlt) {
        T value = map.get(key);
        if (value != null) {
            return value;
        } else {
            map.put(key, defautlt);
            return defautlt;
        }
    }

    /**
     * Uses the same role and app-name matching as getTargetUrl2, but returns the matching protocol
     * object itself.
     */
    public static <T extends MultiTerminalProtocol> T getTargetObject(List<T> datas) {
        if (EIMClient.getEimConfig() != null) {
            EIMRoleModel.EIMRoleType roleType = EIMUserManager.INT().getCurrentRoleType();
            String appName = AppNameTypeManager.getInstance().getCurrentType().name;
            if (roleType == null) {
                return null;
            }
            if (!CollectionUtils.isNotEmpty(datas)) {
                return null;
            }
            for (T msgTargetUrl : datas) {
                String currentAppName = msgTargetUrl.appName;
                if (TextUtils.isEmpty(currentAppName)) {
                    if (msgTargetUrl.role == roleType.appType) {
                        return msgTargetUrl;
                    }
                } else {
                    if (msgTargetUrl.role == roleType.appType && appName.equals(currentAppName.toUpperCase())) {
                        return msgTargetUrl;
                    }
                }
            }
        }
        return null;
    }
}
