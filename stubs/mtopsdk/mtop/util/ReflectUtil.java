// Stand-in for the gateway client SDK's reflection helpers (mtopsdk.mtop.util.ReflectUtil).
package mtopsdk.mtop.util;

import java.util.Map;

import org.json.JSONObject;

public class ReflectUtil {

    /** The request's data string: the map as one JSON object (null values left out). */
    public static String convertMapToDataStr(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    try {
                        json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return json.toString();
    }
}
