/*
 * One emoji item that converts to and from a compact "itemId@localName@name" string, or is built
 * from a JSON object with "name" and "itemId" keys.
 */
package me.ele.im.base.emoji.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class EmojiItemDto {

    public String englishName;
    public String name;
    public String localName;
    public String imageUrl;

    public int itemId;

    /**
     * Example: itemId 12, localName "12" and name "smile" give "12@12@smile"; parse(String)
     * reverses this.
     */
    public String toSaveSting() {
        return itemId + split + localName + split + name;
    }

    private static String split = "@";

    /**
     * Needs exactly three "@"-separated parts with a numeric first part; otherwise it returns
     * null.
     */
    public static EmojiItemDto parse(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        String[] temData = source.split(split);
        if (temData == null || temData.length != 3) {
            return null;
        }
        try {
            EmojiItemDto temEmoji = new EmojiItemDto();
            temEmoji.itemId = Integer.parseInt(temData[0]);
            temEmoji.localName = temData[1];
            temEmoji.name = temData[2];
            return temEmoji;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * localName is set to the itemId text. A missing or non-numeric itemId returns null.
     */
    public static EmojiItemDto parse(JSONObject object){
        if(object==null){
            return null;
        }
        String name = object.getString("name");
        String itemId = object.getString("itemId");
        try{
            EmojiItemDto temEmoji = new EmojiItemDto();
            temEmoji.itemId = Integer.parseInt(itemId);
            temEmoji.localName = itemId;
            temEmoji.name = name;
            return temEmoji;
        }catch(Exception e){
            return null;
        }

    }
}
