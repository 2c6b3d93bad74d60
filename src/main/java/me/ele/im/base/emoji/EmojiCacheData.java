/*
 * Records a cached emoji package (id, version and cover URL) that round-trips through a single
 * string. toString joins the fields as id&&version&&coverUrl, and parse splits on the same
 * separator in the same order. parse returns null unless exactly three parts result.
 */
package me.ele.im.base.emoji;

import android.text.TextUtils;

public class EmojiCacheData {
    public String id;
    public String coverUrl;
    public String version;
    private static String split = "&&";

    /**
     *
     * @param data toString 存储的数据
     * @return EmojiCacheData
     */
    public static EmojiCacheData parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String[] array = data.split(split);
        // A field that contains "&&", or an empty cover URL, changes the part count, and parse
        // gives null; "a&&b&&" splits into two parts because String.split drops trailing empty
        // strings.
        if (array == null || array.length != 3) {
            return null;
        }
        try {
            EmojiCacheData item = new EmojiCacheData();
            item.id= array[0];
            item.version= array[1];
            item.coverUrl= array[2];
            return item;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 组装完字符串，中间分隔符是&&
     * @return 保存的字符串
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null field is written as the text "null" and comes back from parse as that text, not
        // as null.
        sb.append(id);
        sb.append(split);
        sb.append(version);
        sb.append(split);
        sb.append(coverUrl);
        return sb.toString();
    }

}
