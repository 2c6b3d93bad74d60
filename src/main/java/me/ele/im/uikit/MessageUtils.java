/*
 * Collects static helpers for the chat screen: read and unread labels, preview text for custom
 * messages, and senders for text, audio, image, video, location, reminder and custom messages.
 * Each sender builds an EIMMessage with EIMMessageBuilder, sets the extras as its remote extension
 * (and, for media, a local extension), then calls the message service. Most send paths catch
 * exceptions, log them and count them instead of rethrowing them. Image and video sends go through
 * Transfer, TransferEx or TransferVideo, which copy or download the media on a new single-thread
 * executor, compress images, and then call the private send methods once per target conversation.
 */
package me.ele.im.uikit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMDownloadFileListener;
import com.alibaba.dingpaas.aim.AIMDownloadFileParam;
import com.alibaba.dingpaas.aim.AIMImageSizeType;
import com.alibaba.dingpaas.aim.AIMMediaAuthInfo;
import com.alibaba.dingpaas.aim.AIMMediaAuthScene;
import com.alibaba.dingpaas.aim.AIMModule;
import com.alibaba.dingpaas.aim.AIMMsgMediaAuthInfo;
import com.alibaba.dingpaas.base.DPSError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.im.base.EIMClient;
import me.ele.im.base.constant.EIMConversationTypeEnum;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.entity.MsgTargetUrl2;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.log.EIMLogManager;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageBuilder;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.mist.MistUtils;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.utils.ApfUtils;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.base.utils.TransferUtils;
import me.ele.im.uikit.constants.UIConstants;
import me.ele.im.uikit.internal.Utils;
import me.ele.im.uikit.io.FileDownloadManager;
import me.ele.im.uikit.io.FileUploadManager;
import me.ele.im.uikit.io.ImageCompressTask;
import me.ele.im.uikit.message.model.AutoConsultBean;
import me.ele.im.uikit.message.model.CustomMessage;
import me.ele.im.uikit.message.model.IMCardOderInfo;
import me.ele.im.uikit.message.model.LeaveInfoMessage;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.MistMessage;
import me.ele.im.uikit.message.model.MultiTextMessage;
import me.ele.im.uikit.message.model.NoticeMessage;
import me.ele.im.uikit.message.model.ShopInfoBean;
import me.ele.im.uikit.message.model.SystemMultiTextMessage;
import me.ele.im.uikit.message.model.TemplateTextBean;
import me.ele.im.uikit.video.VideoUtils;

public class MessageUtils {

    /**
     * Log tag, the simple class name "MessageUtils".
     */
    private static final String TAG = MessageUtils.class.getSimpleName();

    /**
     * 生成消息的已读或未读提示
     */
    public static String generateReadIndicator(MemberManager memberManager, Message message) {
        // An empty string means no indicator. It is returned for a null message, a received
        // message, a status other than 3 or -1, and a message without a raw message.
        if (message == null) {
            return "";
        }
        if (!message.isDirectionSend()) {
            return "";
        }
        if (message.getStatus() != 3 && message.getStatus() != -1) {
            return "";
        }

        EIMMessage rawMsg = message.getRawMessage();
        if (rawMsg == null) {
            return "";
        }

        // With more than two receivers the label gets the "全部" (all) prefix. For example, 3
        // receivers who have all read the message give "全部已读", while 2 give just "已读".
        String allStr = rawMsg.getReceiverNums() > 2 ? "全部" : "";

        // The read time is kept in the conversation's local extension under "last_read_time", with
        // "0" given as the default argument. The stored text must parse as a long, otherwise
        // Long.valueOf throws out of this method.
        String localExt = rawMsg.getConversation().getLocalExt("last_read_time", "0");
        long readTime = Long.valueOf(localExt);

        if (rawMsg.isAllReceiverReaded()) {
            // When everyone has read this message and it is newer than the stored time, its create
            // time becomes the new marker. Older messages then show as read through the readTime
            // check in the else branch. A single-receiver message never moves the marker. An
            // uninitialised SDK only prints the stack trace, and the label is still returned.
            if (rawMsg.getReceiverNums() > 1 && readTime < rawMsg.getCreateTime()) {
                Map<String, String> localExtMap = new HashMap<>();
                localExtMap.put("last_read_time", "" + rawMsg.getCreateTime());
                try {
                    EIMClient.getConversationService().updateLocalExt(rawMsg.getConversation(), localExtMap);
                } catch (SDKNotInitException e) {
                    e.printStackTrace();
                }
            }
            return allStr + "已读";
        } else {
            // A message that is not yet marked all-read still counts as read when it is no newer
            // than the stored read time.
            if (readTime >= rawMsg.getCreateTime()) {
                return allStr + "已读";
            }

            // Plain "未读" (unread) is shown when the unread count equals receivers minus one and
            // the chat either has exactly 2 receivers or the current conversation is SINGLE;
            // otherwise the count is shown. For example, 5 receivers with 4 unread in a group
            // gives "4人未读", and 2 receivers with 1 unread gives "未读".
            return rawMsg.getReceiverNums() - 1 == rawMsg.getUnReadCount()
                && (rawMsg.getReceiverNums() == 2
                 || EIMConvManager.getInstance().getConversation().getType() == EIMConversationTypeEnum.SINGLE) ?
                   "未读" : String.format("%s人未读", rawMsg.getUnReadCount());

        }
    }

    /**
     * The message must not be null. Only message types 0, 1, 2 and 5 count as content messages;
     * every other type returns false.
     */
    public static boolean isContentMessage(Message message) {
        int type = message.getMessageType();
        return type == 0
               || type == 1
               || type == 2
               || type == 5;
    }


    /**
     * Builds a local ILLEGAL notice whose text says the input contains sensitive words and cannot
     * be sent yet. Nothing is sent here.
     */
    static NoticeMessage createIllegalMessage() {
        return new NoticeMessage("您输入的消息包含敏感词, 暂不能发送",
                                 NoticeMessage.NoticeType.ILLEGAL);
    }


    /**
     * The key is "last_read_time" directly followed by the conversation id, so id "c1" gives
     * "last_read_timec1". A null message gives "". This key is not the bare "last_read_time" key
     * that generateReadIndicator reads.
     */
    public static String getLastReadKey(EIMMessage eimMessage) {
        if (eimMessage == null) {
            return "";
        }
        return "last_read_time" + eimMessage.getConvId();
    }


