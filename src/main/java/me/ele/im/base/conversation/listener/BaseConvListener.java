/*
 * Shared base for the conversation listeners: it holds the listening user's id and the EIMState
 * whose notification hub the subclasses call, and it converts AIM callback payloads into EIM
 * objects. Conversation batches go first through StoreAIMConversation.parseList and then into
 * EIMConversationImpl wrappers, and EIMConvManager's current conversation is replaced when its id
 * appears in a batch. Removed ids become bare placeholder conversations. Group members are
 * enriched from JSON stored under the current conversation's remote ext keys userProfiles and
 * knightJoinInInfos, unless that conversation is an extra-large group, in which case AIM's own
 * nickname and role are used.
 */
package me.ele.im.base.conversation.listener;

import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMGroupMember;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.EIMState;
import me.ele.im.base.constant.EIMGroupMemberRoleEnum;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.conversation.EIMConversationImpl;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.entity.EIMGroupMemberImpl;
import me.ele.im.base.entity.EIMKnightInfo;
import me.ele.im.base.entity.EIMUserProfile;
import me.ele.im.base.group.EIMGroup;
import me.ele.im.base.group.EIMGroupImpl;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.base.utils.TransferUtils;

public class BaseConvListener {
    /**
     * Gives access to the notification hub that the subclass callbacks post to; it is set in the
     * constructor.
     */
    protected EIMState mState;
    /**
     * User id that parseStoreList and parseAIMCidList tag their results with, and that
     * ConvListenerManager matches listeners by through getEimUserID.
     */
    protected String eimUserID;

    public BaseConvListener(String eimUserId, EIMState state) {
        this.eimUserID = eimUserId;
        mState = state;
    }

    public String getEimUserID() {
        return eimUserID;
    }

    /**
     * AIM会话对象转换成 Store 存储对象<p/>
     * DB处理会话排序等业务逻辑、对同一时间修改操作进行排序；
     * 生成DB会话对象时添加业务用户信息
     *
     * @param imConvList      （list:stauts改变的会话）
     * @return
     */
    protected ArrayList<StoreAIMConversation> parseStoreList(ArrayList<AIMConversation> imConvList) {
        return StoreAIMConversation.parseList(eimUserID, imConvList);
    }

    /**
     * Wraps each non-null entry in a new EIMConversationImpl tagged with the entry's own user id
     * and skips null entries; a null list gives an empty list. The current conversation is read
     * once, before the loop.
     */
    protected List<EIMConversation> parseAIMConvList(List<StoreAIMConversation> imConvList) {
        List<EIMConversation> eimConvList = new ArrayList<>();
        EIMConversation curEIMConversation = EIMConvManager.getInstance().getConversation();
        if (imConvList != null) {
            for (int i = 0; i < imConvList.size(); i++) {
                StoreAIMConversation info = imConvList.get(i);
                if (info != null) {
                    EIMConversationImpl eimConversation = new EIMConversationImpl(info.getAimConversation());
                    eimConversation.setEimUserId(info.getEimUserId());
                    eimConvList.add(eimConversation);
                    // When the manager's current conversation has the same id, it is replaced by
                    // this fresh wrapper, so later getConversation calls see the new data; the
                    // current conversation's getId must not return null, since equals is called on
                    // it.
                    if (curEIMConversation != null && curEIMConversation.getId().equals(eimConversation.getId())) {
                        EIMConvManager.getInstance().setConversation(eimConversation);
                    }
                }
            }
        }
        return eimConvList;
    }

