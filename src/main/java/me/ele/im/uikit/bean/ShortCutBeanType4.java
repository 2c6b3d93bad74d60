package me.ele.im.uikit.bean;

/** A shortcut that asks for confirmation and then sends a request (type 4). */
public class ShortCutBeanType4 extends ShortCutBean {
    public String dialogTitle;
    public String dialogContent;
    public String dialogConfirm;
    public String dialogCancel;
    public int requestType;
    public String requestUri;
    public String paramExtension;
}
