/*
 * Serializable data holder for a template text card, mapped to and from JSON by Gson. A card has a
 * title with optional size and colour, an icon, button text, and a schema link or dispatch URLs.
 * It can also carry an optional shop card and a list of key/value rows, each with a default style
 * and per-value style overrides.
 */
package me.ele.im.uikit.message.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import me.ele.im.base.entity.MsgTargetUrl2;

/**
 * 模版文字卡片
 */
public class TemplateTextBean extends BaseSendCustomBean implements Serializable {
    public static final int TYPE_FEEDBACK = 1;

    public int type;//卡片类型

    @SerializedName("title")
    public String title;//卡片标题

    @SerializedName("titleSize")
    public String titleSize;//标题文字大小

    @SerializedName("titleColor")
    public String titleColor;//标题文字颜色

    public String icon;//卡片icon

    public String buttonText;

    public String schemaUrl;//点击跳转链接

    @SerializedName("urlDispatchModels")
    public List<MsgTargetUrl2> urlDispatchModels;//目标url

    @SerializedName("shopCard")
    public ShopCard shopCard;

    @SerializedName("kvs")
    public List<TextKV> kvs;

    public TextStyle style;

    @SerializedName("bizType")
    public String bizType;//业务类型

    public static class TextStyle implements Serializable {
        public String color;
        public String size;
    }

    public static class TextKV implements Serializable {

        public String key;//卡片 cell 展示的 key

        public List<String> value;//对应的 value 列表

        public long sort;//排序

        /**
         * Keys are positions in the value list, so for value ["a","b"] an entry under key 1 styles
         * "b".
         */
        public HashMap<Integer, TextStyle> valueStyle;//保存下标为  Integer 的 value 对应的 style

        public TextStyle style;//当前的kv的默认style

        /**
         * This is the only row constructor, so sort starts at 0 and valueStyle and style start
         * null until the caller or deserialization fills them.
         */
        public TextKV(String key, List<String> values) {
            this.key = key;
            this.value = values;
        }

    }

    public static class ShopCard implements Serializable {
        @SerializedName("shopIcon")
        public String shopIcon;//店铺 icon

        @SerializedName("shopName")
        public String shopName;//店铺名称

        @SerializedName("shopDes1")
        public String shopDes1;//店铺描述 1

        @SerializedName("shopDes2")
        public String shopDes2;//店铺描述 2

        @SerializedName("bottomLeft")
        public String bottomLeft;//底部左侧文本

        @SerializedName("bottomRight")
        public String bottomRight;//底部右侧文本
    }

    /**
     * This is the only card constructor, so every field except type starts null and kvs, shopCard
     * and style must be set before use.
     */
    public TemplateTextBean(int type) {
        this.type = type;
    }
}
