/*
 * Builds a template-driven card message from a custom message whose data is JSON. The constructor
 * parses that JSON into a throwaway MistMessage, keeps its short title and template description,
 * and asks the template manager for the layout JSON by layout id, version and message id.
 * getMistTemplate fetches the layout again while it is still missing, and isLoading asks the
 * manager about the same layout. Render data comes separately from the raw message's remote
 * extension, enriched with user and conversation context.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonSyntaxException;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.mist.MistTemplateMananger;
import me.ele.im.base.mist.MistUtils;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.message.Utils;

public class MistMessage extends Message {

    /**
     * mist模板
     */
    public MistTemplate mistTemplate;

    /**
     * summary消息
     */
    public String shortTitle;

    private boolean isMiddle = false;
    private JSONObject mTemplateJson;

    public static final String DEFAULT_ERROR = "[当前消息不支持，请升级版本]";

    public MistMessage(MemberInfo memberInfo, EIMMessage rawMessage, int layoutType) {
        super(memberInfo, rawMessage, MSG_TYPE_MIST);
        if (rawMessage == null || rawMessage.getContent() == null) {
            return;
        }

        // The content must be a custom content; any other type makes the cast throw out of the
        // constructor.
        String datastr = ((EIMCustomContentImpl) rawMessage.getContent()).getData();
        if (TextUtils.isEmpty(datastr)) {
            return;
        }
        MistMessage msg = null;
        try {
            msg = GsonUtils.singleton().fromJson(datastr, MistMessage.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Unparsable or template-less data leaves mistTemplate null, so getPlaceHolder and
        // getMistTemplate return null, isLoading returns false and getErrorInfo returns the
        // default text.
        if (msg == null || msg.mistTemplate == null) {
            return;
        }
        shortTitle = msg.shortTitle;
        mistTemplate = msg.mistTemplate;

        String id = getId();
        mTemplateJson = MistTemplateMananger.INT().getTemplate(mistTemplate.layoutId, mistTemplate.layoutVersion, id);
        // A layoutType at or above MistUtils.MIDDLE_TYPE marks a middle layout, which isSystemSend
        // reports instead of the sender's role.
        isMiddle = (layoutType >= MistUtils.MIDDLE_TYPE);
    }


    public boolean isSystemSend() {
        return isMiddle;
    }

    public PlaceHolder getPlaceHolder() {
        if (null == mistTemplate) {
            return null;
        }
        return mistTemplate.placeHolder;
    }

    private String getExtendMistData() {
        if (getRawMessage() != null) {
            return getRawMessage().getRemoteExt("mistData", "");
        } else {
            return "";
        }
    }

    public String getErrorInfo() {
        if (null == mistTemplate || TextUtils.isEmpty(mistTemplate.error)) {
            return DEFAULT_ERROR;
        }
        return mistTemplate.error;
    }

    public boolean isLoading() {
        if (null == mistTemplate) {
            return false;
        }
        // The loading key is layoutId and layoutVersion joined with no separator, so card and 3
        // give card3.
        return MistTemplateMananger.INT().isLoading(mistTemplate.layoutId + mistTemplate.layoutVersion);
    }

    public JSONObject getMistTemplate() {
        if (null == mistTemplate) {
            return null;
        }
        if (mTemplateJson == null) {
            String id = getId();
            mTemplateJson = MistTemplateMananger.INT().getTemplate(mistTemplate.layoutId, mistTemplate.layoutVersion, id);
        }
        return mTemplateJson;
    }


    public JSONObject getMistData() {
        try {
            // Any failure, including an empty or non-object mistData extension, ends in the catch,
            // and the method returns null rather than partial data.
            JSONObject jsonobject = JSONObject.parseObject(getExtendMistData());
            jsonobject.put("role", EIMUserManager.INT().getCurRoleCode());
            jsonobject.put("appName", AppNameTypeManager.getInstance().getCurrentType().name);
            jsonobject.put("userId", EIMClient.getCurrentUserId());
            jsonobject.put("messageId", getId());
            jsonobject.put("cId", getConvId());
            jsonobject.put("limoo_ext", Utils.Limoo_ext);

            return jsonobject;
        } catch (Exception e) {
        }
        return null;
    }

    public static class PlaceHolder {
        public String width;
        public String hight;
    }

    public static class MistTemplate {
        public PlaceHolder placeHolder;
        public String error;
        public String layoutId;
        public String layoutVersion;
    }
}
