/*
 * Builds the text the IM screens show: getLastContent turns a message's create type and content
 * type into a one-line session preview, and getMessageTimeNew turns a millisecond timestamp into a
 * relative label. getMessageTimeNew picks its format by calling isSameDay, isSameWeek and
 * getWeekOfDate in turn, all against the device's default calendar. isAtMe checks the current
 * user's id against a message's at-list, and the remaining helpers normalise an avatar URL and
 * classify a chat type string. Nothing here holds state between calls; the only shared values are
 * the static key strings and ONE_DAY_MILLIS.
 */
package me.ele.saas.retail.im;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.limoo.LIMManager;
import me.ele.im.uikit.MessageUtils;
import me.ele.im.uikit.internal.Utils;
import me.ele.saas.retail.utils.StringUtil;

public class IMUtils {

    /**
     * Resolves to "IMUtils_dev_", since getSimpleName returns the bare class name.
     */
    public static String TAG = IMUtils.class.getSimpleName() + "_dev_";
    public static String IM_VIEW_DATA = "im_view_data";
    public static String IM_VIEW_LIST_DATA = "im_view_list_data";
    public static String IM_VIEW_CID_DATA = "im_view_cid_data";
    public static String IM_VIEW_ORDER_ID = "im_view_order_id";
    /**
     * 一天对应的毫秒数
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * 获取Session列表中最后一条消息的显示内容
     */
    public static String getLastContent(EIMMessage lastMessage) {
        // The empty string is what callers get for a null message, a null create type, or a USER
        // content type with no case below.
        String lastMessageStr = "";
        String systemMessage = "系统消息";

        if (lastMessage == null) {
            return lastMessageStr;
        }
        if (lastMessage.getCreateType() == null) {
            return lastMessageStr;
        }

        // Only USER messages go on to the content-type switch; SYSTEM always shows the fixed
        // system label whatever its content, and any other create type shows the "unknown, tap to
        // view" placeholder.
        switch (lastMessage.getCreateType()) {
            case SYSTEM:
                lastMessageStr = systemMessage;
                return lastMessageStr;
            case USER:
                break;
            default:
                lastMessageStr = "未知消息,请点击查看";
                return lastMessageStr;
        }

        switch (lastMessage.getContentType()) {
            case IMAGE:
                lastMessageStr = "[图片]";
                break;
            case TEXT:
            case AT:
                // TEXT and AT share this branch because both carry EIMTextContent; the cast relies
                // on that pairing.
                EIMMessageContent.EIMTextContent eimTextContent = (me.ele.im.base.message
                                                                           .EIMMessageContent.EIMTextContent)
                                                                          lastMessage.getContent();
                lastMessageStr = eimTextContent.getContent();
                break;
            case ELE_CARD:
                EIMMessageContent.EIMCustomContent lastCustomContent = (me.ele.im.base.message
                                                                                .EIMMessageContent.EIMCustomContent)
                                                                               lastMessage
                                                                                       .getContent();
                // Only ELE_REMINDER cards produce text; any other card type leaves the preview
                // empty. With title "A" and detail "B" the result is "【A】B", each part first
                // passed through Utils.checkNull.
                switch (EIMMessage.CustomType.forNumber
                        (lastCustomContent.customType())) {
                    case ELE_REMINDER:
                        Map<String, String> extension = lastCustomContent.getExtension();
                        String title = extension.get("title");
                        String detail = extension.get("detail");
                        lastMessageStr = String.format("【%s】%s", Utils.checkNull(title),
                                Utils.checkNull(detail));
                        break;
                }
                break;
            case ELE_CUSTOM:
                // Checked before the cast so a custom message with no content gets the placeholder
                // instead of reaching the switch.
                if (lastMessage.getContent() == null) {
                    lastMessageStr = "未知消息,请点击查看";
                    return lastMessageStr;
                }
                // A failed cast, or a null type from forNumber (switching on a null enum throws
                // NullPointerException), lands in the catch and becomes the placeholder.
                try {
                    EIMMessage.CustomType customType = EIMMessage.CustomType.forNumber((
                            (EIMMessageContent.EIMCustomContent) lastMessage.getContent())
                            .customType());
                    switch (customType) {
                        case ELE_ACTION_SYSTEM:
                        case ELE_SYSTEM:
                            lastMessageStr = systemMessage;
                            break;
                        case ELE_TEMPLATE:
                            lastMessageStr = "[对用户可见模板消息]";
                            break;
                        case ELE_SHOP_INFO:
                            lastMessageStr = "[商品]";
                            break;
                        case ELE_TEMPLATE_TEXT:
                            lastMessageStr = MessageUtils.getCustomContent(lastMessage);
                            break;
                        case ELE_RED_PACKET:
                            lastMessageStr = "[对用户可见红包消息]";
                            break;
                        case ELE_AUTO_REPLY:
                            // The auto-reply label is prefixed to the custom content after
                            // StringUtil.getSecurityContent has processed it.
                            lastMessageStr = "[自动回复]".concat(StringUtil.getSecurityContent
                                    (MessageUtils.getCustomContent(lastMessage)));
                            break;
                        default:
                            // Any other custom type falls back to the UI kit's own custom-content
                            // text, using the placeholder when that text is null.
                            lastMessageStr = MessageUtils.getCustomContent(lastMessage);
                            if (lastMessageStr == null) {
                                lastMessageStr = "未知消息,请点击查看";
                            }

                            break;
                    }
                } catch (Exception e) {
                    lastMessageStr = "未知消息,请点击查看";
                }
                break;
            case AUDIO:
                lastMessageStr = "[语音]";
                break;
            case VIDEO:
                lastMessageStr = "[视频]";
                break;
            case GEO:
                lastMessageStr = "[位置信息]";
                break;
            default:
                break;

        }
        return lastMessageStr;
    }

