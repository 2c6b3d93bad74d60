// Stand-in for the app's API gateway: answers POST/GET /gw/{api}/{version}/ with the data the app
// sends (form or query field "data", a JSON object), its headers and cookies, in the gateway's
// envelope {"api","v","ret":["CODE::message"],"data"}. Each service's handler registers its APIs
// (RetailServer.gateway(name, api)); an unknown API answers FAIL_SYS_API_NOT_FOUNDED.
package local.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GatewayApis implements RetailServer.Apis {

    /** One gateway API. Returns the "data" object (JSONObject, Map, list, or null). */
    public interface Api {
        Object call(Call call) throws Exception;
    }

    /** A failed call: its ret code and message, and the data sent along (may be null). */
    public static class Failure extends Exception {
        public final String code;
        public final Object data;

        public Failure(String code, String message) {
            this(code, message, null);
        }

        public Failure(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One request as the gateway got it. */
    public static class Call {
        public final String api;
        public final String version;
        public final String method;
        public final JSONObject data;
        /** Header names in lower case, first value each. */
        public final Map<String, String> headers;
        public final Map<String, String> cookies;
        final List<String> setCookies = new ArrayList<>();

        Call(String api, String version, String method, JSONObject data, Map<String, String> headers,
             Map<String, String> cookies) {
            this.api = api;
            this.version = version;
            this.method = method;
            this.data = data;
            this.headers = headers;
            this.cookies = cookies;
        }

        /** Sets a cookie on the answer (path /), that the client sends back with its next calls. */
        public void setCookie(String name, String value) {
            setCookies.add(name + "=" + value + "; Path=/");
        }
    }

    private final Map<String, Api> apis = new ConcurrentHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    @Override
    public void install(RetailServer server) {
        server.route("/gw/", this::handle);
    }

    void register(String apiName, Api api) {
        apis.put(apiName.toLowerCase(), api);
    }

    /** The calls the gateway got so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String api = path.length > 2 ? path[2] : "";
        String version = path.length > 3 ? path[3] : "";
        Map<String, String> form = RetailServer.parseForm(exchange.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            form.putAll(RetailServer.parseForm(RetailServer.readBody(exchange)));
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            if (!header.getValue().isEmpty()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
        }
        JSONObject envelope = new JSONObject();
        Call call = null;
        String ret;
        Object data = null;
        try {
            envelope.put("api", api);
            envelope.put("v", version);
            JSONObject params;
            try {
                params = new JSONObject(form.containsKey("data") ? form.get("data") : "{}");
            } catch (Exception e) {
                throw new Failure("FAIL_SYS_PARAMINVALID_ERROR", "参数错误");
            }
            call = new Call(api, version, exchange.getRequestMethod(), params, headers,
                    RetailServer.cookies(exchange));
            calls.add(call);
            Api handler = apis.get(api.toLowerCase());
            if (handler == null) {
                throw new Failure("FAIL_SYS_API_NOT_FOUNDED", "API不存在");
            }
            data = handler.call(call);
            ret = "SUCCESS::调用成功";
        } catch (Failure failure) {
            ret = failure.code + "::" + failure.getMessage();
            data = failure.data;
        } catch (RuntimeException e) {
            ret = "FAIL_SYS_SERVICE_INNER_FAULT::" + e;
        } catch (Exception e) {
            ret = "FAIL_SYS_SERVICE_INNER_FAULT::" + e;
        }
        try {
            envelope.put("ret", new JSONArray().put(ret));
            envelope.put("data", data == null ? new JSONObject() : JSONObject.wrap(data));
        } catch (Exception ignored) {
        }
        if (call != null) {
            for (String cookie : call.setCookies) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
        }
        exchange.getResponseHeaders().set("x-eagleeye-id", UUID.randomUUID().toString().replace("-", ""));
        RetailServer.send(exchange, 200, "application/json;charset=UTF-8", envelope.toString());
    }
}
