// Stand-in for fastjson's JSON facade (outside code that is not fetched here). Parsing and
// serialisation are handed on to gson; the tree types are this package's JSONObject and JSONArray.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public abstract class JSON {
    static final Gson GSON = builder().create();

    static GsonBuilder builder() {
        // Gson reads fields while fastjson reads getters, so a value with only a getter, or a
        // field with no getter, comes out differently.
        return new GsonBuilder().disableHtmlEscaping()
                // like fastjson, any CharSequence (e.g. a script engine's string) is written as a string
                .registerTypeHierarchyAdapter(CharSequence.class,
                        (com.google.gson.JsonSerializer<CharSequence>) (src, type, context) -> new com.google.gson.JsonPrimitive(src.toString()))
                // like fastjson, an object or array read into a String is its JSON text (gson would throw)
                .registerTypeAdapter(String.class, (com.google.gson.JsonDeserializer<String>) (json, type, context) ->
                        json.isJsonPrimitive() ? json.getAsString() : json.toString())
                .setFieldNamingStrategy(f -> {
            JSONField field = f.getAnnotation(JSONField.class);
            return field != null && !field.name().isEmpty() ? field.name() : FieldNamingPolicy.IDENTITY.translateName(f);
        });
    }

    public static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return fromTree(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("not a JSON object: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return parseObject(text, type.getType());
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        if (type == JSONObject.class || type == Object.class) {
            return (T) parse(text);
        }
        if (type instanceof Class && Map.class.isAssignableFrom((Class<?>) type)
                && ((Class<?>) type).isAssignableFrom(java.util.LinkedHashMap.class)) {
            // as fastjson: the values are its tree (JSONObject, JSONArray, Integer/Long/BigDecimal);
            // gson would give nested LinkedTreeMaps, whose toString is not JSON, and 1 as 1.0
            JSONObject object = parseObject(text);
            return (T) (object == null ? null : new java.util.LinkedHashMap<>(object));
        }
        try {
            return GSON.fromJson(text, type);
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("not a JSON array: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        return array == null ? null : array.toJavaList(clazz);
    }

    public static String toJSONString(Object object) {
        return toJSONString(object, new SerializerFeature[0]);
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        GsonBuilder builder = builder();
        // Only PrettyFormat and WriteMapNullValue take effect; every other feature is ignored,
        // unlike fastjson.
        for (SerializerFeature feature : features) {
            if (feature == SerializerFeature.PrettyFormat) {
                builder.setPrettyPrinting();
            } else if (feature == SerializerFeature.WriteMapNullValue) {
                builder.serializeNulls();
            }
        }
        return builder.create().toJson(object);
    }

    public static Object toJSON(Object javaObject) {
        if (javaObject == null || javaObject instanceof JSON || javaObject instanceof String
                || javaObject instanceof Number || javaObject instanceof Boolean) {
            return javaObject;
        }
        if (javaObject instanceof Map) {
            // entry by entry, as fastjson does: gson writes a Map subclass (e.g. an anonymous one) as null
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) javaObject).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
            }
            return object;
        }
        return fromTree(GSON.toJsonTree(javaObject));
    }

    public String toJSONString() {
        return GSON.toJson(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return GSON.fromJson(toJSONString(), clazz);
    }

    static Object fromTree(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.put(entry.getKey(), fromTree(entry.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JSONArray array = new JSONArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(fromTree(item));
            }
            return array;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String number = primitive.getAsString();
            if (number.contains(".") || number.contains("e") || number.contains("E")) {
                return primitive.getAsBigDecimal();
            }
            // fastjson gives a BigInteger for an integer beyond long range; this stub has no such
            // branch.
            long value = primitive.getAsLong();
            return value == (int) value ? (Object) (int) value : (Object) value;
        }
        return primitive.getAsString();
    }
}