    /**
     * check msg is at me or not
     */
    public static boolean isAtMe(EIMMessage msg) {
        if (msg == null) {
            return false;
        }
        // The at-list keys are Long while the user id is a String, so each key is turned into its
        // decimal text before comparing; key 123L matches uid "123". An empty uid or an empty or
        // null map gives false.
        String uid = LIMManager.getCurrentUserId();
        Map<Long, String> atMap = msg.getAtList();
        if (!TextUtils.isEmpty(uid) && atMap != null && atMap.size() > 0) {
            Iterator<Long> uidIterator = atMap.keySet().iterator();
            while (uidIterator.hasNext()) {
                String key = "" + uidIterator.next();
                if (key.equals(uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares calendar year, month and day in the default time zone, not elapsed time, so 23:59
     * and 00:01 of the next day are different days though two minutes apart.
     */
    public static boolean isSameDay(long timeMills1, long time2) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date(timeMills1));
        int year1 = mCalendar.get(Calendar.YEAR);
        int month1 = mCalendar.get(Calendar.MONTH);
        int day1 = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.setTime(new Date(time2));
        int year2 = mCalendar.get(Calendar.YEAR);
        int month2 = mCalendar.get(Calendar.MONTH);
        int day2 = mCalendar.get(Calendar.DAY_OF_MONTH);
        return (year1 == year2 && month1 == month2 && day1 == day2);
    }

    /**
     * 获取时间对应的星期
     */
    public static String getWeekOfDate(long time) {
        String[] weekDaysName = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date(time));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives indexes 0 to 6
        // into the array, which starts with the Sunday label.
        int w = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDaysName[w];
    }

    /**
     * 判断两个时间是否同年同月，并且相差不超过一周
     */
    public static boolean isSameWeek(long curTime, long oldTime) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date(curTime));
        int year1 = mCalendar.get(Calendar.YEAR);
        int month1 = mCalendar.get(Calendar.MONTH);
        mCalendar.setTime(new Date(oldTime));
        int year2 = mCalendar.get(Calendar.YEAR);
        int month2 = mCalendar.get(Calendar.MONTH);
        // True only when both times fall in the same calendar year and month and curTime - oldTime
        // is at most 604,800,000 ms; the difference is not made absolute, so an oldTime later than
        // curTime also passes, and the last day of one month against the first of the next is
        // false despite being one day apart.
        return (year1 == year2 && month1 == month2) && (((curTime - oldTime) <= (ONE_DAY_MILLIS * 7)
                                                                 ? true : false));
    }

