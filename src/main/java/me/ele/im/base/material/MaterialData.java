/*
 * Material record that Gson fills from JSON, plus checks on its type string.
 */
package me.ele.im.base.material;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import me.ele.im.base.utils.GsonUtils;

public class MaterialData {
    public String name;
    public String type;

    public String data;

    /**
     * Returns null for null or empty input and for malformed JSON; other exceptions from Gson
     * propagate.
     */
    public static MaterialData parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return GsonUtils.singleton().fromJson(data, MaterialData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null type makes all three checks false.
     */
    public boolean isToolBar() {
        return "TOOLBAR".equals(type);
    }

    public boolean isToolBox() {
        return "TOOLBOX".equals(type);
    }

    public boolean isPhrase() {
        return "USEFUL_TEXT".equals(type);
    }
}
