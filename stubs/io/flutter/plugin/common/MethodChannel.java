// Stand-in for Flutter's embedding (io.flutter.plugin.common.MethodChannel), not served. Calls travel
// over the messenger encoded as JSON (as Flutter's JSONMethodCodec does): {"method","args"} one
// way, [result] or [code, message, details] back, and null for a method not implemented.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MethodChannel {

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = decodeMethodCall(message);
            handler.onMethodCall(call, new Result() {
                @Override
                public void success(Object result) {
                    reply.reply(encode(new JSONArray().put(JSONObject.wrap(result))));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.reply(encode(new JSONArray().put(errorCode).put(errorMessage)
                            .put(JSONObject.wrap(errorDetails))));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            });
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, encodeMethodCall(new MethodCall(method, arguments)), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            try {
                JSONArray envelope = new JSONArray(StandardCharsets.UTF_8.decode(reply).toString());
                if (envelope.length() == 1) {
                    callback.success(unwrap(envelope.opt(0)));
                } else {
                    callback.error(envelope.optString(0), envelope.optString(1), unwrap(envelope.opt(2)));
                }
            } catch (Exception e) {
                callback.error("error", e.getMessage(), null);
            }
        });
    }

    public static ByteBuffer encodeMethodCall(MethodCall call) {
        try {
            JSONObject json = new JSONObject();
            json.put("method", call.method);
            json.put("args", JSONObject.wrap(call.arguments));
            return encode(json);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static MethodCall decodeMethodCall(ByteBuffer message) {
        try {
            JSONObject json = new JSONObject(StandardCharsets.UTF_8.decode(message).toString());
            return new MethodCall(json.getString("method"), unwrap(json.opt("args")));
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid method call", e);
        }
    }

    private static ByteBuffer encode(Object json) {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.rewind();
        return buffer;
    }

    /** JSON values back to Java maps, lists and values. */
    private static Object unwrap(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = ((JSONObject) value).keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, unwrap(((JSONObject) value).opt(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(unwrap(((JSONArray) value).opt(i)));
            }
            return list;
        }
        return value;
    }
}
