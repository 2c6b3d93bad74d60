/*
 * String keys naming error, failure, status and timing events for networking, location, message
 * sending and loading, conversation and member operations, login and rendering. Every field is a
 * public static final String initialized with a literal, so it is a compile-time constant that the
 * compiler copies into referencing classes, and callers must be recompiled after a value changes.
 * Each value here is distinct, so no two keys collide.
 */
package me.ele.im.base.constant;

public class EIMApfConsts {

    public static final String ERROR_NETWORK = "EIMErrorNetwork";

    public static final String ERROR_SEARCH_LOCATION = "EIMSearchLocationError";

    public static final String ERROR_GET_LOCATION = "EIMGetLocationError";

    public static final String ERROR_CAPTURE_LOCATION = "EIMCaptureLocationError";

    public static final String SEND_LOCATION_FAIL = "EIMSendLocationFail";

    public static final String SEND_MULTI_TEXT_FAIL = "EIMSendMultiTextFail";

    public static final String SEND_TEMPLATETEXT_FAIL = "EIMSendTemplateTextFail";

    /**
     * Unlike the send keys around it, this value has no EIM prefix.
     */
    public static final String SEND_REMIND_FAIL = "SendRemindFail";

    public static final String SEND_SHOP_FAIL = "EIMSendShopFail";

    public static final String REQUEST_NETWORK_ERROR = "EIMRequestError";

    /**
     * Shares the EIMRequest prefix with the error key above but names a timing event, not a
     * failure.
     */
    public static final String REQUEST_NETWORK_TIME = "EIMRequestTime";

    public static final String VOICE_RECORD_PLAY_ERROR = "VoiceRecordAndPlayError";

    /**
     * Differs from MESSAGE_UNKNOW further down only by the Error suffix, so the two values are
     * separate keys.
     */
    public static final String MESSAGE_UNKNOW_ERROR = "MessageUnknowError";

    public static final String IMV2_COMMON_ERROR = "IMV2CommonError";

    public static final String DTCOMMON_ERROR = "DTCommonError";

    public static final String LOAD_CONVERSATION_FAIL = "LoadConvFail";

    public static final String LOAD_CONVERSATION_LIST_FAIL = "LoadConvListFail";

    public static final String LOAD_MESSAGE_LIST_FAIL = "LoadMessageListFail";

    public static final String LOAD_MESSAGE_NEXT_LIST_FAIL = "LoadMessageNextListFail";

    public static final String SEND_MESSAGE_FAIL = "SendMessageFail";

    public static final String UPDATE_MESSAGE_FAIL = "UpdateMessageFail";

    public static final String SAVE_LOCAL_MESSAGE_FAIL = "SaveLocalMessageFail";

    public static final String RESEND_MESSAGE_FAIL = "ResendMessageFail";

    public static final String LOAD_CONVERSATION_MEMBER_FAIL = "LoadConvMemberFail";

    public static final String LIST_ALL_MEMBERS_FAIL = "ListAllMembersFail";

    public static final String LIST_LOCAL_MEMBERS_FAIL = "ListLocalMembersFail";

    public static final String LOAD_CONVERSATION_ANN_FAIL = "LoadConvAnnFail";

    public static final String PARSE_CONV_EXT_FAIL = "ParseConvExtensionFail";

    public static final String REMOVE_CONVERSATION_FAIL = "RemoveConvFail";

    /**
     * Value begins with a lowercase letter, unlike its neighbours.
     */
    public static final String CLEAR_CONV_UNREADOUNT_FAIL = "clearConvUnReadCountFail";

    public static final String LOGOUT_FAIL = "LogoutFail";

    public static final String INIT_ERROR = "InitError";

    public static final String LOGIN_FAIL = "LoginFail";

    /**
     * A status key rather than a failure key.
     */
    public static final String LOGIN_STATUS = "IMLoginStatus";

    public static final String MESSAGE_UNKNOW = "MessageUnknow";

    public static final String MEDIA_DOWNLOAD_FAIL = "MediaDownloadFail";

    public static final String LEAVE_CONVERSATION_FAIL = "LeaveConvFail";

    public static final String DELETE_CONVERSATION_FAIL = "DeleteConvFail";

    public static final String MUTE_CONVERSATION_FAIL = "MuteConvFail";
    /**
     * Separate from LOAD_CONVERSATION_LIST_FAIL, because the WithIds suffix makes the two values
     * distinct.
     */
    public static final String LOAD_CONVERSATION_LIST_FAIL_WITH_IDS = "LoadConvListFailWithIds";

    /**
     * The remaining keys use lowercase snake_case values sharing the limoo_ prefix.
     */
    public static final String LIMOO_MESSAGE_SEND = "limoo_message_send";
    public static final String LIMOO_LOGIN = "limoo_login";
    public static final String LIMOO_LOGIN_TOKEN = "limoo_login_token";

    public static final String LIMOO_RENDER_PV = "limoo_render_pv";
    public static final String LIMOO_RENDER_EPV = "limoo_render_epv";
}
