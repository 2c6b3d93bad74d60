/*
 * Stands in for the outside login ("pass") server that the login screens talk to: it keeps its own
 * accounts, the SMS codes and captchas it issues, the sessions it creates and password resets, all
 * in memory, and answers each request from what it is sent and that state. It serves the paths
 * that SaasApp.initWMPass sets on NetworkInterface, plus the captcha paths that keep
 * NetworkInterface's defaults. Passwords arrive as PassUtils.getEncrypt makes them (Base64,
 * reversed) and are read back here.
 */
package local.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class PassApis implements HttpHandler, RetailServer.Apis {

    /** The account the server opens when it starts (README: the start command's login). */
    public static final String DEMO_ACCOUNT = "demo";
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "Retail2024";

    /** Gateway APIs of the session: who is logged in, and logout. */
    public static final String API_LOGIN_INFO = "mtop.tc.ele.saas.account.session.getLoginInfo";
    public static final String API_LOGOUT = "mtop.tc.ele.saas.account.user.logout";

    public static final String PATH_LOGIN = "/account/login";
    public static final String PATH_LOGOUT = "/account/logout";
    public static final String PATH_SMS_CODE = "/account/getLoginSmsCode";
    public static final String PATH_RESET_VERIFY = "/account/useraccount/pwd/reset/verify";
    public static final String PATH_RESET_UPDATE = "/account/useraccount/pwd/reset/update";
    public static final String PATH_CAPTCHA_TOKEN = "/arena/api/gettoken";
    public static final String PATH_CAPTCHA = "/arena/api/getcaptcha";

    /** Wrong passwords in a row after which the account asks for a captcha. */
    public static final int FAILURES_BEFORE_CAPTCHA = 3;

    /** SMS code purposes, as NetworkInterface sends them in "type". */
    private static final String SMS_LOGIN = "0";
    private static final String SMS_RESET = "1";

    private static class Account {
        String name;
        String phone;
        String password;
        boolean expired;
        boolean weakByToken;
        int failures;
        String userId;
        String merchantCode;
        String merchantName;
        String storeCode;
        String storeName;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> resetProofs = new HashMap<>();
    private final Map<String, String> weakTokens = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 1;
    private String lastCaptcha;

    /** The login server of a running RetailServer. */
    public static PassApis of(RetailServer server) {
        return (PassApis) server.state.get(PassApis.class.getName());
    }

    /**
     * Serves the pass paths and the session's gateway APIs, which know a session by the
     * SAAS_TOKEN cookie that the app sends.
     */
    @Override
    public void install(RetailServer server) {
        server.state.put(PassApis.class.getName(), this);
        for (String path : new String[]{PATH_LOGIN, PATH_LOGOUT, PATH_SMS_CODE, PATH_RESET_VERIFY,
                PATH_RESET_UPDATE, PATH_CAPTCHA_TOKEN, PATH_CAPTCHA}) {
            server.route(path, this);
        }
        server.gateway(API_LOGIN_INFO, call -> {
            JsonObject info = sessionInfo(call.cookies.get("SAAS_TOKEN"));
            if (info == null) {
                throw new GatewayApis.Failure("FAIL_SYS_SESSION_EXPIRED", "登录已过期，请重新登录");
            }
            try {
                return new org.json.JSONObject(info.toString());
            } catch (org.json.JSONException e) {
                throw new GatewayApis.Failure("FAIL_SYS_SERVICE_INNER_FAULT", e.getMessage());
            }
        });
        server.gateway(API_LOGOUT, call -> {
            endSession(call.cookies.get("SAAS_TOKEN"));
            return null;
        });
        addAccount(DEMO_ACCOUNT, DEMO_PHONE, DEMO_PASSWORD);
    }

    /** Opens an account; phone may be empty (then it can log in by password only). */
    public synchronized void addAccount(String name, String phone, String password) {
        Account account = new Account();
        account.name = name;
        account.phone = phone == null ? "" : phone;
        account.password = password;
        account.userId = String.valueOf(10000 + nextUser++);
        account.merchantCode = "M" + account.userId;
        account.merchantName = name + "的店";
        account.storeCode = "S" + account.userId;
        account.storeName = name + "的门店";
        accounts.put(name, account);
    }

    /** Marks the account's password as expired: it must be reset before the next login. */
    public synchronized void expirePassword(String name) {
        Account account = accounts.get(name);
        if (account != null) {
            account.expired = true;
        }
    }

    /** Marks the account so that a weak password of it is answered 3006, a token without the phone. */
    public synchronized void weakByToken(String name) {
        Account account = accounts.get(name);
        if (account != null) {
            account.weakByToken = true;
        }
    }

    /** The SMS inbox of a phone: the last code sent to it, or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** What the captcha image given out last shows (as a person reads it), or null. */
    public synchronized String lastCaptchaText() {
        return lastCaptcha;
    }

    /** Whether the server still knows this session token. */
    public synchronized boolean hasSession(String token) {
        return token != null && sessions.containsKey(token);
    }

    /** The login info of a session (type, account, user, bizExt), or null if it is unknown. */
    public synchronized JsonObject sessionInfo(String token) {
        Account account = token == null ? null : sessions.get(token);
        if (account == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("type", "Store");
        JsonObject acc = new JsonObject();
        acc.addProperty("accountId", account.userId);
        acc.addProperty("accountName", account.name);
        info.add("account", acc);
        JsonObject user = new JsonObject();
        user.addProperty("userId", account.userId);
        user.addProperty("merchantCode", account.merchantCode);
        user.addProperty("merchantName", account.merchantName);
        info.add("user", user);
        JsonObject bizExt = new JsonObject();
        bizExt.addProperty("storeCode", account.storeCode);
        bizExt.addProperty("storeName", account.storeName);
        info.add("bizExt", bizExt);
        return info;
    }

    /** Ends a session; true if the server knew it. */
    public synchronized boolean endSession(String token) {
        return token != null && sessions.remove(token) != null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            Map<String, String> params = readParams(exchange);
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                answer = dispatch(path, params, exchange);
            }
        } catch (RuntimeException e) {
            answer = fail("500", "服务异常：" + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject dispatch(String path, Map<String, String> params, HttpExchange exchange) {
        switch (path) {
            case PATH_LOGIN:
                return login(params, exchange);
            case PATH_LOGOUT:
                endSession(cookie(exchange, "WMUSS"));
                return ok(null);
            case PATH_SMS_CODE:
                return sendSms(params);
            case PATH_RESET_VERIFY:
                return verifyReset(params);
            case PATH_RESET_UPDATE:
                return updatePassword(params);
            case PATH_CAPTCHA_TOKEN:
                return captchaToken();
            case PATH_CAPTCHA:
                return captchaImage(params);
            default:
                return fail("404", "未知接口：" + path);
        }
    }

    private JsonObject login(Map<String, String> params, HttpExchange exchange) {
        String type = param(params, "type");
        String name = param(params, "account");
        Account account = find(name);
        if ("2".equals(type)) {
            if (account == null || account.phone.isEmpty()) {
                return fail("1007", "该手机号未注册");
            }
            if (!useSmsCode(account.phone, SMS_LOGIN, param(params, "vcode"))) {
                return fail("1004", "验证码错误");
            }
            return startSession(account, exchange);
        }
        if (account == null) {
            return fail("1002", "账号或密码错误");
        }
        if (account.failures >= FAILURES_BEFORE_CAPTCHA) {
            String token = param(params, "token");
            String expected = captchas.remove(token);
            if (expected == null || !expected.equalsIgnoreCase(param(params, "captcha"))) {
                return captchaRequired(expected == null ? "请输入图形验证码" : "图形验证码错误");
            }
        }
        if (!account.password.equals(decrypt(param(params, "upass")))) {
            account.failures++;
            if (account.failures >= FAILURES_BEFORE_CAPTCHA) {
                return captchaRequired("账号或密码错误，请输入图形验证码");
            }
            return fail("1002", "账号或密码错误");
        }
        if ("3".equals(type) && !useSmsCode(account.phone, SMS_LOGIN, param(params, "vcode"))) {
            return fail("1004", "验证码错误");
        }
        account.failures = 0;
        if (account.expired) {
            return fail("1020", "密码已过期，请通过忘记密码重新设置");
        }
        if (isWeak(account.password)) {
            if (account.phone.isEmpty()) {
                return fail("3008", "密码强度过低，请联系管理员修改密码");
            }
            String weakToken = newToken();
            weakTokens.put(weakToken, account.name);
            JsonObject data = new JsonObject();
            data.addProperty("weak_pass_token", weakToken);
            if (account.weakByToken) {
                return fail("3006", "密码强度过低，请尽快修改密码", data);
            }
            data.addProperty("phone", mask(account.phone));
            return fail("3007", "密码强度过低，请修改密码", data);
        }
        return startSession(account, exchange);
    }

    private JsonObject startSession(Account account, HttpExchange exchange) {
        String token = newToken();
        sessions.put(token, account);
        exchange.getResponseHeaders().add("Set-Cookie", "WMUSS=" + token + "; Path=/");
        JsonObject data = new JsonObject();
        data.addProperty("uname", account.name);
        data.addProperty("phone", account.phone);
        data.addProperty("riskCode", "");
        data.addProperty("saasToken", token);
        data.addProperty("strongPass", !isWeak(account.password));
        data.addProperty("bucAccount", false);
        return ok(data);
    }

    private JsonObject captchaRequired(String message) {
        String token = newToken();
        captchas.put(token, newCode(4));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return fail("3001", message, data);
    }

    private JsonObject captchaToken() {
        String token = newToken();
        captchas.put(token, newCode(4));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return ok(data);
    }

    private JsonObject captchaImage(Map<String, String> params) {
        String text = captchas.get(param(params, "token"));
        if (text == null) {
            return fail("3002", "图形验证码已过期");
        }
        lastCaptcha = text;
        JsonObject data = new JsonObject();
        data.addProperty("captcha", "data:image/png;base64," + Base64.getEncoder().encodeToString(png(text)));
        return ok(data);
    }

    private JsonObject sendSms(Map<String, String> params) {
        String phone = param(params, "mobile");
        String purpose = param(params, "type");
        if (!SMS_LOGIN.equals(purpose) && !SMS_RESET.equals(purpose)) {
            return fail("1008", "不支持的验证码类型");
        }
        if (phone.isEmpty() || findByPhone(phone) == null) {
            return fail("1007", "该手机号未注册");
        }
        String code = newCode(6);
        smsCodes.put(phone + "|" + purpose, code);
        lastSms.put(phone, code);
        JsonObject data = new JsonObject();
        data.addProperty("count", "60");
        return ok(data);
    }

    private JsonObject verifyReset(Map<String, String> params) {
        String phone = param(params, "mobile");
        if (findByPhone(phone) == null) {
            return fail("1007", "该手机号未注册");
        }
        if (!useSmsCode(phone, SMS_RESET, param(params, "verifyCode"))) {
            return fail("1004", "验证码错误");
        }
        String proof = newToken();
        resetProofs.put(proof, phone);
        JsonObject answer = ok(null);
        answer.addProperty("data", proof);
        return answer;
    }

    private JsonObject updatePassword(Map<String, String> params) {
        String phone = param(params, "mobile");
        String proofPhone = resetProofs.get(param(params, "proof"));
        Account account = findByPhone(phone);
        if (account == null || !phone.equals(proofPhone)) {
            return fail("1005", "验证已失效，请重新验证手机号");
        }
        String password = decrypt(param(params, "newPassword"));
        if (isWeak(password)) {
            return fail("1006", "新密码至少8位，且须包含字母和数字");
        }
        resetProofs.remove(param(params, "proof"));
        account.password = password;
        account.expired = false;
        account.failures = 0;
        sessions.values().removeIf(a -> a == account);
        return ok(null);
    }

    private boolean useSmsCode(String phone, String purpose, String code) {
        String key = phone + "|" + purpose;
        String expected = smsCodes.get(key);
        if (expected == null || !expected.equals(code)) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    private Account find(String name) {
        Account account = accounts.get(name);
        return account != null ? account : findByPhone(name);
    }

    private Account findByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (!account.phone.isEmpty() && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    /** A password is weak below 8 characters or without both letters and digits. */
    private static boolean isWeak(String password) {
        return password == null || password.length() < 8
                || !password.matches(".*[A-Za-z].*") || !password.matches(".*[0-9].*");
    }

    /** Reads what PassUtils.getEncrypt sends: Base64 of the UTF-8 text, reversed. */
    private static String decrypt(String sent) {
        if (sent == null || sent.isEmpty()) {
            return "";
        }
        try {
            String base64 = new StringBuilder(sent).reverse().toString();
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String newCode(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.addProperty("code", "0");
        answer.addProperty("message", "");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject fail(String code, String message) {
        return fail(code, message, null);
    }

    private static JsonObject fail(String code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", false);
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static String param(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    /** Query parameters, then a JSON object body or a form body. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] bytes;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            bytes = buffer.toByteArray();
        }
        String body = new String(bytes, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (!entry.getValue().isJsonNull()) {
                    params.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].isEmpty()) {
                continue;
            }
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    // ---- the captcha picture: digits drawn as seven-segment bars into a grey PNG ----

    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private static byte[] png(String text) {
        int width = 20 * text.length() + 8;
        int height = 32;
        byte[] pixels = new byte[width * height];
        java.util.Arrays.fill(pixels, (byte) 0xEE);
        for (int i = 0; i < text.length(); i++) {
            int bits = SEGMENTS[text.charAt(i) - '0'];
            int x = 6 + 20 * i;
            int[][] bars = {{x, 4, 12, 2}, {x + 11, 4, 2, 12}, {x + 11, 16, 2, 12}, {x, 27, 12, 2},
                    {x - 1, 16, 2, 12}, {x - 1, 4, 2, 12}, {x, 15, 12, 2}};
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) {
                    int[] b = bars[s];
                    for (int yy = b[1]; yy < b[1] + b[3]; yy++) {
                        for (int xx = b[0]; xx < b[0] + b[2]; xx++) {
                            pixels[yy * width + xx] = 0x22;
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            raw.write(pixels, y * width, width);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            zipped.write(chunk, 0, deflater.deflate(chunk));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0};
        putInt(header, 0, width);
        putInt(header, 4, height);
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    private static void putInt(byte[] target, int offset, int value) {
        target[offset] = (byte) (value >>> 24);
        target[offset + 1] = (byte) (value >>> 16);
        target[offset + 2] = (byte) (value >>> 8);
        target[offset + 3] = (byte) value;
    }
}
