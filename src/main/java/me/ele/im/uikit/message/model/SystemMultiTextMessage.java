/*
 * Models a system message with global text, clickable items and per-role, per-app variants, all
 * parsed from the JSON data of a custom-content raw message. The constructor copies content,
 * textMsgList and twinMsg from a temporary parsed instance. The static getSpecifiedMsg methods
 * pick, from twinMsg, the variant meant for the current user's role and app, and return null when
 * none fits.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import java.util.List;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.entity.MsgTargetUrl2;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.MemberInfo;

public class SystemMultiTextMessage extends CustomMessage {

    public String content;// 通用全局消息。适用于各端

    public List<TextClickItem> textMsgList;

    public List<SpecifiedMsg> twinMsg;// 指定appName的全局消息

    public SystemMultiTextMessage(EIMMessage rawMessage) {
        super(MemberInfo.SYSTEM_INFO, rawMessage, MSG_TYPE_SYSTEM_MULTI_TEXT);

        if (rawMessage != null) {
            String rawMsg = ((EIMCustomContentImpl) rawMessage.getContent()).getData();
            if (!TextUtils.isEmpty(rawMsg)) {
                SystemMultiTextMessage message = null;
                try {
                    message = GsonUtils.singleton().fromJson(rawMsg, SystemMultiTextMessage.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Invalid or empty data leaves all three fields null.
                if (message != null) {
                    this.content = message.content;
                    this.textMsgList = message.textMsgList;
                    this.twinMsg = message.twinMsg;
                }
            }
        }
    }

    public String getContent() {
        return this.content;
    }

    public List<TextClickItem> getClickMsgList() {
        return this.textMsgList;
    }

    public List<SpecifiedMsg> getTwinMsg() {
        return this.twinMsg;
    }

    public static SystemMultiText getSpecifiedMsg(SystemMultiTextMessage message) {
        if (message != null) {
            List<SpecifiedMsg> twinMsg = message.getTwinMsg();
            if (twinMsg != null && twinMsg.size() > 0) {
                return getSpecifiedMsg(twinMsg);
            }
        }
        return null;
    }

    public static SystemMultiText getSpecifiedMsg(List<SpecifiedMsg> twinMsg) {
        // Without an EIM config, a current role or a non-empty list, no variant is chosen and null
        // is returned.
        if (EIMClient.getEimConfig() != null) {
            EIMRoleModel.EIMRoleType curRole = EIMUserManager.INT().getCurrentRoleType();
            String curAppName = AppNameTypeManager.getInstance().getCurrentType().name;
            if (curRole != null && CollectionUtils.isNotEmpty(twinMsg)) {
                // The first match in list order wins. An entry with an empty appName matches on
                // role alone; otherwise its appName, upper-cased, must also equal the current app
                // type name, so "abc" matches a current name "ABC".
                for (SpecifiedMsg specifiedMsg : twinMsg) {
                    String appName = specifiedMsg.appName;
                    if (TextUtils.isEmpty(appName)) {
                        if (specifiedMsg.role == curRole.appType) {
                            return specifiedMsg.data;
                        }
                    } else if (specifiedMsg.role == curRole.appType && curAppName.equals(appName.toUpperCase())) {
                        return specifiedMsg.data;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Payload of one variant, shaped like the top-level content and textMsgList.
     */
    public static class SystemMultiText {
        public String content;// 通用全局消息。适用于各端

        public List<TextClickItem> textMsgList;
    }

    public static class SpecifiedMsg {
        public int role;// 接收的消息角色

        public String appName;// 全局消息接收的 app

        public SystemMultiText data;

    }

    /**
     * Each item holds a button label, its position and the dispatch targets it opens.
     */
    public class TextClickItem {

        public String actionName;// 跳转按钮文案

        public int index;// 跳转按钮位置

        public List<MsgTargetUrl2> urlDispatchModels;// 跳转信息
    }

}
