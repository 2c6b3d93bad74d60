/*
 * Persists the most recently used emojis in SharedPreferences as one string of
 * "emojiName@iconName" entries joined by "&&", newest first and capped at maxCount. update moves
 * an entry to the front and rewrites the string. get parses the string back and drops malformed
 * entries and entries whose icon EmojiMananger reports as missing.
 */
package me.ele.im.base.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmoticonStore {

    private static final String NAME = "me.ele.im.emoticon";
    private static final String KEY_EMOTION = "emoticon_001";
    private final SharedPreferences store;
    /**
     * Upper bound on stored and returned entries; EmojiMananger passes 7.
     */
    private final int maxCount;
    private static String SPLIT = "&&";
    private static String SPLIT_EMOJI = "@";

    EmoticonStore(Context context, int maxCount) {
        store = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        this.maxCount = maxCount;
    }


    /**
     * Example with maxCount 2 and stored "a@1&&b@2": using b gives "b@2&&a@1", and then using c
     * gives "c@3&&b@2", dropping a. Errors are printed and the stored value stays unchanged.
     */
    void update(ChatEmoji emoticon) {
        try {
            List<String> result = getInternal();
            String key = emoticon.emojiName + SPLIT_EMOJI + emoticon.iconName;
            int index = result.indexOf(key);
            if (index >= 0) {
                result.remove(index);
            }
            result.add(0, key);
            if (result.size() > maxCount) {
                result = result.subList(0, maxCount);
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0, size = result.size(); i < size; i++) {
                builder.append(result.get(i));
                if (i < size - 1) {
                    builder.append(SPLIT);
                }
            }
            store.edit().putString(KEY_EMOTION, builder.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * split("@") must yield exactly two parts, so entries whose names contain "@" are skipped. The
     * final cap applies when the stored data holds more than maxCount entries.
     */
    List<ChatEmoji> get() {
        List<ChatEmoji> result = new ArrayList<>();
        List<String> temResult = getInternal();
        for (int i = 0, size = temResult.size(); i < size; i++) {
            String temStr = temResult.get(i);
            if (TextUtils.isEmpty(temStr)) {
                continue;
            }
            String[] array = temStr.split(SPLIT_EMOJI);
            if (array == null || array.length != 2) {
                continue;
            }
            if (EmojiMananger.INT().isHaveIcon(array[1])) {
                result.add(new ChatEmoji(array[0], array[1]));
            }
        }
        if (result.size() > maxCount) {
            result = result.subList(0, maxCount);
        }
        return result;
    }

    /**
     * A missing or empty value yields an empty list. Wrapping the result in an ArrayList makes it
     * mutable for the remove and add in update.
     */
    private ArrayList<String> getInternal() {
        try {
            String value = store.getString(KEY_EMOTION, null);
            return TextUtils.isEmpty(value) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(SPLIT)));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
