/*
 * Adapts an AIM SDK conversation to EIMConversation. The AIM constructor reads order id, order
 * type, group type and reply flags from the remote extension map. It then parses the JSON user
 * profiles and knight join records into group members, shop info and knight name and icon. Most
 * other getters read the wrapped AIMConversation on each call and fall back to a default when it
 * is null. The cid-only constructor builds a placeholder with no AIM object, so its getters report
 * those defaults. Equality compares ids only.
 */
package me.ele.im.base.conversation;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMGroupSilencedStatus;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.ele.im.base.EIMBizGroupType;
import me.ele.im.base.constant.EIMConversationTypeEnum;
import me.ele.im.base.constant.EIMGroupMemberRoleEnum;
import me.ele.im.base.constant.EIMMsgToReplyStatus;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.entity.EIMGroupMemberImpl;
import me.ele.im.base.entity.EIMKnightInfo;
import me.ele.im.base.entity.EIMUserProfile;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageImpl;
import me.ele.im.base.utils.Apf2Utils;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.base.utils.TransferUtils;
import me.ele.im.base.utils.Utils;
import me.ele.im.base.utils.model.Command;
import me.ele.im.base.utils.model.CommandParam;

public class EIMConversationImpl implements EIMConversation {

    /**
     * Matched against the first and last path segments of a command schema URI in
     * getKeyboardOperation.
     */
    private static final String MODULE = "command";
    private static final String METHOD = "keyboardOperation";
    private static final String TAG = "EIMConversationImpl";
    /**
     * Fixed serialization id; changing it makes instances serialized before the change fail to
     * deserialize.
     */
    private static final long serialVersionUID = -5603837670512011475L;
    /**
     * Null for placeholders made by the cid constructor, which is why nearly every getter guards
     * it.
     */
    private AIMConversation aimConversation;
    private EIMBizGroupType groupType;
    private String orderId;
    private String orderType;
    /**
     * Set only while parsing profiles in the constructor; the getters turn null or a literal
     * "null"/"NULL" into "".
     */
    private String knightName, knightIcon;
    /**
     * Parsed status; hasMsgToReply is true only for REPLYED.
     */
    private EIMMsgToReplyStatus hasMsgToReply;
    private EIMSdkVer imVersion;
    /**
     * Filled by parseConversationExtension and left null for placeholders, where
     * getEimGroupMembers returns an empty list instead.
     */
    List<EIMGroupMember> eimGroupMembers;
    /**
     * Explicit id from the cid constructor; when non-empty it takes priority over the AIM cid in
     * getId.
     */
    private String id;

    public String getEimUserId() {
        return eimUserId;
    }

    public void setEimUserId(String eimUserId) {
        this.eimUserId = eimUserId;
    }

    private String eimUserId;

    /**
     * Placeholder: no parsing runs, so getShopInfo returns null and the order, group and version
     * getters return their defaults.
     */
    public EIMConversationImpl(String cid) {
        this.id = cid;
    }

    /**
     * aimConversation must be assigned before parsing, because every getRemoteExt call reads it.
     */
    public EIMConversationImpl(AIMConversation aimConversation) {
        this.aimConversation = aimConversation;
        this.imVersion = EIMSdkVer.SDK_2_0;
        parseConversationExtension();
    }

    private HashMap<String, String> shopInfo;
    /**
     * Raw extension value; only "1" makes hasNeedToReply true.
     */
    private String hasNeedToReply;

