/*
 * One entry of an auto-consult message, as read from JSON. It has an item type and an action kept
 * as raw strings (the enums in AutoConsultBean map such strings to constants), the item's display
 * data, a list of URL dispatch models and a message tag. The class only stores and returns these
 * values; none are checked or defaulted here.
 */
package me.ele.im.uikit.message.model;

import java.util.List;

import me.ele.im.base.entity.MsgTargetUrl2;

public class AutoConsultMsg {

    /**
     * Raw token such as "ITEM_TEXT" or "ITEM_CARD"; AutoConsulItemType.forNumber turns it into a
     * constant.
     */
    private String itemType;

    private AutoConsultItemData itemData;

    /**
     * Raw token such as "ACTION_SEND_MSG" or "ACTION_JUMP_URL"; AutoConsulAction.forNumber turns
     * it into a constant.
     */
    private String action;

    private List<MsgTargetUrl2> urlDispatchModels;
    private  String msgTag;

    public AutoConsultMsg(String itemType, AutoConsultItemData itemData, String action, List<MsgTargetUrl2> urlDispatchModels,String msgTag) {
        this.itemType = itemType;
        this.itemData = itemData;
        this.action = action;
        this.urlDispatchModels = urlDispatchModels;
        this.msgTag = msgTag;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public AutoConsultItemData getItemData() {
        return itemData;
    }

    public void setItemData(AutoConsultItemData itemData) {
        this.itemData = itemData;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<MsgTargetUrl2> getUrlDispatchModels() {
        return urlDispatchModels;
    }

    public void setUrlDispatchModels(List<MsgTargetUrl2> urlDispatchModels) {
        this.urlDispatchModels = urlDispatchModels;
    }

    public String getMsgTag() {
        return msgTag;
    }

    public void setMsgTag(String msgTag) {
        this.msgTag = msgTag;
    }
}
