package me.ele.im.limoo.activity.extension;

/** A button of the extension panel: its title, icon url and the action it starts. */
public class PanelBtnItem {
    /**
     * Public fields, so a caller may change title, icon or action after construction.
     */
    public String title;
    public String icon;
    public String action;

    public PanelBtnItem(String title, String icon, String action) {
        this.title = title;
        this.icon = icon;
        this.action = action;
    }
}