    /**
     * Compares year, month and day of month of two epoch-millisecond times using the
     * default-time-zone Calendar; the time of day is ignored. For example, 23:59 and 00:01 of the
     * next day give false, while 00:01 and 23:59 of the same day give true.
     */
    public static boolean isSameDay(long date1, long date2) {
        Calendar calendarA = Calendar.getInstance();
        calendarA.setTime(new Date(date1));

        int yearA = calendarA.get(Calendar.YEAR);
        int monthA = calendarA.get(Calendar.MONTH);
        int dateA = calendarA.get(Calendar.DATE);

        Calendar calendarB = Calendar.getInstance();
        calendarB.setTime(new Date(date2));

        int yearB = calendarB.get(Calendar.YEAR);
        int monthB = calendarB.get(Calendar.MONTH);
        int dateB = calendarB.get(Calendar.DATE);

        return yearA == yearB && monthA == monthB && dateA == dateB;
    }


    /**
     * Reads an adapter class name from the intent, loads it through the given EIMClassLoader with
     * argExtras, and creates it with its no-argument constructor. It returns null when the name is
     * empty or when loading, instantiating or casting fails, so a null result must be handled.
     */
    static EIMMessageListViewAdapter provideMessageListViewAdapter(final EIMClassLoader classLoader,
                                                                   final Intent intent,
                                                                   final Bundle argExtras) {
        String clazzName = intent.getStringExtra("me.ele.im.extra.MESSAGE_LISTVIEW_ADAPTER ");
        if (!TextUtils.isEmpty(clazzName)) {
            try {

                Class<?> clazz = classLoader.loadClass(argExtras, clazzName);
                return (EIMMessageListViewAdapter) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Sends plain text with conversation type UNDEF, no @-map, no member id list and the client's
     * current SDK version. A null extras map is replaced by an empty one, so setRemoteExt and
     * sendMessage never receive null extras.
     */
    public static void sendText(final String eimUserId, final String conversationId, final String text, Map<String, String> extras) {
        if (extras == null) {
            extras = new HashMap<>();
        }

        final EIMMessage msg = EIMMessageBuilder.createTextMessage(conversationId, EIMConversationTypeEnum.UNDEF, text, null, extras, null);

        try {
            // The extras become the message's remote extension and are also passed to sendMessage.
            // Any failure is logged, counted as "SendMessageFail" and not rethrown, so the caller
            // gets no error signal.
            EIMClient.getMessageService().setRemoteExt(msg, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, conversationId, EIMConversationTypeEnum.UNDEF, EIMClient.getImSdkVer(), msg, extras);
        } catch (final Exception e) {
            LogMsg.buildMsg(String.format("[sendMessage] onException, conversationId: %s", conversationId), e)
                .tag(TAG).e().submit();
            // The anonymous HashMap subclass fills the counter fields in an instance initializer.
            // It reads msg, conversationId and e, which are captured as final from this scope.
            ApfUtils.logCount("SendMessageFail", null, new HashMap<String, Object>() {
                {
                    put("cid", conversationId);
                    put("sendMessage", msg.toString());
                    put("msg", String
                        .format("[sendMessage] onException, conversationId: %s",
                                conversationId));
                    put("exception", e.toString());
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Convenience overload that supplies the client's current SDK version.
     */
    public static void sendText(final String eimUserId, final String conversationId, final EIMConversationTypeEnum type, final String text, Map<String, String> extras, boolean isRead, final HashMap<EIMUserId, String> atMap) {
        sendText(eimUserId, conversationId, type, EIMClient.getImSdkVer(), text, extras, isRead, atMap);
    }


    /**
     * Full text send: builds a text message with the @-map, the extras and the current group
     * member ids, then sends it with the given type and SDK version.
     */
    public static void sendText(final String eimUserId,
                                final String conversationId,
                                final EIMConversationTypeEnum type,
                                final EIMSdkVer ver,
                                final String text,
                                Map<String, String> extras,
                                boolean isRead,
                                final HashMap<EIMUserId, String> atMap) {

        // new ArrayList copies the member ids at this moment, so later changes in MemberManager do
        // not alter the list handed to the builder.
        final EIMMessage msg = EIMMessageBuilder.createTextMessage(conversationId, type, text, atMap, extras, new ArrayList<>(MemberManager.INT().getGroupAIMUserIds()));
        try {
            EIMClient.getMessageService().setRemoteExt(msg, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, conversationId, type, ver, msg, extras);
        } catch (final Exception e) {
            LogMsg.buildMsg(String.format("[sendMessage] onException, conversationId: %s",
                                          conversationId), e)
                .tag(TAG).e().submit();
            ApfUtils.logCount("SendMessageFail", null, new HashMap<String, Object>() {
                {
                    put("cid", conversationId);
                    put("sendMessage", msg.toString());
                    put("msg", String
                        .format("[sendMessage] onException, conversationId: %s",
                                conversationId));
                    put("exception", e.toString());
                    // Unlike the short overload's record, this failure record also keeps the SDK
                    // version used for the send.
                    put("version", ver);
                }
            });
            e.printStackTrace();
        }

    }

    /**
     * Sends a voice message built from the file's absolute path and the given length. The extras
     * reach the message only through setRemoteExt and sendMessage. Failures are printed, logged
     * and counted under "SendMessageFail" with the current SDK version.
     */
    static void sendAudio(final String eimUserId, FileUploadManager uploadManager, final String
        cid, final EIMConversationTypeEnum type, final String shardingKey, final File
        file, final long length, Map<String, String> extras) {

        EIMLogUtil.d("MessageUtils", "auto path : " + file.getAbsolutePath());
        // The file must be non-null, because its path is read here, outside the try block.
        final EIMMessage eimMessage = EIMMessageBuilder.createAudioMessage(file.getAbsolutePath(), length, null, new ArrayList<>(MemberManager.INT().getGroupAIMUserIds()));
        try {
            EIMClient.getMessageService().setRemoteExt(eimMessage, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, cid, type, eimMessage, extras);
        } catch (final Exception e) {
            LogMsg.buildMsg(TAG + "sendAudio", e).e().submit();
            e.printStackTrace();
            ApfUtils.logCount("SendMessageFail", null, new HashMap<String, Object>() {
                {
                    put("cid", cid);
                    put("sendMessage", eimMessage.toString());
                    put("msg", String.format("[sendMessage] onException, conversationId: %s", cid));
                    put("exception", e.toString());
                    put("version", EIMClient.getImSdkVer().version);
                }
            });
        }
    }

    /**
     * Returns at once. Transfer.run moves copying, compressing and sending onto a new background
     * thread, so the image is sent later or not at all, and no result is reported to the caller.
     */
    public static void sendImage(String eimUserId, FileUploadManager uploadManager, String conversationId, EIMConversationTypeEnum type, String shardingKey, Context context, Uri uri, Map<String, String> extras) {
        new Transfer(eimUserId, uploadManager, conversationId, type, shardingKey, context, uri, extras).run();
    }

    /**
     * Uses the client's current SDK version.
     */
    static void sendReminder(final String eimUserId, String cid, EIMConversationTypeEnum type, Map<String, String> extras, Map<String, String> msgExt) {
        sendReminder(eimUserId, cid, type, EIMClient.getImSdkVer(), extras, msgExt);
    }

    /**
     * Sends a reminder as an ELE_REMINDER custom message whose payload is msgExt.toString(). For
     * example, a HashMap holding orderId=1 yields "{orderId=1}". msgExt must be non-null, because
     * toString runs before the try block.
     */
    static void sendReminder(final String eimUserId, final String cid, final EIMConversationTypeEnum type, final EIMSdkVer ver, Map<String, String> extras, Map<String, String> msgExt) {

        final EIMMessage msg = EIMMessageBuilder.createCustomMessage(cid, EIMMessage.CustomType.ELE_REMINDER.getValue(), msgExt.toString(), extras, new ArrayList<>(MemberManager.INT().getGroupAIMUserIds()));
        try {
            EIMClient.getMessageService().setRemoteExt(msg, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, cid, type, ver, msg, extras);
        } catch (final Exception e) {
            LogMsg.buildMsg("sendReminder", e).tag(TAG).e().submit();
            // Besides the tagged log, the error is reported through EIMLogManager with an empty
            // Throwable and counted as "SendRemindFail".
            EIMLogManager.getInstance().reportIMError(String.format("[sendReminder] onException, conversationId: %s", cid), new Throwable(""));
            ApfUtils.logCount("SendRemindFail", null, new HashMap<String, Object>() {
                {
                    put("msg", String.format("[sendReminder] onException, conversationId: %s", cid));
                    put("exception", e.toString());
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Sends an already local image for TransferEx. The builder gets the conversation id directly
     * and a null member list, unlike the private sendImage below.
     */
    private static void sendImageEx(final String eimUserId,
                                    final String conversationId,
                                    final EIMConversationTypeEnum conversationType,
                                    final String shardingKey,
                                    final File imageFile,
                                    final int imageWidth,
                                    final int imageHeight,
                                    Map<String, String> extras) {
        EIMLogUtil
            .d("sendImage",
               String.format("imageWidth[%d]-imageHeight[%d]", imageWidth, imageHeight));

        // The local extension records the pixel size and absolute path of the file on this device.
        // It is applied before the remote extension and before the send.
        Map<String, String> localExt = new HashMap<>();
        localExt.put("local_pic_width", String.valueOf(imageWidth));
        localExt.put("local_pic_height", String.valueOf(imageHeight));
        localExt.put("local_pic_url", imageFile.getAbsolutePath());

        final EIMMessage eimMessage = EIMMessageBuilder.createImgMessageEx(conversationId, imageFile.getAbsolutePath(), imageFile.getName(), imageWidth, imageHeight, imageFile.length(), extras, null);
        try {
            EIMClient.getMessageService().setLocalExt(eimMessage, localExt);
            EIMClient.getMessageService().setRemoteExt(eimMessage, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, conversationId, conversationType, eimMessage, extras);
        } catch (final Exception e) {
            LogMsg.buildMsg("sendImage", e).tag(TAG).e().submit();
            ApfUtils.logCount("SendMessageFail", null, new HashMap<String, Object>() {
                {
                    put("cid", conversationId);
                    put("sendMessage", eimMessage.toString());
                    put("msg", String.format("[sendMessage] onException, conversationId: %s", conversationId));
                    put("exception", e.toString());
                    put("version", EIMClient.getImSdkVer().version);
                }
            });
        }
    }

    /**
     * Sends a location message whose two sizes are 122dp and 246dp, converted by Utils.dp2px with
     * the app context. The conversation type passed to sendMessage is null. Building happens
     * inside the try as well, so any failure, including a builder error, is logged and counted as
     * "EIMSendLocationFail".
     */
    static void sendLocation(String eimUserId, final String conversationId, String title, double latitude, double longitude, String detail, Map<String, String> extras) {

        LogMsg.buildMsg("MessageUtils sendLocation: ", conversationId, title, latitude, longitude, detail, extras).i().submit();
        try {
            Context context = AppContext.singleton().getContext();
            int dp2px = Utils.dp2px(context, 246.0f);
            EIMMessage locationMessage = EIMMessageBuilder.getLocationMessage(title, Utils.dp2px(context, 122.0f), dp2px, latitude, longitude, detail, new ArrayList<>(MemberManager.INT().getGroupAIMUserIds()));
            EIMClient.getMessageService().setRemoteExt(locationMessage, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, conversationId, null, locationMessage, extras);
        } catch (Exception e) {
            e.printStackTrace();
            LogMsg.buildMsg("MessageUtils sendLocation", e).tag(TAG).e().submit();
            ApfUtils.logCount("EIMSendLocationFail", null, new HashMap<String, Object>() {
                {
                    put("msg", String.format("[sendLocation] onException, conversationId: %s", conversationId));
                    put("exception", e.toString());
                }
            });
        }
    }

    /**
     * Turns a multi-text message into plain preview text by filling its "%s" placeholders with the
     * click items' texts. It returns "" for a null message or empty content, and the raw content
     * when the click list is null. For example, "Call %s or %s" with items "A" and "B" gives "Call
     * A or B".
     */
    public static String buildMultiTextContent(MultiTextMessage multiTextMessage) {
        if (multiTextMessage == null) {
            return "";
        }
        String content = multiTextMessage.getContent();
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        List<MultiTextMessage.TextClickItem> clickMsgList = multiTextMessage.getClickMsgList();
        if (clickMsgList != null) {
            for (MultiTextMessage.TextClickItem textClickItem : clickMsgList) {
                // Each click item fills the next "%s" in order; extra items beyond the
                // placeholders change nothing, and missing items leave "%s" in the text.
                // The item's content is quoted, so a "$" or "\" in it is inserted as written.
                content = content.replaceFirst("%s", java.util.regex.Matcher.quoteReplacement(textClickItem.content));
            }
        }
        return content;
    }

    /**
     * Sends a shop card. The bean is serialized to JSON as the ELE_SHOP_INFO payload and sent as
     * MULTI with SDK_2_0, whatever the client's current version. The builder gets null extras; the
     * extras reach the message only through setRemoteExt and sendMessage.
     */
    public static void sendShopInfo(final String eimUserId,
                                    final String cid,
                                    ShopInfoBean shopInfoBean,
                                    Map<String, String> extras) {

        LogMsg.buildMsg("MessageUtils sendShopInfo: " + cid + ", bean: " + shopInfoBean).i().submit();

        // The payload is built before the try, so a serialization error reaches the caller.
        final EIMMessage msg = EIMMessageBuilder.createCustomMessage(cid, EIMMessage.CustomType.ELE_SHOP_INFO.getValue(), GsonUtils.singleton().toJson(shopInfoBean), null, new ArrayList<>(MemberManager.INT().getGroupAIMUserIds()));
        try {
            EIMClient.getMessageService().setRemoteExt(msg, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, cid, EIMConversationTypeEnum.MULTI, EIMSdkVer.SDK_2_0, msg, extras);
        } catch (final Exception e) {
            // Failures are reported through EIMLogManager and counted as "EIMSendShopFail"
            // together with the bean's text form.
            EIMLogManager.getInstance().reportIMError(String.format("[sendShopInfo] onException, conversationId: %s", cid), new Throwable(""));
            ApfUtils.logCount("EIMSendShopFail", null, new HashMap<String, Object>() {
                {
                    put("msg", String.format("[sendShopInfo] onException, conversationId: %s", cid));
                    put("exception", e.toString());
                    put("bean", String.valueOf(shopInfoBean));
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Same flow as sendShopInfo but with type ELE_AUTO_CONSULT. Failures are logged and reported
     * but not counted.
     */
    public static void sendAutoConsult(final String eimUserId,
                                       final String cid,
                                       AutoConsultBean autoConsultBean,
                                       Map<String, String> extras) {

        LogMsg.buildMsg("MessageUtils sendAutoConsult: " + cid + ", bean: " + autoConsultBean)
            .i().submit();

        final EIMMessage msg = EIMMessageBuilder.createCustomMessage(cid, EIMMessage.CustomType.ELE_AUTO_CONSULT.getValue(), GsonUtils.singleton().toJson(autoConsultBean), null, new ArrayList<>(MemberManager.INT().getGroupAIMUserIds()));
        try {
            EIMClient.getMessageService().setRemoteExt(msg, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, cid, EIMConversationTypeEnum.MULTI, EIMSdkVer.SDK_2_0, msg, extras);
        } catch (final Exception e) {
            LogMsg.buildMsg("sendAutoConsult", e).tag(TAG).e().submit();
            EIMLogManager.getInstance().reportIMError(String.format("[sendAutoConsult] onException, conversationId: %s", cid), new Throwable(""));
            e.printStackTrace();
        }
    }

    /**
     * Sends the card carried by bean as an ELE_TEMPLATE_TEXT message. bean must be non-null, and a
     * null card sends and logs nothing.
     */
    public static void sendIMCardOderInfo(final String eimUserId,
                                          final String cid,
                                          IMCardOderInfo bean,
                                          Map<String, String> extras) {

        TemplateTextBean templateTextBean = bean.getSendCard();
        if (templateTextBean != null) {
            // The first dispatch model with role 10 sets the card's schemaUrl before
            // serialization, so the sent JSON carries that URL. With no match, schemaUrl keeps its
            // earlier value. The loop runs outside the try, so urlDispatchModels must be non-null.
            for (MsgTargetUrl2 model : templateTextBean.urlDispatchModels) {
                if (model.getRole() == 10) {
                    templateTextBean.schemaUrl = model.getUrl();
                    break;
                }
            }
            final EIMMessage msg = EIMMessageBuilder.createCustomMessage(cid, EIMMessage.CustomType.ELE_TEMPLATE_TEXT.getValue(), GsonUtils.singleton().toJson(templateTextBean), null, new ArrayList<>(MemberManager.INT().getGroupAIMUserIds()));
            try {
                EIMClient.getMessageService().setRemoteExt(msg, extras);
                EIMClient.getMessageService().sendMessage(eimUserId, cid, EIMConversationTypeEnum.MULTI, EIMSdkVer.SDK_2_0, msg, extras);
            } catch (final Exception e) {
                // Failures are logged, reported and counted with the same "sendShopInfo" texts and
                // "EIMSendShopFail" counter that sendShopInfo uses, plus the bean's text form.
                LogMsg.buildMsg("sendShopInfo", e).tag(TAG).e().submit();
                EIMLogManager.getInstance().reportIMError(String.format("[sendShopInfo] onException, conversationId: %s", cid), new Throwable(""));
                ApfUtils.logCount("EIMSendShopFail", null, new HashMap<String, Object>() {
                    {
                        put("msg", String.format("[sendShopInfo] onException, conversationId: %s", cid));
                        put("exception", e.toString());
                        put("bean", String.valueOf(bean));
                    }
                });
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a template text with bean.getJson() as the payload instead of serializing the bean
     * here. bean must be non-null because it is read before the try. The message goes out as MULTI
     * with SDK_2_0, and failures are counted as "EIMSendTemplateTextFail".
     */
    public static void sendTemplateText(final String eimUserId, final String cid, TemplateTextBean bean, Map<String, String> extras) {
        LogMsg.buildMsg("MessageUtils sendTemplateText: " + cid + ", bean: " + bean).i().submit();

        final EIMMessage msg = EIMMessageBuilder
            .createCustomMessage(cid, EIMMessage.CustomType.ELE_TEMPLATE_TEXT.getValue(),
                                 bean.getJson(),
                                 null, new ArrayList<>(MemberManager.INT().getGroupAIMUserIds()));


        try {
            EIMClient.getMessageService().setRemoteExt(msg, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, cid,
                                                      EIMConversationTypeEnum.MULTI,
                                                      EIMSdkVer.SDK_2_0, msg, extras);
        } catch (final Exception e) {
            LogMsg.buildMsg("sendTemplateText", e).tag(TAG).e().submit();
            EIMLogManager.getInstance().reportIMError(String.format(
                "[sendTemplateText] onException, conversationId: %s", cid), new Throwable(""));
            ApfUtils.logCount("EIMSendTemplateTextFail", null, new HashMap<String, Object>() {
                {
                    put("msg", String.format(
                        "[sendTemplateText] onException, conversationId: %s", cid));
                    put("exception", e.toString());
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * The multiText string is used as the ELE_MULTI_TEXT payload exactly as given.
     * getCustomContent later parses such payloads as MultiTextMessage JSON to build previews.
     */
    public static void sendMultiText(final String eimUserId, final String cid, String multiText, Map<String, String> extras) {
        LogMsg.buildMsg("MessageUtils sendMultiText: " + cid + ", bean: " + multiText).i().submit();

        final EIMMessage msg = EIMMessageBuilder.createCustomMessage(cid, EIMMessage.CustomType.ELE_MULTI_TEXT.getValue(), multiText, null, new ArrayList<>(MemberManager.INT().getGroupAIMUserIds()));
        try {
            EIMClient.getMessageService().setRemoteExt(msg, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, cid, EIMConversationTypeEnum.MULTI, EIMSdkVer.SDK_2_0, msg, extras);
        } catch (final Exception e) {
            LogMsg.buildMsg("sendMultiText", e).tag(TAG).e().submit();
            EIMLogManager.getInstance().reportIMError(String.format("[sendMultiText] onException, conversationId: %s", cid), new Throwable(""));
            ApfUtils.logCount("EIMSendMultiTextFail", null, new HashMap<String, Object>() {
                {
                    put("msg", String.format("[sendMultiText] onException, conversationId: %s", cid));
                    put("exception", e.toString());
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Sends the compressed image produced by Transfer. The builder gets the file's path, name,
     * pixel size, byte length, extras and the member ids, while the conversation id and type go
     * only to sendMessage.
     */
    private static void sendImage(final String eimUserId, final FileUploadManager uploadManager,
                                  final String conversationId,
                                  final EIMConversationTypeEnum conversationType,
                                  final String shardingKey,
                                  final File imageFile,
                                  final int imageWidth,
                                  final int imageHeight,
                                  Map<String, String> extras) {
        EIMLogUtil
            .d("sendImage",
               String.format("imageWidth[%d]-imageHeight[%d]", imageWidth, imageHeight));

        // The width, height and absolute path are stored under the local_pic_* keys and set as the
        // local extension before the remote extension and the send.
        Map<String, String> localExt = new HashMap<>();
        localExt.put("local_pic_width", String.valueOf(imageWidth));
        localExt.put("local_pic_height", String.valueOf(imageHeight));
        localExt.put("local_pic_url", imageFile.getAbsolutePath());

        // imageFile.length() is the byte size on disk, or 0 if the file does not exist.
        final EIMMessage eimMessage = EIMMessageBuilder.createImgMessage(imageFile.getAbsolutePath(), imageFile.getName(), imageWidth, imageHeight, imageFile.length(), extras, new ArrayList<>(MemberManager.INT().getGroupAIMUserIds()));
        try {
            EIMClient.getMessageService().setLocalExt(eimMessage, localExt);
            EIMClient.getMessageService().setRemoteExt(eimMessage, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, conversationId, conversationType, eimMessage, extras);
        } catch (final Exception e) {
            LogMsg.buildMsg("sendImage", e).tag(TAG).e().submit();
            e.printStackTrace();
            ApfUtils.logCount("SendMessageFail", null, new HashMap<String, Object>() {
                {
                    put("cid", conversationId);
                    put("sendMessage", eimMessage.toString());
                    put("msg", String.format("[sendMessage] onException, conversationId: %s", conversationId));
                    put("exception", e.toString());
                    put("version", EIMClient.getImSdkVer().version);
                }
            });
        }
    }


    /**
     * Sends a copied video with its pixel size, cover file and duration. The local extension keeps
     * the absolute paths of the video and cover under local_video_url and local_video_cover_url.
     * Both files must be non-null, because their paths are read before the try.
     */
    private static void sendVideo(final String eimUserId,
                                  final String conversationId,
                                  final EIMConversationTypeEnum conversationType,
                                  final File videoFile,
                                  final int videoWidth,
                                  final int videoHeight,
                                  final File coverFile,
                                  final long second,
                                  Map<String, String> extras) {
        EIMLogUtil
            .d("sendVideo",
               String.format("videoWidth[%d]-videoHeight[%d]", videoWidth, videoHeight));

        Map<String, String> localExt = new HashMap<>();
        localExt.put("local_video_url", videoFile.getAbsolutePath());
        localExt.put("local_video_cover_url", coverFile.getAbsolutePath());
        // The video's duration goes to the builder as the second argument-derived value passed in,
        // alongside the cover's absolute path and the current member ids.
        final EIMMessage eimMessage =
            EIMMessageBuilder.createVideoMessage(videoFile.getAbsolutePath(),
                                                 videoFile.getName(),
                                                 videoWidth,
                                                 videoHeight,
                                                 coverFile.getAbsolutePath(),
                                                 second, new ArrayList<>(MemberManager.INT().getGroupAIMUserIds()));

        try {
            EIMClient.getMessageService().setLocalExt(eimMessage, localExt);
            EIMClient.getMessageService().setRemoteExt(eimMessage, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, conversationId, conversationType, eimMessage, extras);
        } catch (final Exception e) {
            LogMsg.buildMsg("sendVideo", e).tag(TAG).e().submit();
            e.printStackTrace();
            ApfUtils.logCount("SendMessageFail", null, new HashMap<String, Object>() {
                {
                    put("cid", conversationId);
                    put("sendMessage", eimMessage.toString());
                    put("msg", String.format("[sendMessage] onException, conversationId: %s", conversationId));
                    put("exception", e.toString());
                    put("version", EIMClient.getImSdkVer().version);
                }
            });

        }
    }

    /**
     * Sends a custom message whose type is first mapped by TransferUtils.CustomTypeIM1ToIM2 from
     * customType's value. The content and extras pass through unchanged, and failures are counted
     * as "SendMessageFail".
     */
    static void sendCustomForIM1ToIM2(final String eimUserId, final String conversationId, final EIMConversationTypeEnum type, EIMMessage.CustomType customType, String content, Map<String, String> extras) {

        final EIMMessage msg = EIMMessageBuilder.createCustomMessage(conversationId, TransferUtils.CustomTypeIM1ToIM2(customType.getValue()), content, extras, new ArrayList<>(MemberManager.INT().getGroupAIMUserIds()));
        try {
            EIMClient.getMessageService().setRemoteExt(msg, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, conversationId, type, msg, extras);
        } catch (Exception e) {
            LogMsg.buildMsg(String.format("[sendCustom] onException, conversationId: %s", conversationId), e).tag(TAG).e().submit();
            ApfUtils.logCount("SendMessageFail", null, new HashMap<String, Object>() {
                {
                    put("cid", conversationId);
                    put("sendMessage", msg.toString());
                    put("msg", String.format("[sendMessage] onException, conversationId: %s", conversationId));
                    put("exception", e.toString());
                    put("version", EIMClient.getImSdkVer().version);
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Sends a custom message with a raw integer type; the String parameter context is passed to
     * the builder as the payload. Failures are logged and counted as "SendMessageFail".
     */
    static void sendCustomMessage(final String eimUserId, final String cid, EIMConversationTypeEnum type, int customType, String context, Map<String, String> extras) {

        final EIMMessage msg = EIMMessageBuilder.createCustomMessage(cid, customType, context, extras, new ArrayList<>(MemberManager.INT().getGroupAIMUserIds()));
        try {
            EIMClient.getMessageService().setRemoteExt(msg, extras);
            EIMClient.getMessageService().sendMessage(eimUserId, cid, type, msg, extras);
        } catch (Exception e) {
            LogMsg.buildMsg(String.format("[sendCustomMessage] onException, conversationId: %s", cid), e).tag(TAG).e().submit();
            ApfUtils.logCount("SendMessageFail", null, new HashMap<String, Object>() {
                {
                    put("cid", cid);
                    put("sendMessage", msg.toString());
                    put("msg", String.format("[sendCustomMessage] onException, conversationId: %s", cid));
                    put("exception", e.toString());
                    put("version", EIMClient.getImSdkVer().version);

                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Resends an existing message to the conversation returned by msg.getConversation(), after
     * setting the extras as its remote extension. Failures are printed, logged and counted as
     * "ResendMessageFail".
     */
    static void resendMessage(final String eimUserId, FileUploadManager uploadManager, final String cid, final EIMMessage msg, Map<String, String> extras) {
        try {
            EIMClient.getMessageService().setRemoteExt(msg, extras);
            EIMClient.getMessageService().resendMessage(eimUserId, msg.getConversation(), msg, extras);
        } catch (final Exception e) {
            LogMsg.buildMsg("resendMessage", e).tag(TAG).e().submit();
            e.printStackTrace();
            ApfUtils.logCount("ResendMessageFail", null, new HashMap<String, Object>() {
                {
                    // Guarded so that a message without a conversation still produces a record
                    // instead of throwing inside the initializer.
                    if (msg.getConversation() != null) {
                        put("cid", msg.getConversation().getId());
                    }
                    put("sendMessage", msg.toString());
                    put("msg", "[sendMessage] onException: " + e.getMessage());
                    put("exception", e.toString());
                    put("version", EIMClient.getImSdkVer().version);
                }
            });
        }
    }

    /**
     * This resend variant catches only SDKNotInitException. Any other exception from setRemoteExt
     * or resendMessage reaches the caller, and no failure counter is written.
     */
    static void resendMessage(final String eimUserId, final String conversationId, final EIMMessage rawMessage, Map<String, String> remoteExt, boolean isRead, List<String> uid) {
        try {
            EIMClient.getMessageService().setRemoteExt(rawMessage, remoteExt);
            EIMClient.getMessageService().resendMessage(eimUserId, rawMessage.getConversation(), rawMessage, remoteExt);
        } catch (SDKNotInitException e) {
            LogMsg.buildMsg("resendMessage", e).tag(TAG).e().submit();
            e.printStackTrace();
        }
    }

    /**
     * Builds a short preview for a custom message. If the content is not an EIMCustomContentImpl
     * or reading its data fails, json stays null and the result is "[未知消息]" (unknown message).
     */
    public static String getCustomContent(EIMMessage eimMessage) {
        String json = null;
        try {
            json = ((EIMCustomContentImpl) eimMessage.getContent()).getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String content = "";
        // Each custom type maps either to a fixed bracketed label or to text taken from its parsed
        // payload. Any empty result at the end falls back to "[未知消息]".
        if (!TextUtils.isEmpty(json)) {
            try {
                int customType = ((EIMCustomContentImpl) eimMessage.getContent()).customType();
                if (customType == EIMMessage.CustomType.ELE_ACTION_SYSTEM.getValue()) {

                    // System action payloads are parsed as NoticeMessage, and the preview is the
                    // notice content.
                    CustomMessage customBean = GsonUtils.singleton().fromJson(json, NoticeMessage.class);
                    if (customBean != null) {
                        content = ((NoticeMessage) customBean).getContent();
                    }
                } else if (customType == EIMMessage.CustomType.ELE_SHOP_INFO.getValue()) {
                    content = "[商品]";
                } else if (customType == EIMMessage.CustomType.ELE_SYSTEM_MULTI_TEXT.getValue()) {
                    // The placeholder label stays if parsing yields null. A parsed message gives
                    // its content first, then the text of the entry chosen by
                    // SystemMultiTextMessage.getSpecifiedMsg when that returns one.
                    content = "[系统消息]";
                    CustomMessage customBean = GsonUtils.singleton().fromJson(json, SystemMultiTextMessage.class);
                    if (customBean != null) {
                        content = ((SystemMultiTextMessage) customBean).getContent();
                        SystemMultiTextMessage.SystemMultiText systemMultiText = SystemMultiTextMessage.getSpecifiedMsg((SystemMultiTextMessage) customBean);
                        if (systemMultiText != null) {
                            content = systemMultiText.content;
                        }
                    }
                } else if (customType == EIMMessage.CustomType.ELE_MULTI_TEXT.getValue()) {
                    // Multi-text payloads reuse buildMultiTextContent, so the preview shows its
                    // placeholders already filled.
                    content = buildMultiTextContent(
                        GsonUtils.singleton().fromJson(json, MultiTextMessage.class));
                } else if (customType == EIMMessage.CustomType.ELE_RED_PACKET.getValue()) {
                    content = "[红包]";
                } else if (customType == EIMMessage.CustomType.ELE_REMINDER.getValue()) {
                    content = "[催单]";
                } else if (customType == EIMMessage.CustomType.ELE_ANNOUNCEMENT.getValue()) {
                    content = "[公告]";
                } else if (customType == EIMMessage.CustomType.ELE_AUTO_CONSULT.getValue()) {
                    // Shows the auto-reply title, keeping the label if parsing yields null. A null
                    // or empty title becomes "[未知消息]" at the end.
                    content = "[自动回复消息]";
                    AutoConsultBean autoConsultBean = GsonUtils.singleton().fromJson(json, AutoConsultBean.class);
                    if (autoConsultBean != null) {
                        content = autoConsultBean.getTitle();
                    }
                } else if (customType == EIMMessage.CustomType.ELE_LEAVE_INFO.getValue()) {
                    // The preview is the short title in brackets, so "Leave" gives "[Leave]".
                    LeaveInfoMessage leaveInfoMessage = GsonUtils.singleton().fromJson(json, LeaveInfoMessage.class);
                    content = '[' + leaveInfoMessage.shortTitle + ']';
                } else if (customType == EIMMessage.CustomType.ELE_TEMPLATE_TEXT.getValue()) {
                    // Template text shows its title in brackets unless it already starts with "[".
                    // So "Coupon" becomes "[Coupon]", "[Coupon]" stays as it is, and an empty
                    // title stays empty.
                    CustomMessage customBean = GsonUtils.singleton().fromJson(json, CustomMessage.class);
                    if (customBean != null) {
                        content = customBean.getTitle();
                    }
                    if (!TextUtils.isEmpty(content) && !content.startsWith("[")) {
                        content = "[" + content + "]";
                    }
                } else if (MistUtils.isMistType(customType)) {
                    MistMessage mistMessage = GsonUtils.singleton().fromJson(json, MistMessage.class);
                    content = mistMessage.shortTitle;
                } else {
                    // Any other custom type falls back to the generic CustomMessage title.
                    CustomMessage customBean = GsonUtils.singleton().fromJson(json, CustomMessage.class);
                    if (customBean != null) {
                        content = customBean.getTitle();
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return TextUtils.isEmpty(content) ? "[未知消息]" : content;
    }

    /**
     * Private constructor: the class is used only through its static members and nested classes.
     */
    private MessageUtils() {
    }


    /**
     * Returns at once. TransferVideo.run copies the video from contentUri and sends it on a new
     * background thread, using coverFile as the cover path and second as the duration.
     */
    public static void sendVideoRunTask(final String imUser, final String conversationId
        , final EIMConversationTypeEnum type
        , final Context context, final Uri contentUri, String coverFile, long second, final Map<String, String> extras) {
        new TransferVideo(imUser, conversationId, type, context, contentUri, coverFile, second, extras).run();
    }


    /**
     * 图片路径
     */
    interface MultiMediaResultCallback {

        /**
         * 获取到展示图的图片路径
         */
        void getPath(String displayImagePath);
    }


    /**
     * Copies a picked image from a content Uri into a new app file, compresses it into a sibling
     * "_sample.jpg" file, and sends it to one conversation or to each id in a list. The
     * constructor used decides which: the list constructor leaves conversationId null, and the
     * other leaves conversationIds null.
     */
    static class Transfer {

        private final FileUploadManager uploadManager;
        private final EIMConversationTypeEnum conversationType;
        private final String shardingKey;
        private final Context context;
        private final Uri contentUri;
        private String conversationId;
        private List<String> conversationIds;
        private Map<String, String> extras;
        private String eimUserId;

        Transfer(String eimUserId, FileUploadManager uploadManager, String conversationId, EIMConversationTypeEnum
            type, String receiverId, Context context, Uri contentUri, Map<String, String> extras) {
            this.uploadManager = uploadManager;
            this.eimUserId = eimUserId;
            this.conversationId = conversationId;
            this.conversationType = type;
            // The receiverId argument is stored as shardingKey and passed unchanged to sendImage.
            this.shardingKey = receiverId;
            this.context = context;
            this.contentUri = contentUri;
            this.extras = extras;
        }

        Transfer(String eimUserId, FileUploadManager uploadManager, List<String> conversationIds, EIMConversationTypeEnum
            type, String receiverId, Context context, Uri contentUri, Map<String, String> extras) {
            this.eimUserId = eimUserId;
            this.uploadManager = uploadManager;
            this.conversationIds = conversationIds;
            this.conversationType = type;
            this.shardingKey = receiverId;
            this.context = context;
            this.contentUri = contentUri;
            this.extras = extras;
        }


        void run() {
            // Each run creates its own single-thread executor, so two images sent in a row are
            // processed on separate threads with no ordering between them.
            final ExecutorService executorService = Executors.newSingleThreadExecutor(Utils.newThreadFactory("Image Transfer Thread"));
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // A null copy ends the task silently with nothing sent. This happens when no
                    // target file could be created, there is no stream, or the copy throws.
                    File localFile = transfer();
                    if (localFile == null) {
                        return;
                    }

                    // The compressed copy sits next to the original. For example, a copy named
                    // IMG_1 produces IMG_1_sample.jpg in the same folder.
                    File displayImage = new File(localFile.getParent(), localFile.getName() + "_sample.jpg");
                    ImageCompressTask task = new ImageCompressTask(localFile, displayImage);
                    try {
                        // Only a successful compression switches the file to the sample. If
                        // compress throws, the uncompressed copy is sent with whatever size the
                        // task reports.
                        task.compress();
                        localFile = displayImage;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A non-empty id list sends the same file once per conversation; otherwise the
                    // single conversationId is used.
                    if (conversationIds != null && conversationIds.size() > 0) {
                        for (String id : conversationIds
                        ) {
                            sendImage(eimUserId, uploadManager, id, conversationType, shardingKey, localFile, task.getOutWidth(), task.getOutHeight(), extras);
                        }
                    } else {
                        sendImage(eimUserId, uploadManager, conversationId, conversationType, shardingKey, localFile, task.getOutWidth(), task.getOutHeight(), extras);
                    }
                }
            });
        }

        /**
         * Streams the Uri's bytes into a new file made by Utils.createFile with prefix "IMG" and
         * returns it. It returns null when the file cannot be created, the resolver gives no
         * stream, or any step throws.
         */
        private File transfer() {
            File destImageFile = Utils.createFile(context, "IMG", "");
            if (destImageFile == null) {
                return null;
            }
            InputStream inputStream = null;
            BufferedOutputStream outputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(contentUri);
                if (inputStream == null) {
                    return null;
                }

                outputStream = new BufferedOutputStream(new FileOutputStream(destImageFile));
                // A 1 KB buffer. read returns -1 at the end of the stream, which ends the loop.
                byte[] buffer = new byte[1024 * 1];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                // Flushes before returning so the buffered bytes reach the file. The finally block
                // then closes both streams, and any close failure is only printed.
                outputStream.flush();
                return destImageFile;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }
    }


    /**
     * Forwards an image that is already in a received Message. It downloads the original-size file
     * through the AIM media service, compresses it, and sends it to each id in conversationIds
     * with sendImageEx. There is no single-id fallback, so a null or empty list sends nothing.
     */
    static class TransferEx {

        private final FileUploadManager uploadManager;
        private final EIMConversationTypeEnum conversationType;
        private final String shardingKey;
        private final Context context;
        private final Message imageMessage;
        private List<String> conversationIds;
        private Map<String, String> extras;
        private final String eimUserId;
        /**
         * Created per instance. It records each downloaded file's path under the media id followed
         * by the size type.
         */
        FileDownloadManager fileDownloadManager;

        TransferEx(String eimUserId, FileUploadManager uploadManager, List<String> conversationIds, EIMConversationTypeEnum
            type, String receiverId, Context context, Message imageMessage, Map<String, String> extras) {
            this.uploadManager = uploadManager;
            this.conversationIds = conversationIds;
            this.conversationType = type;
            this.eimUserId = eimUserId;
            this.shardingKey = receiverId;
            this.context = context;
            this.imageMessage = imageMessage;
            this.extras = extras;
            this.fileDownloadManager = new FileDownloadManager(context);
        }


        public void run() {
            final ExecutorService executorService = Executors.newSingleThreadExecutor(Utils.newThreadFactory("Image Transfer Thread"));
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // 10003 is not 10002, so loadImagePath requests the original-size image. The
                    // compression and sends happen inside this callback, not in the runnable after
                    // loadImagePath returns.
                    loadImagePath(eimUserId, imageMessage, 10003, new MultiMediaResultCallback() {
                        @Override
                        public void getPath(String path) {
                            if (TextUtils.isEmpty(path)) {
                                return;
                            }
                            File localFile;
                            if (path.startsWith("file:")) {
                                Uri uri = Uri.parse(path);
                                localFile = new File(uri.getPath());
                            } else {
                                localFile = new File(path);
                            }

                            // A value that names no existing local file ends the task with nothing
                            // sent. A remote URL handed back after a failed download is one such
                            // value.
                            if (!localFile.exists()) {
                                return;
                            }

                            // Same compression step as in Transfer: on success the sample file is
                            // sent, and on failure the downloaded file is sent.
                            File displayImage = new File(localFile.getParent(), localFile.getName() + "_sample.jpg");
                            ImageCompressTask task = new ImageCompressTask(localFile, displayImage);
                            try {
                                task.compress();
                                localFile = displayImage;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (conversationIds != null && conversationIds.size() > 0) {
                                for (String id : conversationIds
                                ) {
                                    sendImageEx(eimUserId, id, conversationType, shardingKey, localFile, task.getOutWidth(), task.getOutHeight(), extras);
                                }
                            }

                        }
                    });

                }
            });
        }


        /**
         * 加载图片路径
         *
         * @param imageMessage imageMessage
         * @param type         要获取的图片类型
         * @param callback     回调
         */
        void loadImagePath(String eimUserId, final Message imageMessage, final int type,
                           final MultiMediaResultCallback callback) {
            // Without an AIM module for this user nothing is downloaded and the callback is never
            // called, so the forwarding task simply ends.
            AIMModule aimModule = EIMClient.getAIMModule(eimUserId);
            if (aimModule == null) {
                return;
            }
            AIMDownloadFileParam param = new AIMDownloadFileParam();
            try {
                // Builds an authenticated download URL from the image's media id, scoped to this
                // message by its conversation id and message id. Type 10002 asks for the thumbnail
                // size; any other value, such as the 10003 used by run, asks for the original.
                EIMMessageContent.EIMImageContent content = (EIMMessageContent.EIMImageContent) imageMessage.getRawMessage().getContent();
                param = new AIMDownloadFileParam();
                AIMMediaAuthInfo authInfo = new AIMMediaAuthInfo();
                authInfo.scene = AIMMediaAuthScene.MAC_MSG;
                authInfo.msgAuth = new AIMMsgMediaAuthInfo(imageMessage.getRawMessage().getConvId(), imageMessage.getId());
                param.downloadUrl = aimModule.getMediaService()
                    .transferMediaIdToAuthImageUrl(content.getMediaId(), type == 10002 ? AIMImageSizeType.IST_THUMB : AIMImageSizeType.IST_ORIGIN
                        , authInfo);
                // Downloads go to a random UUID name under the app's external "image_cache"
                // folder. When getExternalFilesDir returns null, no path is set.
                File targetPath = AppContext.singleton().getContext().getExternalFilesDir("image_cache");
                if (targetPath != null) {
                    param.path = targetPath.getAbsolutePath() + File.separator + UUID.randomUUID();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            aimModule.getMediaService().downloadFile(param, new AIMDownloadFileListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(long totalSize, long downloadSize) {
                }

                @Override
                public void onSuccess(String localPath) {
                    // A non-empty local path is prefixed with UIConstants.SCHEME_FILE, saved in
                    // fileDownloadManager under mediaId plus type, and handed to the callback; for
                    // example, "m1" and 10003 give the key "m110003". A save error is only
                    // printed.
                    if (!TextUtils.isEmpty(localPath)) {

                        if (fileDownloadManager != null) {
                            try {
                                fileDownloadManager
                                    .saveLocal(imageMessage.getMediaId() + type, UIConstants.SCHEME_FILE + localPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        callback.getPath(UIConstants.SCHEME_FILE + localPath);
                    } else {
                        // An empty local path, like a failed download below, falls back to the
                        // message's own URL.
                        callback.getPath(imageMessage.getUrl());
                    }
                }

                @Override
                public void onCreate(String downloadId) {
                }

                @Override
                public void onFailure(DPSError error) {
                    callback.getPath(imageMessage.getUrl());
                }
            });
        }


    }


    /**
     * Copies a video from a content Uri into a new "VIDEO" app file, reads its pixel size through
     * VideoUtils, and sends it with the given cover path and duration via sendVideo.
     */
    static class TransferVideo {

        private final EIMConversationTypeEnum conversationType;
        private final Context context;
        private final Uri contentUri;
        private List<String> conversationIds;
        /**
         * The duration comes from the constructor's second argument and is passed unchanged to
         * sendVideo.
         */
        private long duration;
        private Map<String, String> extras;
        private String coverFile;
        private String conversationId;
        private String imUser;

        TransferVideo(String imUser, String conversationId, EIMConversationTypeEnum type, Context context,
                      Uri contentUri, String coverFile, long second, Map<String, String> extras) {
            this.imUser = imUser;
            this.conversationId = conversationId;
            this.conversationType = type;
            this.context = context;
            this.contentUri = contentUri;
            this.extras = extras;
            this.duration = second;
            this.coverFile = coverFile;
        }


        void run() {
            // Creates a new single-thread executor per run, as Transfer does, so the caller of run
            // returns immediately.
            final ExecutorService executorService = Executors.newSingleThreadExecutor(Utils.newThreadFactory("Video Transfer Thread"));
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    File videoFile = transfer();
                    if (videoFile == null) {
                        return;
                    }

                    // Width and height are read separately from the copied file, using the keys
                    // "width" and "height".
                    int videoWidth = VideoUtils.getVideoWidthOrHeight(videoFile, "width");
                    int videoHeight = VideoUtils.getVideoWidthOrHeight(videoFile, "height");

                    // Sends once per id when a list is present, otherwise to conversationId. The
                    // cover path string is wrapped in a new File for each send.
                    if (conversationIds != null && conversationIds.size() > 0) {
                        for (String id : conversationIds
                        ) {
                            sendVideo(imUser, id, conversationType, videoFile, videoWidth, videoHeight, new File(coverFile), duration, extras);
                        }
                    } else {
                        sendVideo(imUser, conversationId, conversationType, videoFile, videoWidth, videoHeight, new File(coverFile), duration, extras);
                    }
                }
            });
        }

        /**
         * Same byte copy as Transfer.transfer, but into a file created with prefix "VIDEO". It
         * returns null on any failure, and both streams are closed in finally.
         */
        private File transfer() {
            File destImageFile = Utils.createFile(context, "VIDEO", "");
            if (destImageFile == null) {
                return null;
            }
            InputStream inputStream = null;
            BufferedOutputStream outputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(contentUri);
                if (inputStream == null) {
                    return null;
                }

                outputStream = new BufferedOutputStream(new FileOutputStream(destImageFile));
                byte[] buffer = new byte[1024 * 1];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
                return destImageFile;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }
    }
}
