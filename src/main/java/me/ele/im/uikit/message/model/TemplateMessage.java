/*
 * Builds a template card message of type MSG_TYPE_TEMPLATE from a raw IM message. Gson parses the
 * custom content's JSON payload into a throwaway TemplateMessage, and that object's card fields
 * are copied into this one.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.internal.Utils;

/**
 * 可模板化自定义消息
 */

public class TemplateMessage extends CustomMessage {
    /**
     * Set only from the parsed payload, so it stays null when the payload is empty or fails to
     * parse.
     */
    private String templateId;//模板id

    public TemplateMessage(MemberInfo userInfo, EIMMessage rawMessage) {
        super(userInfo, rawMessage, MSG_TYPE_TEMPLATE);
        // The icon size defaults to 40 dp square, converted to pixels for the current screen
        // density.
        int size = Utils.dp2px(AppContext.singleton().getContext(), 40);
        this.iconQuality = new EIMImageLoaderAdapter.Quality(size, size);//默认图标尺寸
        if (rawMessage != null) {
            // The content is cast to the custom-content type, so a raw message with another kind
            // of content makes the constructor throw.
            String data = ((EIMCustomContentImpl) rawMessage.getContent()).getData();
            TemplateMessage message = null;
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Malformed JSON is only printed, so message stays null and every copied field
                    // keeps its default.
                    message = GsonUtils.singleton().fromJson(data, TemplateMessage.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (message != null) {
                    title = message.title;
                    subTitle = message.subTitle;
                    icon = message.icon;
                    bgColor = message.bgColor;
                    ext = message.ext;
                    targetUrls = message.targetUrls;
                    urlDispatchModels = message.urlDispatchModels;
                    templateId = message.templateId;
                }
            }
        }
    }

    public String getTemplateId() {
        return templateId;
    }
}
