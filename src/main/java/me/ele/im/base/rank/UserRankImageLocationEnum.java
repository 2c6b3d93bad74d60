/*
 * Lists the badge positions around an avatar (above, below or encircling), each with a lowercase
 * code and a Chinese description.
 */
package me.ele.im.base.rank;

public enum UserRankImageLocationEnum {
    TOP("top", "头像上方"),
    BOTTOM("bottom", "头像下方"),
    CIRCLE("circle", "环绕头像");

    public String code;
    public String desc;

    UserRankImageLocationEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