    /**
     * Runs once from the AIM constructor. Simple fields come first, so they are set even when the
     * method returns early below.
     */
    private void parseConversationExtension() {
        orderId = getRemoteExt(EIMConversation.KEY_ORDER_ID, "");
        orderType = getRemoteExt(EIMConversation.KEY_ORDER_TYPE, ORDER_TYPE_ELEME);
        // Missing group type defaults to the string form of UR's type code before forType maps it
        // to an enum.
        groupType = EIMBizGroupType.forType(getRemoteExt(KEY_GROUP_TYPE, String.valueOf(EIMBizGroupType.UR.type)));
        hasMsgToReply = EIMMsgToReplyStatus.forStatus(getRemoteExt(EIMConversation.KEY_HAS_MSG_TO_REPLY, EIMMsgToReplyStatus.NO_REPLY.status));
        hasNeedToReply = getRemoteExt(KEY_HAS_NEES_TO_REPLY, "0");
        // Both collections are created before any early return, so AIM-built conversations never
        // return null from getShopInfo or getEimGroupMembers.
        shopInfo = new HashMap<>();

        eimGroupMembers = new ArrayList<>();
        String userProfilesStr = null;
        List<EIMKnightInfo> knightInfoList = new ArrayList<>();
        List<EIMUserProfile> eimUserProfiles = new ArrayList<>();
        String knightInfos = null;
        // EIMConvManager.getConversation never returns null, so both JSON strings are read here.
        if (EIMConvManager.getInstance().getConversation() != null) {
            userProfilesStr = getRemoteExt(KEY_USER_PROFILES, "");
            knightInfos = getRemoteExt(KEY_KNIGHT_INFO_LIST, "");
        }
        // On malformed JSON the stack trace is printed and knightInfoList stays the empty list, so
        // every join time becomes 0.
        if (!TextUtils.isEmpty(knightInfos)) {
            try {
                knightInfoList = GsonUtils.singleton().fromJson(knightInfos, new TypeToken<List<EIMKnightInfo>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        /**
         * 扩展群不需要解析extension中的信息
         */
        if (isExtraLargeGroup()) {
            return;
        }
        if (!TextUtils.isEmpty(userProfilesStr)) {
            try {
                eimUserProfiles = GsonUtils.singleton().fromJson(userProfilesStr, new TypeToken<List<EIMUserProfile>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                // A final copy is needed because userProfilesStr is assigned twice, and the
                // anonymous map initializer below may capture only effectively final locals.
                final String finalUserProfilesStr = userProfilesStr;
                // Reports the failure with the cid and raw JSON. eimUserProfiles keeps its earlier
                // empty list, so the emptiness check below ends parsing.
                Apf2Utils.logCountError("ParseConvExtensionFail", null, new HashMap<String, Object>() {{
                    put("msg", e.getMessage());
                    put("cid", getId());
                    put("extension", finalUserProfilesStr);
                    put("version", EIMSdkVer.SDK_2_0.version);
                }});
                e.printStackTrace();
            }
            // Also covers JSON that parses to null, such as the literal null.
            if (CollectionUtils.isEmpty(eimUserProfiles)) {
                return;
            }
            for (EIMUserProfile eimUserProfile : eimUserProfiles) {
                // userType falls back to userTypeCode, then to -1, so the role mapping and id
                // building below always have a value.
                if (eimUserProfile.getUserType() == null) {
                    if (eimUserProfile.getUserTypeCode() != null) {
                        eimUserProfile.setUserType(eimUserProfile.getUserTypeCode());
                    } else {
                        eimUserProfile.setUserType(-1);
                    }
                }
                // Fills the PaaS2 uid from its alternate field when the main one is empty.
                if (TextUtils.isEmpty(eimUserProfile.getUserIdImPaaS2())) {
                    eimUserProfile.setUserIdImPaaS2(eimUserProfile.getImPaaS2Uid());
                }
                // Roles are compared after mapping to IM1 values. If several merchant or horseman
                // profiles exist, the last one overwrites the shop or knight fields.
                if (TransferUtils.MemberRoleIM2ToIM1(eimUserProfile.getUserType()) == EIMGroupMemberRoleEnum.MERCHANT.getValue()) {
                    shopInfo.put(KEY_SHOP_NAME, eimUserProfile.getNickName());
                    shopInfo.put(KEY_SHOP_ICON, eimUserProfile.getAvatar());
                } else if (TransferUtils.MemberRoleIM2ToIM1(eimUserProfile.getUserType()) == EIMGroupMemberRoleEnum.HORSEMAN.getValue()) {
                    this.knightIcon = eimUserProfile.getAvatar();
                    this.knightName = eimUserProfile.getNickName();
                }
                EIMGroupMemberImpl eimGroupMember = new EIMGroupMemberImpl();

                eimGroupMember.setAvatar(eimUserProfile.getAvatar());
                eimGroupMember.setNickName(eimUserProfile.getNickName());
                eimGroupMember.setRole(EIMGroupMemberRoleEnum.forNumber(TransferUtils.MemberRoleIM2ToIM1(eimUserProfile.getUserType())));
                eimGroupMember.setRawRoleTypeValue(eimUserProfile.getUserType());
                eimGroupMember.setUserId(eimUserProfile.getUserId());
                eimGroupMember.setUserRoleDesc(eimUserProfile.getUserRoleDesc());
                // Legacy id: user type joined with user id as text, e.g. type 2 and userId "88"
                // give "288"; otherwise the PaaS2 uid is used.
                if (TextUtils.isEmpty(eimUserProfile.getUserIdImPaaS2()) && !TextUtils.isEmpty(eimUserProfile.getUserId())) { // ID兼容
                    eimGroupMember.setId(eimUserProfile.getUserType() + eimUserProfile.getUserId());
                } else {
                    eimGroupMember.setId(eimUserProfile.getUserIdImPaaS2());
                }
                // The join time is found by matching the PaaS2 uid against knight ids, giving 0
                // when nothing matches.
                eimGroupMember.setJoinTime(getKnightInfoById(knightInfoList, eimUserProfile.getUserIdImPaaS2()));
                // Dispatch models are copied only when non-empty; otherwise the member keeps its
                // own default.
                if (eimUserProfile.getUrlDispatchModels() != null && !eimUserProfile.getUrlDispatchModels().isEmpty()) {
                    eimGroupMember.setUrlDispatchModels(eimUserProfile.getUrlDispatchModels());
                }

                eimGroupMembers.add(eimGroupMember);
            }
        }
    }

    /**
     * Linear scan where the first matching knight wins; entries with a null id are skipped, and it
     * returns 0 for an empty list or no match.
     */
    private long getKnightInfoById(List<EIMKnightInfo> knightInfoList, String knightId) {
        if (CollectionUtils.isEmpty(knightInfoList)) {
            return 0;
        }
        for (EIMKnightInfo knightInfo : knightInfoList) {
            if (knightInfo.getKnightId() != null && knightInfo.getKnightId().equals(knightId)) {
                return knightInfo.getJoinInTime();
            }
        }
        return 0;
    }

    @Override
    public List<EIMGroupMember> getEimGroupMembers() {
        return eimGroupMembers == null ? Collections.<EIMGroupMember>emptyList() : eimGroupMembers;
    }

    public void setImVersion(EIMSdkVer imVersion) {
        this.imVersion = imVersion;
    }

    public AIMConversation getAimConversation() {
        return aimConversation;
    }

    /**
     * Returns "" when there is neither an explicit id nor an AIM object.
     */
    public String getId() {
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return aimConversation != null ? aimConversation.getCid() : "";
    }

    public String getName() {
        // Strips every double quote from the title, e.g. "\"Shop\" A" becomes "Shop A"; returns ""
        // when missing.
        return aimConversation != null && aimConversation.getTitle() != null ? aimConversation.getTitle().replaceAll("\"", "") : "";
    }

    public EIMConversationTypeEnum getType() {
        if (aimConversation != null) {
            // The SDK type is mapped to the local enum, giving UNDEF when there is no AIM object.
            return EIMConversationTypeEnum.forConvType(aimConversation.type);
        }
        return EIMConversationTypeEnum.UNDEF;
    }

    @Override
    public String getLastMessageId() {
        // Null when there is no last message, so callers must check.
        EIMMessage msg = getLastMessage();
        return msg != null ? msg.getId() : null;
    }

    @Override
    public EIMMessage getLastMessage() {
        if (aimConversation != null) {
            AIMMessage lastMsg = aimConversation.getLastMsg();
            // Needs both a non-null message and the hasLastMsg flag; each call wraps the message
            // in a new EIMMessageImpl.
            if (lastMsg != null && aimConversation.hasLastMsg) {
                return new EIMMessageImpl(lastMsg);
            }
        }
        return null;
    }

    public long getTopRank() {
        return aimConversation != null ? aimConversation.getTopRank() : 0;
    }

    public int getUnReadCount() {
        return aimConversation != null ? aimConversation.getRedPoint() : 0;
    }

    public long getCreateTime() {
        return aimConversation != null ? aimConversation.getCreatedAt() : 0;
    }

    public long getUpdateTime() {
        return aimConversation != null ? aimConversation.getModifyTime() : 0;
    }

    public String getDraft() {
        return aimConversation != null ? aimConversation.getDraft() : "";
    }

    /**
     * A missing key, a null value or a blank value all give defaultValue, e.g. " " returns the
     * default. The private and local variants below follow the same rule.
     */
    public String getRemoteExt(String key, String defaultValue) {
        String res = "";
        if (aimConversation != null) {
            HashMap<String, String> ext = aimConversation.getExtension();
            if (ext != null) {
                res = ext.get(key);
            }
        }
        return ((res != null && (!"".equals(res.trim()))) ? res : defaultValue);
    }

    @Override
    public HashMap<String, String> getAllRemoteExt() {
        // Returns null without an AIM object; otherwise returns whatever map the SDK gives back.
        return aimConversation != null ? aimConversation.getExtension() : null;
    }

    /**
     * Reads the fixed "bussiness_ext" key with the same blank-means-default rule.
     */
    public String getRemoteExtFromBussiness(String defaultValue) {
        String bussiness_ext = "";
        if (aimConversation != null) {
            HashMap<String, String> ext = aimConversation.getExtension();
            if (ext != null) {
                bussiness_ext = ext.get("bussiness_ext");
            }
        }
        return (bussiness_ext != null && (!"".equals(bussiness_ext.trim()))) ? bussiness_ext : defaultValue;
    }

    @Override
    public String getRemotePrivateExt(String key, String defaultValue) {
        String res = "";
        if (aimConversation != null) {
            // Reads the per-user extension map, not the shared one.
            HashMap<String, String> ext = aimConversation.getUserExtension();
            if (ext != null) {
                res = ext.get(key);
            }
        }
        return ((res != null && (!"".equals(res.trim()))) ? res : defaultValue);
    }

    public String getLocalExt(String key, String defaultValue) {
        String res = "";
        if (aimConversation != null) {
            // Reads the local extension map.
            HashMap<String, String> ext = aimConversation.getLocalExtension();
            if (ext != null) {
                res = ext.get(key);
            }
        }
        return ((res != null && (!"".equals(res.trim()))) ? res : defaultValue);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public HashMap<String, String> getShopInfo() {
        return shopInfo;
    }

    public int totalMembers() {
        // -1 here separates "no SDK conversation" from an empty group.
        return aimConversation != null ? aimConversation.getMemberCount() : -1;
    }

    public long getJoinTime() {
        return aimConversation != null ? aimConversation.joinTime : -1;
    }

    public String getOrderType() {
        // An empty or null order type, e.g. after setOrderType(""), is reported as
        // ORDER_TYPE_ELEME.
        if (TextUtils.isEmpty(this.orderType)) {
            return ORDER_TYPE_ELEME;
        }
        return this.orderType;
    }

    @Override
    public String getKnightName() {
        // A literal "null" or "NULL" string, ignoring surrounding spaces, counts as missing.
        if (knightName == null || knightName.trim().equals("null") || knightName.trim().equals("NULL")) {
            return "";
        }
        return knightName;
    }

    @Override
    public String getKnightIcon() {
        if (knightIcon == null || knightIcon.trim().equals("null") || knightIcon.trim().equals("NULL")) {
            return "";
        }
        return knightIcon;
    }

    @Override
    public EIMSdkVer getImVersion() {
        // Defaults to SDK_2_0 when unset, e.g. for placeholders.
        return imVersion == null ? EIMSdkVer.SDK_2_0 : imVersion;
    }

    @Override
    public EIMBizGroupType getGroupType() {
        // Defaults to UR when unset.
        return groupType == null ? EIMBizGroupType.UR : groupType;
    }

    @Override
    public String getUserAvatar() {
        // Uses the avatar of the first member with the USER role, resolved from its hash to a URL;
        // returns "" when there is none.
        if (aimConversation != null) {
            for (EIMGroupMember eimGroupMember : getEimGroupMembers()) {
                if (eimGroupMember.getRole() == EIMGroupMemberRoleEnum.USER) {
                    return Utils.getUrlFromHash(eimGroupMember.getAvatar());
                }
            }
        }

        return "";
    }

    @Override
    public boolean hasMsgToReply() {
        return aimConversation != null && EIMMsgToReplyStatus.REPLYED == hasMsgToReply;
    }

    @Override
    public boolean hasNeedToReply() {
        // True only for the exact string "1" and only when an AIM object exists.
        return aimConversation != null && !TextUtils.isEmpty(hasNeedToReply) && "1".equals(hasNeedToReply);
    }

    /**
     * Compares ids only. Two placeholders built with "" are equal because getId returns "" for
     * both.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof EIMConversationImpl)) {
            return false;
        }
        if (getId() != null) {
            EIMConversationImpl other = (EIMConversationImpl) obj;
            if (other.getId() != null) {
                return getId().equals(other.getId());
            }
        }
        return false;
    }

    @Override
    public String getKeyboardOperation() {
        String res = null;
        // Passing null as the default makes a blank or missing value return null straight away.
        String commands = getRemoteExt("commands", null);
        if (TextUtils.isEmpty(commands)) {
            return res;
        }
        try {
            // Parses a JSON array of commands. Every parse or URI error is caught at the end,
            // logged, and makes the method return null.
            List<Command> commandList = GsonUtils.singleton().fromJson(commands, new TypeToken<List<Command>>() {
            }.getType());
            if (CollectionUtils.isEmpty(commandList)) {
                return res;
            }
            for (Command command : commandList) {
                if (command == null) {
                    continue;
                }
                String schema = command.getSchema();
                if (TextUtils.isEmpty(schema)) {
                    continue;
                }
                Uri uri = Uri.parse(schema);
                if (uri == null) {
                    continue;
                }
                if (CollectionUtils.isEmpty(uri.getPathSegments())) {
                    continue;
                }
                // Needs the first path segment to be "command" and the last to be
                // "keyboardOperation", e.g. a path of /command/keyboardOperation. The first such
                // command with a parsable params query value wins.
                String module = uri.getPathSegments().get(0);
                String method = uri.getLastPathSegment();
                if (MODULE.equals(module) && METHOD.equals(method)) {
                    String params = uri.getQueryParameter("params");
                    if (!TextUtils.isEmpty(params)) {
                        CommandParam commandParam = GsonUtils.singleton().fromJson(params, CommandParam.class);
                        if (commandParam != null) {
                            return commandParam.getOperate();
                        }
                    }
                }
            }
        } catch (Exception e) {
            EIMLogUtil.e(TAG, e.getMessage());
        }
        return res;
    }

    @Override
    public boolean isExtraLargeGroup() {
        // Only the exact value "bigGroup" marks an extra-large group.
        String noTip = getRemoteExt(LARGE_GROUP, "");
        if (TextUtils.isEmpty(noTip)) {
            return false;
        }
        if ("bigGroup".equals(noTip)) {
            return true;
        }
        return false;
    }

    @Override
    public int getGroupStatus() {
        // -1 when either the conversation or its status is missing.
        return aimConversation != null && aimConversation.getStatus() != null ? aimConversation.getStatus().getValue() : -1;
    }

    @Override
    public boolean getMuteNotification() {
        if (aimConversation == null) {
            return false;
        }
        return aimConversation.getMuteNotification();
    }

    public String getGroupTag() {
        String groupTag = getRemoteExt(KEY_GROUP_TAG, "");
        // Unlike most getters, returns null rather than "" when unset.
        return TextUtils.isEmpty(groupTag) ? null : groupTag;
    }

    @Override
    public boolean getSilenceAll() {
        if (aimConversation == null) {
            return false;
        }
        return aimConversation.getSilenceAll();
    }

    @Override
    public boolean isSilenceInBalck() {
        if (aimConversation == null) {
            return false;
        }
        if (aimConversation.getSilencedStatus() != AIMGroupSilencedStatus.GROUP_SILENCE_STATUS_IN_BLACKLIST) {
            return false;
        }
        // Blacklisted counts only while the current wall-clock time in milliseconds is before the
        // silence end time.
        return System.currentTimeMillis() < aimConversation.getSilencedEndtime();
    }

    @Override
    public boolean isSilenceInWhite() {
        if (aimConversation == null) {
            return false;
        }
        return aimConversation.getSilencedStatus() == AIMGroupSilencedStatus.GROUP_SILENCE_STATUS_IN_WHITELIST;
    }

    @Override
    public boolean isHadAtMe() {
        return false;
    }

    @Override
    public String getRobotInfo() {
        // Null rather than "" when no robot info is stored.
        String robots = getRemoteExt(EIMConversation.BIG_GROUP_ROBOTS, "");
        return TextUtils.isEmpty(robots) ? null : robots;
    }

    @Override
    public String getGroupIcon() {
        if (aimConversation == null) {
            return "";
        }
        // An empty icon is returned as is without resolving.
        String iconUrl = getRemoteExt("groupIcon", "");
        if (TextUtils.isEmpty(iconUrl)) {
            return iconUrl;
        }
        return getFinalUrl(iconUrl);
    }

    private String getFinalUrl(String iconUrl) {
        // Values starting with file:, http: or https: are already URLs and pass through. Any other
        // value is treated as a hash and resolved at 80x80.
        return TextUtils.isEmpty(iconUrl) || iconUrl.startsWith("file:") || iconUrl.startsWith("http:") || iconUrl.startsWith("https:") ? iconUrl : Utils.getUrlFromHash(iconUrl, 80, 80);
    }
}
