/*
 * String keys grouped by the area that reads them: conversation extension fields, message
 * extension fields, reminder custom content, and local image and video data. Fields in an
 * interface are implicitly public static final, so each key is a compile-time constant inlined
 * into callers.
 */
package me.ele.im.uikit;

/**
 * Constant values in namespace of this library.
 */
public interface ConstantValues {

    interface Conversation {
        /**
         * Key of order id in conversation's extension
         */
        String KEY_ORDER_ID = "order_id";

        /**
         * Key of tracking id in conversation's extension
         */
        String KEY_TRACKING_ID = "tracking_id";
    }

    interface Message {

        /**
         * Most message extension keys start with "imsdk_", but KEY_REPLIED has no prefix, so
         * lookups must use each exact string.
         */
        String EXT_ATTACHMENT_READ = "imsdk_attachment_read";

        /**
         * can_self_show_name:消息是否在本人消息气泡上显示昵称
         */
        String EXT_CAN_SELF_SHOW_NAME = "imsdk_can_self_show_name";

        /**
         * other_show_name:消息是否在他人消息气泡上显示昵称
         */
        String EXT_OTHER_SHOW_NAME = "imsdk_other_show_name";

        String EXT_ROLE_NAME = "imsdk_role_name";

        String EXT_SELF_SHOW_NAME = "imsdk_self_show_name";


        /**
         * 消息是否已回复的key
         */
        String KEY_REPLIED = "replied";
    }

    interface CustomContent {
        interface REMINDER {
            String KEY_ID = "remind_id";
            String KEY_TITLE = "title";
            String KEY_DETAIL = "detail";
            String KEY_REPLIES = "replies";
        }
    }

    interface ImageContent {
        String KEY_LOCAL_PIC_URL = "local_pic_url";
        String KEY_LOCAL_PIC_WIDTH = "local_pic_width";
        String KEY_LOCAL_PIC_HEIGHT = "local_pic_height";
    }

    interface VideoContent {
        String KEY_LOCAL_VIDEO_URL = "local_video_url";
        String KEY_LOCAL_VIDEO_COVER_URL = "local_video_cover_url";
    }


}