    /**
     * Removed conversations arrive only as ids, so each one becomes a new AIMConversation holding
     * just the cid, wrapped and tagged with this listener's user id; every other field is left as
     * a new AIMConversation sets it.
     */
    protected List<EIMConversation> parseAIMCidList(List<String> conversationIds) {
        List<EIMConversation> convList = new ArrayList<>();
        if (conversationIds != null) {
            for (int i = 0; i < conversationIds.size(); i++) {
                String conversationId = conversationIds.get(i);
                EIMConversationImpl dingMessageConversation;
                AIMConversation conversation = new AIMConversation();
                conversation.cid = conversationId;
                dingMessageConversation = new EIMConversationImpl(conversation);
                dingMessageConversation.setEimUserId(eimUserID);
                convList.add(dingMessageConversation);
            }
        }
        return convList;
    }

    /**
     * Builds one EIMGroupImpl per id string and tags it with the passed user id rather than the
     * field; a null list gives an empty list.
     */
    protected List<EIMGroup> parseIm2Group(String eimUserId, List<String> aimConversations) {
        List<EIMGroup> eimConversations = new ArrayList<>();
        if (aimConversations != null) {
            for (String aimConversation : aimConversations) {
                EIMGroupImpl eimGroup = new EIMGroupImpl(aimConversation);
                eimGroup.setEimUserId(eimUserId);
                eimConversations.add(eimGroup);
            }
        }
        return eimConversations;
    }