    /**
     * 格式化消息时间（毫秒）的显示内容
     */
    public static String getMessageTimeNew(long time) {
        // The formatters are created on every call, so the method keeps no formatter state between
        // calls.
        SimpleDateFormat simpleDateFormatOnlyHms = new SimpleDateFormat("HH:mm", Locale.CHINESE);
        SimpleDateFormat simpleDateFormatMdHms = new SimpleDateFormat("MM-dd HH:mm", Locale
                .CHINESE);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale
                .CHINESE);
        long curTime = System.currentTimeMillis();
        String strTime = "";
        // For today the hour of "HH:mm" picks the prefix: before 12 gives 上午, 12 to 17 gives 下午,
        // 18 and later gives 晚上; 14:30 becomes "下午 14:30".
        if (isSameDay(curTime, time)) { // 今天
            strTime = simpleDateFormatOnlyHms.format(new Date(time));
            final String[] hourOfTime = strTime.split(":");
            if (hourOfTime[0] != null) {
                if (Integer.parseInt(hourOfTime[0]) < 12) {
                    strTime = "上午 " + strTime;
                } else if (Integer.parseInt(hourOfTime[0]) >= 12 && Integer.parseInt(hourOfTime[0])
                        < 18) {
                    strTime = "下午 " + strTime;
                } else {
                    strTime = "晚上 " + strTime;
                }
            }
        } else if (isSameDay(curTime - ONE_DAY_MILLIS, time)) {
            strTime = simpleDateFormatOnlyHms.format(new Date(time));
            final String[] hourOfTime = strTime.split(":");
            if (hourOfTime[0] != null) {
                if (Integer.parseInt(hourOfTime[0]) < 12) {
                    strTime = "昨天 上午 " + strTime;
                } else if (Integer.parseInt(hourOfTime[0]) >= 12 && Integer.parseInt(hourOfTime[0])
                        < 18) {
                    strTime = "昨天 下午 " + strTime;
                } else {
                    strTime = "昨天 晚上 " + strTime;
                }
            } else {
                strTime = "昨天 " + strTime;
            }
        } else {
            // Older messages in the current year show a weekday name when isSameWeek holds,
            // otherwise "MM-dd HH:mm"; messages from another year show the full "yyyy-MM-dd
            // HH:mm".
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(new Date(curTime));
            int year1 = mCalendar.get(Calendar.YEAR);
            mCalendar.setTime(new Date(time));
            int yearTime = mCalendar.get(Calendar.YEAR);
            if (year1 == yearTime) { // 一年内
                if (isSameWeek(curTime, time)) { // 同一星期内
                    strTime = getWeekOfDate(time);
                } else { // 非同一星期内
                    strTime = simpleDateFormatMdHms.format(new Date(time));
                }
            } else { // 跨年
                strTime = simpleDateFormat.format(new Date(time));
            }
        }
        return strTime;
    }

    /**
     * 获取客户头像
     */
    public static String getIMUserImageUrl(EIMConversation conversation) {
        // A null conversation yields the empty string; otherwise the avatar value goes through
        // StringUtil.getSecurityContent.
        return conversation != null ? StringUtil.getSecurityContent(conversation.getUserAvatar())
                : "";
    }

    /**
     * 是否为群聊(多人会话)
     */
    public static boolean isGroupChat(String shopChatType) {
        // Calling equals on the literals means a null chat type returns false; only the exact
        // strings "3" and "50" count as group chats.
        return "3".equals(shopChatType) || "50".equals(shopChatType);
    }
}
