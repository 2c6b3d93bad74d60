package com.alibaba.dingpaas.aim;

/**
 * 链接消息内容
 */
public final class AIMMsgLinkContent implements java.io.Serializable {
    /**
     * Changing this number breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 121705883628575301L;

    /**
     * Strings are stored as given; this class neither checks nor parses url or picUrl.
     */
    public String url;
    public String title;
    public String text;
    public String picUrl;

    public AIMMsgLinkContent(
            String url,
            String title,
            String text,
            String picUrl) {
        this.url = url;
        this.title = title;
        this.text = text;
        this.picUrl = picUrl;
    }

    public AIMMsgLinkContent() {
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public String toString() {
        // Unset fields print as "null".
        return "AIMMsgLinkContent{" +
                "url=" + url +
                ",title=" + title +
                ",text=" + text +
                ",picUrl=" + picUrl +
                "}";
    }
}
