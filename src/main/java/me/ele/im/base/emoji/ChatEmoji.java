/*
 * Holds one emoji entry: its display name, its icon file name and a numeric id. The constructor
 * with a string index parses it and stores -1 when it is not a valid integer; the two-argument
 * constructor leaves the id at 0.
 */
package me.ele.im.base.emoji;

/**
 * @describe 表情实体
 */
public class ChatEmoji {
    public int index = 0;           // 表情id
    public String emojiName;    // 相当于key
    public String iconName;     // 图片名字，相当于value

    public ChatEmoji(String emojiName, String icoName) {
        this.emojiName = emojiName;
        this.iconName = icoName;
    }

    public ChatEmoji(String emojiName, String icoName, int index) {
        this.emojiName = emojiName;
        this.iconName = icoName;
        this.index = index;
    }

    public ChatEmoji(String emojiName, String icoName, String index) {
        this.emojiName = emojiName;
        this.iconName = icoName;
        this.index = parseInt(index);
    }

    private int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            // A null, blank or non-numeric index such as "a1" ends here and becomes -1.
            return -1;
        }
    }
}
