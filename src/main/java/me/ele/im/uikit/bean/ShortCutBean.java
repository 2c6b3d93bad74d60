package me.ele.im.uikit.bean;

/** A shortcut above the input bar: sends a message (type 1), opens a url (type 2) and so on. */
public class ShortCutBean {
    public int msgType;
    public String desc;
    public String iconUrl;
    public String actionUrl;
    public String bgColor;
    public String bgFrameColor;
    public String titleColor;
    public String msgContent;
    public String extension;
    public boolean needClientSend;
    public int shortcutCode;
}
