// Stand-in for the IM server's HTTP side: the gateway APIs the app calls for its IM identity and
// the IM login token (checked against the app's login session), the order info (the orders
// ImOrderApis holds of the chat's customers) and complaint of a chat, the emoji pack version/data
// paths that the IM SDK loads, and the media files (voice clips, pictures) messages carry, by
// media id. Tokens it issues are the only ones the in-process IM
// engine (local.im.ImEngine) accepts for that user.
package local.server;

import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import local.im.ImEngine;

public class ImApis implements RetailServer.Apis {
    public static final String API_LOGIN_INFO = "mtop.com.ele.tc.supply.chain.im.getImLoginInfo";
    public static final String API_LOGIN_TOKEN = "mtop.alsc.impaas.getLoginTokenForAelophy";
    public static final String API_ORDER_INFO = "mtop.com.ele.tc.supply.chain.im.getImChatOrderInfo";
    public static final String API_COMPLAINT = "mtop.alsc.impaas.submitUserComplaint";
    public static final String PATH_EMOJI_VERSION = "/im.api/alsc/im/getEmojiVersion";
    public static final String PATH_EMOJI_DATA = "/im.api/alsc/im/getEmojiData";
    public static final String PATH_EMOJI_ZIP = "/im.api/alsc/im/emojiZip";
    public static final String PATH_MEDIA = "/im.api/media/";
    /** IM users of this app are retail SaaS merchants: role code 34 before the account's user id. */
    public static final String ROLE_PREFIX = "34";

    private RetailServer server;
    /** IM user id -> the token issued to it. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Complaints received, as sent. */
    private final List<JSONObject> complaints = new ArrayList<>();
    /** Emoji pack version, raised whenever the pack changes. */
    private volatile int emojiVersion = 1;
    private final List<String> emojis = new ArrayList<>();
    /** Media files uploaded with messages, by media id. */
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();

    public static ImApis of(RetailServer server) {
        return server.apis(ImApis.class);
    }

