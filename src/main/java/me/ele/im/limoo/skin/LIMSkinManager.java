package me.ele.im.limoo.skin;

/** Skin values of the chat window that the host may set; 0 means the default. */
public class LIMSkinManager {

    private static final LIMSkinManager INSTANCE = new LIMSkinManager();

    /**
     * 0 is also fully transparent black as an ARGB int, so that colour cannot be chosen.
     */
    private int messageListBgColor;

    public static LIMSkinManager getInstance() {
        return INSTANCE;
    }

    public int getMessageListBgColor() {
        return messageListBgColor;
    }

    public void setMessageListBgColor(int color) {
        this.messageListBgColor = color;
    }
}
