/*
 * Builds a template text card message of type MSG_TYPE_TEMPLATE_TEXT from a raw IM message. Gson
 * parses the custom content's JSON into a temporary TemplateTextMessage, and its card fields are
 * copied across one by one. The key/value rows and styles reuse the nested types of
 * TemplateTextBean.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import java.util.List;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.MemberInfo;

/**
 * 模版文字卡片
 */
public class TemplateTextMessage extends CustomMessage {
    public String schemaUrl;//点击跳转指定的schema链接

    public List<TemplateTextBean.TextKV> kvs;

    public TemplateTextBean.TextStyle style;

    /**
     * Stays null unless the payload carries a shop card object.
     */
    public shopCard shopCard;//商家信息卡片

    public int type;

    public String titleSize;//标题文字大小

    public String titleColor;//标题文字颜色

    public TemplateTextMessage(MemberInfo userInfo, EIMMessage rawMessage) {
        super(userInfo, rawMessage, MSG_TYPE_TEMPLATE_TEXT);
        if (rawMessage != null) {
            // The content is cast to the custom-content type, so any other kind of content makes
            // the constructor throw.
            String data = ((EIMCustomContentImpl) rawMessage.getContent()).getData();
            TemplateTextMessage message = null;
            if (!TextUtils.isEmpty(data)) {
                try {
                    // On malformed JSON the error is only printed and no field is copied, which
                    // leaves the card fields at their defaults.
                    message = GsonUtils.singleton().fromJson(data, TemplateTextMessage.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (message != null) {
                    type = message.type;
                    title = message.title;
                    icon = message.icon;
                    bgColor = message.bgColor;
                    schemaUrl = message.schemaUrl;
                    extra = message.extra;
                    targetUrls = message.targetUrls;
                    urlDispatchModels = message.urlDispatchModels;
                    kvs = message.kvs;
                    style = message.style;
                    titleColor = message.titleColor;
                    titleSize = message.titleSize;
                    shopCard = message.shopCard;
                }
            }
        }
    }

    /**
     * Holds the same six shop-card text fields as TemplateTextBean.ShopCard, but without explicit
     * JSON names on its fields.
     */
    public static class shopCard {
        public String shopIcon;//店铺 icon

        public String shopName;//店铺名称

        public String shopDes1;//店铺描述 1

        public String shopDes2;//店铺描述 2

        public String bottomLeft;//底部左侧文本

        public String bottomRight;//底部右侧文本
    }
}
