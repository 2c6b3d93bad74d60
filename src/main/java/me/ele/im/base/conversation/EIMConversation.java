/*
 * Read-only contract for a chat conversation and the key names used to look up business data in
 * its extension maps. EIMConversationImpl backs it with an AIM SDK conversation, parsing order,
 * shop, knight and member data from the remote extension. Serializable is part of the contract, so
 * implementations can be passed where serialized objects are required.
 */
package me.ele.im.base.conversation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import me.ele.im.base.EIMBizGroupType;
import me.ele.im.base.constant.EIMConversationTypeEnum;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.message.EIMMessage;

public interface EIMConversation extends Serializable {


    /**
     * Order type codes; the implementation falls back to ORDER_TYPE_ELEME when orderType is absent
     * or empty.
     */
    String ORDER_TYPE_ELEME = "1";
    String ORDER_TYPE_BMBS = "2";

    /**
     * Extension key whose value must equal "bigGroup" for isExtraLargeGroup to be true; member
     * profiles are not parsed for such groups.
     */
    String LARGE_GROUP = "alsc_im_group_type";
    String BIG_GROUP_ROBOTS = "big_group_robots";

    /**
     * Keys read from the remote extension. userProfiles and knightJoinInInfos hold JSON arrays,
     * and needToReply is "1" when a reply is needed.
     */
    String KEY_USER_PROFILES = "userProfiles";
    String KEY_KNIGHT_INFO_LIST = "knightJoinInInfos";
    String KEY_HAS_MSG_TO_REPLY = "hasMsgToReply";
    String KEY_HAS_NEES_TO_REPLY = "needToReply";
    String KEY_SHOP_NAME = "shop_name";
    String KEY_SHOP_ICON = "shop_icon";
    String KEY_ORDER_INFO = "orderInfo";
    String KEY_ORDER_ID = "orderId";
    String KEY_ORDER_TYPE = "orderType";
    String KEY_GROUP_TAG = "groupTag";
    String KEY_MERCHANT_INFO = "merchantInfo";
    String KEY_GROUP_TYPE = "groupType";

    String getId();

    String getName();

    EIMConversationTypeEnum getType();

    /**
     * Returns the operate value of a keyboardOperation command stored in the "commands" extension,
     * or null when there is none.
     */
    String getKeyboardOperation();

    /**
     * 获取最后一条消息id
     */
    String getLastMessageId();

    /**
     * 获取最后一条消息
     */
    EIMMessage getLastMessage();

    /**
     * The implementation returns 0 for this and the following times when no SDK conversation is
     * attached.
     */
    long getTopRank();

    int getUnReadCount();

    long getCreateTime();

    long getUpdateTime();

    String getDraft();

    /**
     * imPaas1 会获取不到扩展
     *
     * @param key
     * @param defaultValue
     * @return
     */
    String getRemoteExt(String key, String defaultValue);

    HashMap<String, String> getAllRemoteExt();

    /**
     * im 群组扩展
     *
     * @param defaultValue
     * @return
     */
    String getRemoteExtFromBussiness(String defaultValue);

    /**
     * 尽量不要使用会话的这个字段 做private
     *
     * @param key
     * @param defaultValue
     * @return
     */
    String getRemotePrivateExt(String key, String defaultValue);

    String getLocalExt(String key, String defaultValue);

    String getOrderId();

    String getOrderType();

    HashMap<String, String> getShopInfo();

    /**
     * The implementation returns -1, not 0, when no SDK conversation is attached, to set that case
     * apart from an empty group.
     */
    int totalMembers();

    List<EIMGroupMember> getEimGroupMembers();

    /**
     * -1 in the implementation when no SDK conversation is attached.
     */
    long getJoinTime();

    /**
     * 是否免打扰
     *
     * @return true 免打扰
     */
    boolean getMuteNotification();

    /**
     * 骑士姓名
     *
     * @return
     */
    String getKnightName();

    /**
     * 骑士头像
     *
     * @return
     */
    String getKnightIcon();

    EIMSdkVer getImVersion();

    EIMBizGroupType getGroupType();

    /**
     * 获取用户头像
     *
     * @return
     */
    String getUserAvatar();

    /**
     * Numeric value of the SDK status, or -1 when the status or the conversation is missing.
     */
    int getGroupStatus();

    /**
     * 是否有人@我
     *
     * @return
     */

    boolean isHadAtMe();

    boolean hasMsgToReply();

    boolean hasNeedToReply();

    boolean getSilenceAll();

    /**
     * 判断当前是否被加入禁言名单 同时该禁言未过期
     *
     * @return true 在禁言名单 且在禁言时间内
     */
    boolean isSilenceInBalck();

    /**
     * True when the SDK reports whitelist silence status; unlike the blacklist check, no end time
     * is compared.
     */
    boolean isSilenceInWhite();

    /**
     * 获取群机器人信息
     *
     * @return
     */
    String getRobotInfo();

    boolean isExtraLargeGroup();

    /**
     * Empty when unset; a value that is not a file or http(s) URL is treated as a hash and
     * resolved at 80x80.
     */
    String getGroupIcon();

    String getGroupTag();

    /**
     * Set from outside by a setter on the implementation; the conversation data does not fill it.
     */
    String getEimUserId();
}
