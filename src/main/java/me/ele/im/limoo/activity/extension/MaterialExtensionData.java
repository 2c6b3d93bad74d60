/*
 * Holds an icon, title and scheme parsed from JSON through a shared Gson instance, with a check
 * that all three are present and a shortened title for display.
 */
package me.ele.im.limoo.activity.extension;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import me.ele.im.base.utils.GsonUtils;

public class MaterialExtensionData {

    public String icon;
    public String title;
    public String scheme;

    /**
     * Gives null for empty input and for malformed JSON; only JsonSyntaxException is caught, so
     * other Gson failures propagate.
     */
    public static MaterialExtensionData parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            return GsonUtils.singleton().fromJson(content, MaterialExtensionData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An item counts as usable only when none of the three fields is null or empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(icon) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(scheme);
    }

    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        // Titles longer than 4 characters are cut to 4 and get "..." appended
        String finalTitle = "";
        try {
            // For example "ABCDEFG" becomes "ABCD...", while "ABCD" is returned as is.
            if (title.length() > 4) {
                finalTitle = title.substring(0, 4);
                finalTitle += "...";
            } else {
                finalTitle = title;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finalTitle = title;
        }
        return finalTitle;
    }
}
