// Stand-in for the IM server's order chooser api (the IM uikit's /im.api/sdk/eleme/orderChoose):
// answers with the orders it holds for the asked scene (none until orders are added), in the IM
// http api's envelope (ret 200, msg, data.orderList). The chat's order info (ImApis) lists the
// orders it holds of a chat's customers, by their buyerId.
package local.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImOrderApis implements RetailServer.Apis {
    public static final String PATH_ORDER_CHOOSE = "/im.api/sdk/eleme/orderChoose";

    /** Scene -> the orders to choose from for it. */
    private final Map<String, List<JSONObject>> orders = new ConcurrentHashMap<>();
    /** Every order held, in the order they were added. */
    private final List<JSONObject> all = new CopyOnWriteArrayList<>();

    public static ImOrderApis of(RetailServer server) {
        return server.apis(ImOrderApis.class);
    }

    @Override
    public void install(RetailServer server) {
        server.route(PATH_ORDER_CHOOSE, this::orderChoose);
    }

    /**
     * Adds an order (foods, amount, foodSizeDesc, orderStatusDesc, orderCreatedTime, bizUrl; for the
     * chat's order info buyerId, the customer's IM user id, and statusText, payTime, payFee,
     * outOrderId, channelType, actionText, actionUrl) to a scene's list.
     */
    public void addOrder(String scene, JSONObject order) {
        orders.computeIfAbsent(scene, s -> new CopyOnWriteArrayList<>()).add(order);
        if (!all.contains(order)) all.add(order);
    }

    /** The orders held whose buyer is the given IM user, in the order they were added. */
    public List<JSONObject> ordersOf(String buyerId) {
        List<JSONObject> of = new ArrayList<>();
        for (JSONObject order : all) {
            if (buyerId.equals(order.optString("buyerId"))) of.add(order);
        }
        return of;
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
