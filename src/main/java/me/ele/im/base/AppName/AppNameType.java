/*
 * Fixed set of app identifiers. Each constant carries a code string in name and a display label in
 * nameDisc.
 */
package me.ele.im.base.AppName;

public enum AppNameType {

    ELEME("ELEME", "饿了么APP"),
    NAPOS("NAPOS", "NAPOS"),
    EB("EB", "饿百商家"),
    CROWD("CROWD", "骑手众包"),
    TEAM("TEAM", "骑手团队"),
    XY_BD("XY_BD", "轩辕BD"),
    AELOPHY_APP("AELOPHY_APP", "翱象"),
    ALIPAY("ALIPAY", "支付宝app"),
    LORREZO("LORREZO", "口碑app"),
    KBZG("KBZG", "口碑掌柜app"),
    TAOBAO("TAOBAO", "淘宝app"),
    GAODE("GAODE", "高德app"),
    TBLIVE("TBLIVE", "淘宝直播app"),
    TMALL("TMALL", "天猫app"),
    WX("WX", "微信app"),
    BAIDU("BAIDU", "百度app"),
    KBZGPC("KBZGPC", "口碑商家PC版"),
    XYPC("XYPC", "轩辕PC版"),
    NAPOSPC("NAPOSPC", "NAPOSPC版"),
    ;
    /**
     * For every constant this holds the same text as the constant's own name().
     */
    public String name;
    public String nameDisc;

    AppNameType(String name, String nameDisc) {
        this.name = name;
        this.nameDisc = nameDisc;
    }

}
