package me.ele.im.uikit.message.model;

/** A click target of a message for one app role (role is the app type, url where it leads). */
public class MsgTargetUrl {
    private int role;
    private String url;

    /**
     * The no-argument constructor and setters let it be built empty and filled field by field.
     */
    public MsgTargetUrl() {
    }

    public MsgTargetUrl(int role, String url) {
        this.role = role;
        this.url = url;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
