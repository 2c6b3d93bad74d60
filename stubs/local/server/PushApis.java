/*
 * Stands in for the push delivery service: devices register and get a device token, a token can be
 * bound to a user and unbound again, messages are sent to a token or to a user (every device bound
 * to that user), and each device fetches what was queued for it. All state is kept here in memory.
 *   POST /push/register    appKey, deviceId           -> {"deviceToken": ...}
 *   POST /push/bindUser    deviceToken, userId
 *   POST /push/unbindUser  deviceToken
 *   POST /push/send        deviceToken | userId, body -> {"id": ..., "delivered": n}
 *   GET  /push/poll?deviceToken=...                   -> [{"id": ..., "body": ...}, ...]
 */
package local.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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

    private final Map<String, Device> byToken = new HashMap<>();
    private final Map<String, Device> byDeviceId = new HashMap<>();
    private int nextDevice = 1;
    private long nextMessage = 1;

    @Override
    public void install(RetailServer server) {
        server.route("/push/", this);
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
                case "/push/send":
                    send(exchange, form);
                    return;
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
        String appKey = form.get("appKey");
        String deviceId = form.get("deviceId");
        if (appKey == null || appKey.isEmpty() || deviceId == null || deviceId.isEmpty()) {
            error(exchange, 400, "appKey and deviceId are required");
            return;
        }
        String key = appKey + "/" + deviceId;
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

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("error", message);
        RetailServer.send(exchange, code, "application/json", result.toString());
    }
}
