/*
 * Answers negative-rating questions for the conversation currently held by EIMConvManager,
 * combining the current user's role with the conversation's group type and its remote extension
 * fields, and also keeps one nickname string. Callers reach a single shared instance through
 * getInstance.
 */
package me.ele.im.uikit.negativerating;

import android.text.TextUtils;

import me.ele.im.base.EIMBizGroupType;
import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.user.EIMUserManager;

public class NegativeRatingManager {

    private String mNickName;

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once, and class initialization guards concurrent first calls.
     */
    private static class Holder {

        private final static NegativeRatingManager INSTANCE = new NegativeRatingManager();
    }

    public static final NegativeRatingManager getInstance() {
        return Holder.INSTANCE;
    }

    private NegativeRatingManager() {
    }

    /**
     * True only when the given role matches the current user's role and the conversation's group
     * type is UN. A mismatched role returns false without reading the conversation.
     */
    public boolean isNegativeRating(EIMRoleModel.EIMRoleType IMRoleType) {
        if (EIMUserManager.INT().getCurrentRoleType() != IMRoleType) {
            return false;
        }
        return isNegativeRating();
    }

    public boolean isNapos() {
        return EIMUserManager.INT().getCurrentRoleType() == EIMRoleModel.EIMRoleType.NAPOS;
    }

    public boolean isNegativeRating() {
        return EIMConvManager.getInstance().getConversation().getGroupType() == EIMBizGroupType.UN;
    }

    public void setNickName(String name) {
        mNickName = name;
    }

    public String getNickName() {
        return mNickName;
    }

    /**
     * A missing or empty extension value counts as open. Otherwise only "1" is open, so "0" or
     * "true" give false.
     */
    public boolean isNegativeRatingsOpen() {
        String ext = getExtensionValue("isNegativeRatingsOpen");
        if (TextUtils.isEmpty(ext)) {
            return true;
        }
        return "1".equals(ext);
    }

    private String getExtensionValue(String key) {
        EIMConversation convI = EIMConvManager.getInstance().getConversation();
        // With no current conversation this falls back to the empty default, so
        // isNegativeRatingsOpen reports open.
        return convI != null ? convI.getRemoteExt(key, "") : "";
    }
}