    /**
     * Profile and join-time data are looked up in whichever conversation EIMConvManager currently
     * holds; no conversation is passed in with the members. With no current conversation, both ext
     * strings stay null and members get only AIM data.
     */
    protected List<EIMGroupMember> parseIm2Member(String eimUserId, List<AIMGroupMember> aimMembers) {
        List<EIMGroupMember> eimMembers = new ArrayList<>();

        String ext = null;
        String knightJoinInInfos = null;
        List<EIMUserProfile> userProfiles = new ArrayList<>();
        List<EIMKnightInfo> knightInfos = new ArrayList<>();
        EIMConversation conversation = EIMConvManager.getInstance().getConversation();
        if (conversation != null) {
            // Missing keys default to the empty string, which the isEmpty checks below treat as
            // absent.
            ext = EIMConvManager.getInstance().getConversation().getRemoteExt("userProfiles", "");
            knightJoinInInfos = EIMConvManager.getInstance().getConversation().getRemoteExt("knightJoinInInfos", "");
        }

        if (!TextUtils.isEmpty(knightJoinInInfos)) {
            try {
                // On malformed JSON the exception is logged and knightInfos keeps the empty list
                // created above.
                knightInfos = GsonUtils.singleton().fromJson(
                    knightJoinInInfos,
                    new TypeToken<List<EIMKnightInfo>>() {
                    }.getType()
                );
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(ext)) {
            try {
                // Same fallback: a parse failure leaves userProfiles as an empty list, so members
                // are still built, only without profile data.
                userProfiles = GsonUtils.singleton().fromJson(
                    ext,
                    new TypeToken<List<EIMUserProfile>>() {
                    }.getType()
                );
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        // Extra-large groups skip the ext-based profiles entirely and take nickname, role and id
        // from the AIM member itself.
        if (conversation != null && conversation.isExtraLargeGroup()) {
            eimMembers = parseGroupMember(eimUserId, aimMembers);
        } else {
            // If aimMembers or userProfiles is null, the loop is skipped and an empty list is
            // returned; with an empty profile list, each AIM member is still added with only its
            // AIM data.
            if (aimMembers != null && userProfiles != null) {
                for (int i = 0; i < aimMembers.size(); i++) {
                    AIMGroupMember aimGroupMember = aimMembers.get(i);
                    EIMGroupMemberImpl member = new EIMGroupMemberImpl(aimGroupMember);
                    // A member without a uid is still added, just with no profile match.
                    if (aimGroupMember.uid != null) {
                        for (EIMUserProfile userProfile : userProfiles) {
                            // Profiles are matched on the PaaS2 user id, and the inner loop does
                            // not stop at a match, so with duplicate profiles the last matching
                            // one wins.
                            if (userProfile.getUserIdImPaaS2() != null && userProfile.getUserIdImPaaS2().equals(aimGroupMember.uid.getUid())) {
                                member.setAvatar(userProfile.getAvatar());
                                member.setNickName(userProfile.getNickName());
                                // The profile's userType is mapped from the IM2 role code to an
                                // IM1 role number before it is turned into the enum.
                                member.setRole(EIMGroupMemberRoleEnum.forNumber(TransferUtils.MemberRoleIM2ToIM1(userProfile.getUserType())));
                                // The profile has already matched the member's uid, so the first
                                // branch runs only when that uid is the empty string; the id is
                                // then built from userType and userId.
                                if (TextUtils.isEmpty(userProfile.getUserIdImPaaS2()) && !TextUtils.isEmpty(userProfile.getUserId())) {
                                    member.setId(userProfile.getUserType() + userProfile.getUserId());
                                } else {
                                    member.setId(userProfile.getUserIdImPaaS2());
                                }
                                member.setUserId(userProfile.getUserId());
                                // Join time comes from the knight entry whose id equals the PaaS2
                                // id, or is 0 when none matches.
                                member.setJoinTime(getKnightInfoById(knightInfos, userProfile.getUserIdImPaaS2()));
                                member.setRawRoleTypeValue(userProfile.getUserType());
                                // Dispatch models are copied only when present; otherwise the
                                // member keeps whatever value EIMGroupMemberImpl set.
                                if (userProfile.getUrlDispatchModels() != null && !userProfile.getUrlDispatchModels().isEmpty()) {
                                    member.setUrlDispatchModels(userProfile.getUrlDispatchModels());
                                }

                            }
                        }
                    }
                    // Tagging happens outside the profile loop, so matched and unmatched members
                    // alike carry the user id.
                    member.setEimUserId(eimUserId);
                    eimMembers.add(member);
                }
            }
        }
        return eimMembers;
    }

    /**
     * Linear search that returns the join time of the first entry whose knight id equals uid, or 0
     * for an empty list or no match; each entry and its knight id must be non-null, since equals
     * is called on the knight id.
     */
    private long getKnightInfoById(List<EIMKnightInfo> knightInfos, String uid) {
        long joinInTime = 0;
        if (CollectionUtils.isEmpty(knightInfos)) {
            return joinInTime;
        }
        for (int i = 0; i < knightInfos.size(); i++) {
            EIMKnightInfo itemEimKnightInfo = knightInfos.get(i);
            if (itemEimKnightInfo.getKnightId().equals(uid)) {
                joinInTime = itemEimKnightInfo.getJoinInTime();
                break;
            }
        }
        return joinInTime;
    }

    /**
     * Builds members from AIM data alone: the nickname comes from the group nick, the role is
     * mapped from customRole, and the uid serves as both user id and id. Each item's role and uid
     * must be non-null; a null or empty list gives an empty result.
     */
    private List<EIMGroupMember> parseGroupMember(String eimUserId, List<AIMGroupMember> eimGroupMemberList) {
        List<EIMGroupMember> groupMemberList = new ArrayList<>();
        if (eimGroupMemberList != null && !eimGroupMemberList.isEmpty()) {
            for (AIMGroupMember aimGroupMemberItem : eimGroupMemberList) {
                EIMGroupMemberImpl member = new EIMGroupMemberImpl(aimGroupMemberItem);
                member.setNickName(aimGroupMemberItem.getGroupNick());
                member.setRole(EIMGroupMemberRoleEnum.forNumber(TransferUtils.MemberRoleIM2ToIM1(aimGroupMemberItem.role.customRole)));
                member.setRawRoleTypeValue(aimGroupMemberItem.role.customRole);
                member.setUserId(aimGroupMemberItem.getUid().getUid());
                member.setId(aimGroupMemberItem.getUid().getUid());
                member.setEimUserId(eimUserId);
                groupMemberList.add(member);
            }
        }
        return groupMemberList;
    }
}
