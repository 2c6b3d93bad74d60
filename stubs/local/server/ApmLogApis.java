// Stand-in for the monitoring log collector: POST /apm/log takes a (gzip) JSON batch
// {"logs":[...],"meta":{...}} (or a bare array of logs), keeps each log in arrival order and
// answers {"code":200,"data":null}. A body without logs answers 400 and keeps nothing.
package local.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApmLogApis implements RetailServer.Apis {

    private final List<JSONObject> records = new ArrayList<>();

    @Override
    public void install(RetailServer server) {
        server.route("/apm/log", this::handle);
    }

    /** The records received so far, oldest first. */
    public List<JSONObject> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
        }
        JSONArray logs;
        try {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            logs = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("logs");
        } catch (JSONException e) {
            RetailServer.send(exchange, 400, "application/json", "{\"code\":400,\"message\":\"bad logs\"}");
            return;
        }
        synchronized (records) {
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.optJSONObject(i);
                if (log != null) {
                    records.add(log);
                }
            }
        }
        RetailServer.send(exchange, 200, "application/json", "{\"code\":200,\"data\":null}");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
