// Stand-in for the IM server's order chooser api (the IM uikit's /im.api/sdk/eleme/orderChoose):
// answers with the orders it holds for the asked scene (none until orders are added), in the IM
// http api's envelope (ret 200, msg, data.orderList).
package local.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImOrderApis implements RetailServer.Apis {
    public static final String PATH_ORDER_CHOOSE = "/im.api/sdk/eleme/orderChoose";

    /** Scene -> the orders to choose from for it. */
    private final Map<String, List<JSONObject>> orders = new ConcurrentHashMap<>();

    public static ImOrderApis of(RetailServer server) {
        return server.apis(ImOrderApis.class);
    }

    @Override
    public void install(RetailServer server) {
        server.route(PATH_ORDER_CHOOSE, this::orderChoose);
    }

    /** Adds an order (foods, amount, foodSizeDesc, orderStatusDesc, orderCreatedTime, bizUrl) to a scene's list. */
    public void addOrder(String scene, JSONObject order) {
        orders.computeIfAbsent(scene, s -> new CopyOnWriteArrayList<>()).add(order);
    }

    private void orderChoose(HttpExchange exchange) throws IOException {
        String scene = RetailServer.parseForm(exchange.getRequestURI().getRawQuery()).get("scene");
        List<JSONObject> list = scene == null ? null : orders.get(scene);
        JSONObject body = new JSONObject();
        try {
            body.put("data", new JSONObject().put("orderList", new JSONArray(list == null ? Collections.emptyList() : list)));
            body.put("ret", 200);
            body.put("msg", "success");
        } catch (Exception ignored) {
        }
        RetailServer.send(exchange, 200, "application/json;charset=UTF-8", body.toString());
    }
}
