/*
 * One module entry parsed by Gson from the registry JSON: a class-name set, a string map, and a
 * type telling how map keys are read.
 */
package me.ele.rc;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class Values {
    @SerializedName("set")
    Set<String> set = new HashSet<>(0);
    @SerializedName("map")
    Map<String, String> map = new HashMap<>(0);
    /**
     * Null when the JSON omits it; RegistryCentral.map then loads keys as classes.
     */
    @SerializedName("type")
    Type type = null;

    enum Type {
        CLZ_MAP, STR_MAP, SET
    }

    public Set<String> getSet() {
        return set;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
