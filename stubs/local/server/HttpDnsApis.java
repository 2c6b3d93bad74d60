// Stand-in for the HTTP DNS server: GET /d?host=H answers {"host","ips","ipsv6","ttl"} from the
// server's own record table; POST /d with form fields host and ips (comma separated) sets a
// host's records. A host without records answers empty lists.
package local.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsApis implements RetailServer.Apis {

    private final Map<String, List<String>> records = new ConcurrentHashMap<>();
    private final List<String> queries = new ArrayList<>();

    @Override
    public void install(RetailServer server) {
        server.route("/d", this::handle);
    }

    /** Sets the addresses a host resolves to. */
    public void put(String host, String... ips) {
        records.put(host.toLowerCase(), new ArrayList<>(Arrays.asList(ips)));
    }

    /** The hosts asked for so far, oldest first. */
    public List<String> queries() {
        synchronized (queries) {
            return new ArrayList<>(queries);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            Map<String, String> form = RetailServer.parseForm(RetailServer.readBody(exchange));
            String host = form.get("host");
            if (host == null || host.isEmpty()) {
                RetailServer.send(exchange, 400, "application/json", "{\"code\":\"MissingArgument\"}");
                return;
            }
            put(host, form.containsKey("ips") ? form.get("ips").split(",") : new String[0]);
            RetailServer.send(exchange, 200, "application/json", "{\"code\":\"Success\"}");
            return;
        }
        String host = RetailServer.parseForm(exchange.getRequestURI().getRawQuery()).get("host");
        if (host == null || host.isEmpty()) {
            RetailServer.send(exchange, 400, "application/json", "{\"code\":\"MissingArgument\"}");
            return;
        }
        synchronized (queries) {
            queries.add(host);
        }
        JSONArray v4 = new JSONArray();
        JSONArray v6 = new JSONArray();
        List<String> ips = records.get(host.toLowerCase());
        if (ips != null) {
            for (String ip : ips) {
                try {
                    (InetAddress.getByName(ip) instanceof Inet6Address ? v6 : v4).put(ip);
                } catch (Exception ignored) {
                }
            }
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("host", host);
            answer.put("ips", v4);
            answer.put("ipsv6", v6);
            answer.put("ttl", 60);
        } catch (Exception ignored) {
        }
        RetailServer.send(exchange, 200, "application/json", answer.toString());
    }
}
