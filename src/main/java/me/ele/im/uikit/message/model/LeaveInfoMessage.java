/*
 * Custom message for a leave-info card. The constructor logs the raw JSON at debug level and
 * parses it with Gson into a temporary LeaveInfoMessage. It then copies eleven fields onto this
 * instance: titles, card and industry types, title icon, activity picture, activity list, phone
 * info, submit button and modify tip. A missing payload or invalid JSON leaves all of them null.
 * The nested classes describe each part of the card; several of them carry MultiTerminalProtocol
 * lists that the view uses to decide where a part is shown.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.util.List;

import me.ele.im.base.entity.MsgTargetUrl2;
import me.ele.im.base.entity.MultiTerminalProtocol;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.MemberInfo;

public class LeaveInfoMessage extends Message {
    private static final String TAG = "LeaveInfoMessage";

    public String shortTitle;
    public String cardsType;
    public String industryType;
    public String titleIcon; //url
    public String mainTitle;
    public ActivityPicData activityPicData;
    public ActivityListData activityListData;
    public PhoneInfo phoneInfo;
    public String subTitle;
    public SubmitBtn submitBtn;
    public ModifyTip modifyTip;


    public LeaveInfoMessage(MemberInfo memberInfo, EIMMessage message) {
        super(memberInfo, message, MSG_TYPE_LEAVE_INFO);
        if (message != null) {
            // The content is cast to EIMCustomContentImpl, so the message must carry custom
            // content.
            String json = ((EIMCustomContentImpl) message.getContent()).getData();
            if (!TextUtils.isEmpty(json)) {
                // Writes the whole payload to logcat at debug level on every construction.
                Log.d(TAG, json);
                LeaveInfoMessage leaveInfoMessage = null;
                try {
                    // Only JsonSyntaxException is caught; in that case leaveInfoMessage stays null
                    // and no field is copied.
                    leaveInfoMessage = GsonUtils.singleton().fromJson(json, LeaveInfoMessage.class);
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }
                if (leaveInfoMessage != null) {
                    this.shortTitle = leaveInfoMessage.shortTitle;
                    this.cardsType = leaveInfoMessage.cardsType;
                    this.industryType = leaveInfoMessage.industryType;
                    this.titleIcon = leaveInfoMessage.titleIcon;
                    this.mainTitle = leaveInfoMessage.mainTitle;
                    this.activityPicData = leaveInfoMessage.activityPicData;
                    this.activityListData = leaveInfoMessage.activityListData;
                    this.phoneInfo = leaveInfoMessage.phoneInfo;
                    this.subTitle = leaveInfoMessage.subTitle;
                    this.submitBtn = leaveInfoMessage.submitBtn;
                    this.modifyTip = leaveInfoMessage.modifyTip;
                }
            }
        }
    }

    public static class ActivityPicData {
        public String picUrl; //url
        /**
         * Kept as a String, so the view must parse it before using it in size maths.
         */
        public String widthHeightRatio; //图片宽高比
        public List<MsgTargetUrl2> urlDispatchModels; //模型url
    }

    public static class PhoneInfo {
        public String phone; //手机号
        public List<MultiTerminalProtocol> visible;
        public ModifyBtnTitle modifyBtnTitle;

        public static class ModifyBtnTitle {
            public String title; //修改按钮上面显示的字符
            public List<ActionUrl> actionUrl;

            /**
             * Inherits the multi-terminal fields from MultiTerminalProtocol and adds two URL
             * strings.
             */
            public static class ActionUrl extends MultiTerminalProtocol {
                public String url1;
                public String url2;
            }
        }
    }

    public static class ActivityListData {
        public String background;
        public List<ListItem> list;

        public static class ListItem {
            public String icon;
            public String title;
            public String content;
        }
    }

    public static class SubmitBtn {
        public List<MultiTerminalProtocol> visible;
        public List<MsgTargetUrl2> actionUrl;
    }

    public static class ModifyTip {
        public List<MultiTerminalProtocol> visible;
    }

    /**
     * Not filled by the constructor above; it holds a remote state for the submit button: whether
     * it is enabled and its title.
     */
    public static class RemoteSubmitBtn {
        public boolean enable;
        public String title;
    }

    /**
     * Not filled by the constructor above; it holds the icon, content and color for a modify tip.
     */
    public static class RemoteModifyTip {
        public String icon;
        public String content;
        public String color;
    }
}
