/*
 * Turns a placement (left, right or middle) and a message type into one integer view type, and
 * maps each such integer to a factory that builds the matching ViewHolder. MessageAdapter calls
 * generateViewType when choosing a row's type and looks the result up in VIEW_TYPE_HOLDER_MAP when
 * creating the row; a number absent from the map falls through to MessageAdapter's own fallbacks.
 * The keys are computed during class initialisation in textual order, so the constants must stay
 * above the map that reads them, or the map would be filled while they are still zero.
 */
package me.ele.im.uikit.message;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import me.ele.im.uikit.Function;
import me.ele.im.uikit.message.model.Message;

/**
 * 消息视图类型与ViewHolder的映射。
 */
public class MessageAdapterHelper {

    /**
     * Placement codes stored above the low eight bits. MessageAdapter uses left for messages not
     * marked as sent, right for sent ones and middle for system-sent ones, checking system first.
     */
    static final int VIEW_POSITION_LEFT = 0;
    static final int VIEW_POSITION_RIGHT = 1;
    static final int VIEW_POSITION_MIDDLE = 2;

    /**
     * Left keys are (0 << 8) + type, so each left view type equals the raw message type value.
     */
    private static final int VIEW_TYPE_LEFT_TEXT = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_TEXT);
    private static final int VIEW_TYPE_LEFT_STRUCT_TEXT = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_AT);
    private static final int VIEW_TYPE_LEFT_IMAGE = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_IMAGE);
    private static final int VIEW_TYPE_LEFT_VIDEO = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_VIDEO);
    private static final int VIEW_TYPE_LEFT_VOICE = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_VOICE);
    private static final int VIEW_TYPE_LEFT_REMINDER = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_REMINDER);
    /**
     * Some keys are public and others private; only access differs, as every key is built the same
     * way and registered below.
     */
    public static final int VIEW_TYPE_LEFT_TEMPLATE = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_TEMPLATE);
    public static final int VIEW_TYPE_LEFT_RED_PACKET = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_RED_PACKET);
    public static final int VIEW_TYPE_LEFT_AUTO_REPLY = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_AUTO_REPLY);
    public static final int VIEW_TYPE_LEFT_LOCATION = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_LOCATION);
    public static final int VIEW_TYPE_LEFT_SHOPINFO = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_SHOP_INFO);
    public static final int VIEW_TYPE_LEFT_TEMPLATE_TEXT = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_TEMPLATE_TEXT);
    public static final int VIEW_TYPE_LEFT_MULTI_TEXT = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_MULTI_TEXT);
    public static final int VIEW_TYPE_LEFT_AUTO_CONSULT = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_AUTO_CONSULT);
    public static final int VIEW_TYPE_LEFT_ANNOUNCEMENT = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_ANNOUNCEMENT);
    /**
     * Leave-info keys exist for both sides but map to one shared holder further down.
     */
    private static final int VIEW_TYPE_LEFT_LEAVE_INFO = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_LEAVE_INFO);
    public static final int VIEW_TYPE_LEFT_MIST_MESSAGE = generateViewType(VIEW_POSITION_LEFT, Message.MSG_TYPE_MIST);

    /**
     * Right keys add 256 to the message type, e.g. a type of 5 gives 261, so they cannot collide
     * with left keys while types stay below 256.
     */
    private static final int VIEW_TYPE_RIGHT_TEXT = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_TEXT);
    private static final int VIEW_TYPE_RIGHT_STRUCT_TEXT = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_AT);
    private static final int VIEW_TYPE_RIGHT_IMAGE = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_IMAGE);
    private static final int VIEW_TYPE_RIGHT_VIDEO = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_VIDEO);
    private static final int VIEW_TYPE_RIGHT_VOICE = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_VOICE);
    private static final int VIEW_TYPE_RIGHT_REMINDER = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_REMINDER);
    public static final int VIEW_TYPE_RIGHT_TEMPLATE = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_TEMPLATE);
    public static final int VIEW_TYPE_RIGHT_RED_PACKET = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_RED_PACKET);
    public static final int VIEW_TYPE_RIGHT_AUTO_REPLY = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_AUTO_REPLY);
    public static final int VIEW_TYPE_RIGHT_LOCATION = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_LOCATION);
    public static final int VIEW_TYPE_RIGHT_SHOPINFO = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_SHOP_INFO);
    public static final int VIEW_TYPE_RIGHT_TEMPLATE_TEXT = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_TEMPLATE_TEXT);
    public static final int VIEW_TYPE_RIGHT_MULTI_TEXT = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_MULTI_TEXT);
    public static final int VIEW_TYPE_RIGHT_AUTO_CONSULT = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_AUTO_CONSULT);
    public static final int VIEW_TYPE_RIGHT_ANNOUNCEMENT = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_ANNOUNCEMENT);
    private static final int VIEW_TYPE_RIGHT_LEAVE_INFO = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_LEAVE_INFO);
    public static final int VIEW_TYPE_RIGHT_MIST_MESSAGE = generateViewType(VIEW_POSITION_RIGHT, Message.MSG_TYPE_MIST);

    /**
     * Middle keys add 512 (2 << 8); mist messages are the only type given all three placements,
     * each with its own holder.
     */
    private static final int VIEW_TYPE_MIDDLE_MIST_MESSAGE = generateViewType(VIEW_POSITION_MIDDLE, Message.MSG_TYPE_MIST);

    /**
     * Notice and action-system messages both get middle keys only; if one arrived with left or
     * right placement there would be no map entry and MessageAdapter's fallback would apply.
     */
    private static final int VIEW_TYPE_MIDDLE_NOTICE = generateViewType(VIEW_POSITION_MIDDLE, Message.MSG_TYPE_NOTICE);
    private static final int VIEW_TYPE_MIDDLE_ACTION_NOTICE = generateViewType(VIEW_POSITION_MIDDLE, Message.MSG_TYPE_ACTION_SYSTEM);

    /**
     * Time labels are middle-only as well, so they rely on being system-sent to find
     * TimeLabelViewHolder.
     */
    private static final int VIEW_TYPE_MIDDLE_TIME = generateViewType(VIEW_POSITION_MIDDLE, Message.MSG_TYPE_TIME);

    /**
     * Local views share the middle placement, giving 512 plus the local-view type.
     */
    private static final int VIEW_TYPE_LOCAL_VIEW = generateViewType(VIEW_POSITION_MIDDLE, Message.MSG_TYPE_LOCAL_VIEW);

    /**
     * The system multi-text key is separate from the left and right multi-text keys, so the same
     * kind of content takes a notice-style holder when system-sent.
     */
    private static final int VIEW_TYPE_SYSTEM_MULTI_TEXT = generateViewType(VIEW_POSITION_MIDDLE, Message.MSG_TYPE_SYSTEM_MULTI_TEXT);
    
  
    /**
     * Static, package-visible and not final, so code in this package can add or replace entries;
     * for a key put twice the last put wins. Values are factories rather than holders because
     * RecyclerView asks for a new holder each time it creates a row. The anonymous HashMap
     * subclass runs all puts once, when the class initialises.
     */
    static Map<Integer, Function<ViewGroup, BaseMessageViewHolder>> VIEW_TYPE_HOLDER_MAP = new HashMap<Integer, Function<ViewGroup, BaseMessageViewHolder>>() {
        {
            put(VIEW_TYPE_LEFT_TEXT, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftTextMessageViewHolder.create(parent);
                }
            });
            // At-mention rows reuse the plain left text holder, so both types share one layout and
            // only the key differs.
            put(VIEW_TYPE_LEFT_STRUCT_TEXT, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftTextMessageViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_LEFT_IMAGE, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftImageMessageViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_LEFT_VIDEO, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftVideoMessageViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_LEFT_REMINDER, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftReminderMessageViewHolder.create(parent);
                }
            });

            // Map order does not matter, since lookups go by key; right template sits among left
            // entries without effect.
            put(VIEW_TYPE_RIGHT_TEMPLATE, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightTemplateMessageViewHolder.create(parent);
                }
            });
            // Template and template-text types have separate keys and separate holders on each
            // side.
            put(VIEW_TYPE_LEFT_TEMPLATE, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftTemplateMessageViewHolder.create(parent);
                }
            });
            // Red packets get a holder per side, registered here and with the right entries below.
            put(VIEW_TYPE_LEFT_RED_PACKET, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftRedPacketMessageViewHolder.create(parent);
                }
            });

            // Location and shop-info rows each have their own holder per side; the right ones are
            // registered near the end.
            put(VIEW_TYPE_LEFT_LOCATION, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftLocationMessageViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_LEFT_SHOPINFO, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftShopInfoMessageViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_LEFT_TEMPLATE_TEXT, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftTemplateTextMessageViewHolder.create(parent);
                }
            });
            
            // Multi-text messages use the click-text holders on both sides rather than the plain
            // text holders.
            put(VIEW_TYPE_LEFT_MULTI_TEXT, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftClickTextMessageViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_LEFT_AUTO_CONSULT, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftAutoConsultMessageViewHolder.create(parent);
                }
            });

            // Left mist rows; the right and middle placements of the same type use different
            // holders below.
            put(VIEW_TYPE_LEFT_MIST_MESSAGE, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftMistMessageViewHolder.create(parent);
                }
            });
            
            // Announcement rows have dedicated holders on both sides.
            put(VIEW_TYPE_LEFT_ANNOUNCEMENT, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftAnnouncementMsgViewHolder.create(parent);
                }
            });


            put(VIEW_TYPE_RIGHT_RED_PACKET, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightRedPacketMessageViewHolder.create(parent);
                }
            });

            // Auto-reply messages reuse the text holders: left here, right in the next entry, so
            // they look like ordinary text.
            put(VIEW_TYPE_LEFT_AUTO_REPLY, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftTextMessageViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_RIGHT_AUTO_REPLY, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightTextMessageViewHolder.create(parent);
                }
            });

            // The right video key is put again further down with the same holder, so the later put
            // replaces this one with identical behaviour.
            put(VIEW_TYPE_RIGHT_VIDEO, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightVideoMessageViewHolder.create(parent);
                }
            });

            // Voice rows have a holder per side; the right one is registered below.
            put(VIEW_TYPE_LEFT_VOICE, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeftVoiceMessageViewHolder.create(parent);
                }
            });

            // Right text, at-mention and auto-reply keys all resolve to
            // RightTextMessageViewHolder.
            put(VIEW_TYPE_RIGHT_TEXT, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightTextMessageViewHolder.create(parent);
                }
            });
            put(VIEW_TYPE_RIGHT_STRUCT_TEXT, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightTextMessageViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_RIGHT_IMAGE, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightImageMessageViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_RIGHT_VIDEO, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightVideoMessageViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_RIGHT_VOICE, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightVoiceMessageViewHolder.create(parent);
                }
            });

            // Reminder rows have a holder per side, mirroring the left reminder entry above.
            put(VIEW_TYPE_RIGHT_REMINDER, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightReminderMessageViewHolder.create(parent);
                }
            });

            // Auto-consult rows have dedicated holders per side.
            put(VIEW_TYPE_RIGHT_AUTO_CONSULT, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightAutoConsultMessageViewHolder.create(parent);
                }
            });
            put(VIEW_TYPE_RIGHT_ANNOUNCEMENT, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightAnnouncementMsgViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_RIGHT_MIST_MESSAGE, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightMistMessageViewHolder.create(parent);
                }
            });

            // Middle mist uses its own holder, reached only when the message is system-sent.
            put(VIEW_TYPE_MIDDLE_MIST_MESSAGE, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return MiddleMistMessageViewHolder.create(parent);
                }
            });

            // NoticeViewHolder serves this key, the action-notice key, and MessageAdapter's
            // last-resort fallback.
            put(VIEW_TYPE_MIDDLE_NOTICE, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return NoticeViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_MIDDLE_TIME, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return TimeLabelViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_LOCAL_VIEW, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LocalViewHolder.create(parent);
                }
            });

            // Action-system messages share the notice holder, so they render like plain notices.
            put(VIEW_TYPE_MIDDLE_ACTION_NOTICE, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return NoticeViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_RIGHT_LOCATION, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightLocationMessageViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_RIGHT_SHOPINFO, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightShopInfoMessageViewHolder.create(parent);
                }
            });

            // Right template text pairs with the left template-text entry above.
            put(VIEW_TYPE_RIGHT_TEMPLATE_TEXT, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightTemplateTextMessageViewHolder.create(parent);
                }
            });
            
            put(VIEW_TYPE_RIGHT_MULTI_TEXT, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return RightClickTextMessageViewHolder.create(parent);
                }
            });
            
            // Only middle placement is mapped for this type, matching the single middle key
            // declared above.
            put(VIEW_TYPE_SYSTEM_MULTI_TEXT, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return SystemMutiNoticeViewHolder.create(parent);
                }
            });

            // Both sides use LeaveInfoViewHolder, so leave-info rows look alike whichever side
            // they fall on; placement only changes the key.
            put(VIEW_TYPE_LEFT_LEAVE_INFO, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeaveInfoViewHolder.create(parent);
                }
            });

            put(VIEW_TYPE_RIGHT_LEAVE_INFO, new Function<ViewGroup, BaseMessageViewHolder>() {
                @Override
                public BaseMessageViewHolder call(ViewGroup parent) {
                    return LeaveInfoViewHolder.create(parent);
                }
            });
        }
    };

    // 位置占高位，消息类型占低8位
    static int generateViewType(int position, int messageType) {
        // Shifting by 8 multiplies the placement by 256, e.g. middle (2) with type 7 gives 512 + 7
        // = 519. Types must stay within 0 to 255 for keys to stay distinct: a left type of 256
        // would equal right type 0.
        return (position << 8) + messageType;
    }
}
