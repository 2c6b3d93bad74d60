/*
 * Stands in for the push delivery service: devices register and get a device token, a token can be
 * bound to a user and unbound again, messages are sent to a token or to a user (every device bound
 * to that user), and each device fetches what was queued for it. All state is kept here in memory.
 *   POST /push/connect     appKey, deviceId           (the ACCS client's link)
 *   POST /push/bindApp     appKey, deviceId
 *   POST /push/bindService appKey, deviceId, serviceId (of a bound app)
 *   POST /push/register    appKey, deviceId           -> {"deviceToken": ...}
 *   POST /push/bindUser    deviceToken, userId
 *   POST /push/unbindUser  deviceToken
 *   POST /push/send        deviceToken | userId, body -> {"id": ..., "delivered": n}
 *   GET  /push/poll?deviceToken=...                   -> [{"id": ..., "body": ...}, ...]
 * A message sent to a user also goes into that user's message centre: it gets a USER_MESSAGE_ID
 * (written into the body's "exts"), is listed unread by GET /push/messages?userId=..., and the
 * gateway API mtop.tc.ele.saas.message.user.readMessage (userMessageIds, a JSON array) marks it read.
 */
package local.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushApis implements HttpHandler, RetailServer.Apis {

    private static class Device {
        String token;
        String userId;
        final List<JsonObject> queue = new ArrayList<>();
    }

    public static final String API_READ_MESSAGE = "mtop.tc.ele.saas.message.user.readMessage";

    /** One message in a user's message centre. */
    private static class CentreMessage {
        long userMessageId;
        String userId;
        JsonObject body;
        boolean read;
    }

    private final List<CentreMessage> centre = new ArrayList<>();
    /** appKey/deviceId of the bound apps, with their bound service ids. */
    private final Map<String, List<String>> boundApps = new HashMap<>();
    private final Map<String, Device> byToken = new HashMap<>();
    private final Map<String, Device> byDeviceId = new HashMap<>();
    private int nextDevice = 1;
    private long nextMessage = 1;

    @Override
    public void install(RetailServer server) {
        server.route("/push/", this);
        server.gateway(API_READ_MESSAGE, call -> {
            JSONArrayIds ids = new JSONArrayIds(call.data.optString("userMessageIds", "[]"));
            int marked = 0;
            synchronized (this) {
                for (CentreMessage message : centre) {
                    if (ids.contains(message.userMessageId) && !message.read) {
                        message.read = true;
                        marked++;
                    }
                }
            }
            Map<String, Object> data = new java.util.LinkedHashMap<>();
            data.put("result", true);
            data.put("marked", marked);
            return data;
        });
    }

    /** The ids of a JSON array text such as "[42]"; anything else holds none. */
    private static class JSONArrayIds {
        private final List<Long> ids = new ArrayList<>();

        JSONArrayIds(String text) {
            try {
                for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
                    ids.add(element.getAsLong());
                }
            } catch (RuntimeException ignored) {
            }
        }

        boolean contains(long id) {
            return ids.contains(id);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = RetailServer.parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(RetailServer.parseForm(RetailServer.readBody(exchange)));
        synchronized (this) {
            switch (path) {
                case "/push/register":
                    register(exchange, form);
                    return;
                case "/push/bindUser":
                case "/push/unbindUser": {
                    Device device = byToken.get(form.get("deviceToken"));
                    if (device == null) {
                        error(exchange, 404, "unknown deviceToken");
                        return;
                    }
                    String userId = form.get("userId");
                    if (path.equals("/push/bindUser") && (userId == null || userId.isEmpty())) {
                        error(exchange, 400, "userId is empty");
                        return;
                    }
                    device.userId = path.equals("/push/bindUser") ? userId : null;
                    JsonObject result = new JsonObject();
                    result.addProperty("deviceToken", device.token);
                    result.addProperty("userId", device.userId);
                    RetailServer.send(exchange, 200, "application/json", result.toString());
                    return;
                }
                case "/push/connect":
                case "/push/bindApp":
                case "/push/bindService":
                    link(exchange, path, form);
                    return;
                case "/push/send":
                    send(exchange, form);
                    return;
                case "/push/messages": {
                    JsonArray messages = new JsonArray();
                    for (CentreMessage message : centre) {
                        if (message.userId.equals(form.get("userId"))) {
                            JsonObject item = message.body.deepCopy();
                            item.addProperty("read", message.read);
                            messages.add(item);
                        }
                    }
                    RetailServer.send(exchange, 200, "application/json", messages.toString());
                    return;
                }
                case "/push/poll": {
                    Device device = byToken.get(form.get("deviceToken"));
                    if (device == null) {
                        error(exchange, 404, "unknown deviceToken");
                        return;
                    }
                    JsonArray messages = new JsonArray();
                    for (JsonObject message : device.queue) {
                        messages.add(message);
                    }
                    device.queue.clear();
                    RetailServer.send(exchange, 200, "application/json", messages.toString());
                    return;
                }
                default:
                    error(exchange, 404, "no such path");
            }
        }
    }

    private void register(HttpExchange exchange, Map<String, String> form) throws IOException {
        String key = deviceKey(exchange, form);
        if (key == null) return;
        Device device = byDeviceId.get(key);
        if (device == null) {
            device = new Device();
            device.token = "dt" + (nextDevice++) + "-" + Integer.toHexString(key.hashCode());
            byDeviceId.put(key, device);
            byToken.put(device.token, device);
        }
        JsonObject result = new JsonObject();
        result.addProperty("deviceToken", device.token);
        RetailServer.send(exchange, 200, "application/json", result.toString());
    }

    /** appKey/deviceId of the form, or null after answering 400 when either is missing. */
    private String deviceKey(HttpExchange exchange, Map<String, String> form) throws IOException {
        String appKey = form.get("appKey");
        String deviceId = form.get("deviceId");
        if (appKey == null || appKey.isEmpty() || deviceId == null || deviceId.isEmpty()) {
            error(exchange, 400, "appKey and deviceId are required");
            return null;
        }
        return appKey + "/" + deviceId;
    }

    /** A device's link for an app, the app's bind and, once it is bound, its services' binds. */
    private void link(HttpExchange exchange, String path, Map<String, String> form) throws IOException {
        String key = deviceKey(exchange, form);
        if (key == null) return;
        if (path.equals("/push/connect")) {
            // the link is open while this server answers
        } else if (path.equals("/push/bindApp")) {
            boundApps.computeIfAbsent(key, k -> new ArrayList<>());
        } else if (!boundApps.containsKey(key)) {
            error(exchange, 404, "app not bound");
            return;
        } else if (form.get("serviceId") == null || form.get("serviceId").isEmpty()) {
            error(exchange, 400, "serviceId is empty");
            return;
        } else if (!boundApps.get(key).contains(form.get("serviceId"))) {
            boundApps.get(key).add(form.get("serviceId"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("appKey", form.get("appKey"));
        result.addProperty("deviceId", form.get("deviceId"));
        RetailServer.send(exchange, 200, "application/json", result.toString());
    }

    private void send(HttpExchange exchange, Map<String, String> form) throws IOException {
        String body = form.get("body");
        if (body == null || body.isEmpty()) {
            error(exchange, 400, "body is empty");
            return;
        }
        List<Device> targets = new ArrayList<>();
        String token = form.get("deviceToken");
        String userId = form.get("userId");
        if (token != null && byToken.containsKey(token)) {
            targets.add(byToken.get(token));
        } else if (userId != null) {
            for (Device device : byToken.values()) {
                if (userId.equals(device.userId)) {
                    targets.add(device);
                }
            }
        }
        String id = String.valueOf(nextMessage++);
        JsonObject json = parseObject(body);
        if (userId != null && token == null && json != null && json.has("exts") && json.get("exts").isJsonObject()) {
            CentreMessage message = new CentreMessage();
            message.userMessageId = Long.parseLong(id);
            message.userId = userId;
            json.getAsJsonObject("exts").addProperty("USER_MESSAGE_ID", message.userMessageId);
            message.body = json;
            centre.add(message);
            body = json.toString();
        }
        for (Device device : targets) {
            JsonObject message = new JsonObject();
            message.addProperty("id", id);
            message.addProperty("body", body);
            device.queue.add(message);
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("delivered", targets.size());
        RetailServer.send(exchange, 200, "application/json", result.toString());
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("error", message);
        RetailServer.send(exchange, code, "application/json", result.toString());
    }
}