    @Override
    public void install(RetailServer server) {
        this.server = server;
        server.gateway(API_LOGIN_INFO, call -> {
            JsonObject session = session(call);
            Map<String, Object> data = new LinkedHashMap<>();
            String userId = session.getAsJsonObject("user").get("userId").getAsString();
            String storeId = session.getAsJsonObject("bizExt").get("storeCode").getAsString();
            data.put("imLoginUserId", userId);
            data.put("realUserId", userId);
            data.put("storeId", storeId);
            data.put("allowStoreList", java.util.Collections.singletonList(storeId));
            // The app reads this API's answer one level down (data.data).
            return java.util.Collections.singletonMap("data", data);
        });
        server.gateway(API_LOGIN_TOKEN, call -> {
            JsonObject session = session(call);
            String uid = ROLE_PREFIX + session.getAsJsonObject("user").get("userId").getAsString();
            String token = "imtk-" + UUID.randomUUID().toString().replace("-", "");
            tokens.put(uid, token);
            ImEngine.get().acceptToken(uid, token);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("result", true);
            data.put("code", "SUCCESS");
            data.put("imPaaS2LoginToken", token);
            data.put("imPaaS2LoginRefreshToken", "imrt-" + UUID.randomUUID().toString().replace("-", ""));
            return data;
        });
        server.gateway(API_ORDER_INFO, call -> {
            session(call);
            // the orders the order service holds of the chat's customers, as the app reads them (data.data)
            JSONArray orders = new JSONArray();
            for (String member : ImEngine.get().memberIds(call.data.optString("chatGroupId"))) {
                for (JSONObject order : ImOrderApis.of(server).ordersOf(member)) orders.put(order);
            }
            return java.util.Collections.singletonMap("data", orders);
        });
        server.gateway(API_COMPLAINT, call -> {
            session(call);
            String cid = call.data.optString("cid", "");
            if (cid.isEmpty()) {
                throw new GatewayApis.Failure("FAIL_BIZ_PARAM_ERROR", "cid is empty");
            }
            synchronized (complaints) {
                complaints.add(call.data);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("result", true);
            return data;
        });
        server.route(PATH_EMOJI_VERSION, this::emojiVersion);
        server.route(PATH_EMOJI_DATA, this::emojiData);
        server.route(PATH_EMOJI_ZIP, this::emojiZip);
        server.route(PATH_MEDIA, exchange -> {
            byte[] data = media.get(exchange.getRequestURI().getPath().substring(PATH_MEDIA.length()));
            if (data == null) {
                RetailServer.send(exchange, 404, "text/plain", "no such media");
                return;
            }
            exchange.sendResponseHeaders(200, data.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
    }

    /** Keeps an uploaded media file and answers its media id. */
    public String putMedia(byte[] data) {
        String id = "@" + UUID.randomUUID().toString().replace("-", "");
        media.put(id, data);
        return id;
    }

    /** The app's login session of the call (SAAS_TOKEN cookie, saasToken header, or in its data). */
    private JsonObject session(GatewayApis.Call call) throws GatewayApis.Failure {
        PassApis pass = PassApis.of(server);
        String token = call.cookies.get("SAAS_TOKEN");
        if (token == null || token.isEmpty()) token = call.headers.get("saastoken");
        if (token == null || token.isEmpty()) token = call.data.optString("saasToken", null);
        JsonObject info = pass == null ? null : pass.sessionInfo(token);
        if (info == null) {
            throw new GatewayApis.Failure("FAIL_SYS_SESSION_EXPIRED", "登录已过期，请重新登录");
        }
        return info;
    }

    /** The token last issued to an IM user, or null. */
    public String tokenOf(String imUserId) {
        return tokens.get(imUserId);
    }

    public List<JSONObject> complaints() {
        synchronized (complaints) {
            return new ArrayList<>(complaints);
        }
    }

    /** Adds an emoji to the pack, which raises its version. */
    public synchronized void addEmoji(String name) {
        emojis.add(name);
        emojiVersion++;
    }

    private void emojiVersion(HttpExchange exchange) throws IOException {
        JSONObject body = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("emojiId", "default");
            data.put("emojiVersion", String.valueOf(emojiVersion));
            data.put("emojiCoverUrl", "");
            body.put("code", 200);
            body.put("data", data);
        } catch (Exception ignored) {
        }
        RetailServer.send(exchange, 200, "application/json;charset=UTF-8", body.toString());
    }

    private void emojiData(HttpExchange exchange) throws IOException {
        JSONObject body = new JSONObject();
        try {
            JSONArray items = new JSONArray();
            byte[] zip;
            synchronized (this) {
                for (int i = 0; i < emojis.size(); i++) {
                    items.put(new JSONObject().put("name", emojis.get(i)).put("itemId", String.valueOf(i + 1)));
                }
                zip = emojiZip();
            }
            JSONObject data = new JSONObject();
            data.put("emojiId", "default");
            data.put("emojiVersion", String.valueOf(emojiVersion));
            data.put("emojiPackage", items);
            data.put("defaultEmojiZipUrl", server.baseUrl() + PATH_EMOJI_ZIP);
            data.put("defaultEmojiZipMd5Encrypted", md5(zip));
            body.put("code", 200);
            body.put("data", data);
        } catch (Exception ignored) {
        }
        RetailServer.send(exchange, 200, "application/json;charset=UTF-8", body.toString());
    }

    /** The pack's icons, one zip entry per emoji named by its itemId. */
    private void emojiZip(HttpExchange exchange) throws IOException {
        byte[] zip;
        synchronized (this) {
            zip = emojiZip();
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, zip.length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(zip);
        }
    }

    private byte[] emojiZip() throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (int i = 0; i < emojis.size(); i++) {
                java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(String.valueOf(i + 1));
                entry.setTime(0L);
                zip.putNextEntry(entry);
                zip.write(ICON);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws java.security.NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** A 1x1 PNG, the icon every emoji of the pack gets. */
    private static final byte[] ICON = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
}
