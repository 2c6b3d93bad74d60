// Replacement for the file upload service: POST /upload/BIZTYPE?name=FILE
// stores the bytes and answers the file's address; GET /files/ID gives the bytes back.
package local.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadApis implements RetailServer.Apis {

    /** Stored files by id ("1-photo.jpg"). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger();

    @Override
    public void install(RetailServer server) {
        server.route("/upload/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                RetailServer.send(exchange, 405, "text/plain", "");
                return;
            }
            String query = exchange.getRequestURI().getRawQuery();
            String name = RetailServer.parseForm(query == null ? "" : query).get("name");
            if (name == null || name.isEmpty()) {
                RetailServer.send(exchange, 400, "text/plain", "name missing");
                return;
            }
            String id = next.incrementAndGet() + "-" + name;
            files.put(id, read(exchange));
            RetailServer.send(exchange, 200, "text/plain", server.baseUrl() + "/files/" + id);
        });
        server.route("/files/", exchange -> {
            byte[] bytes = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
            if (bytes == null) {
                RetailServer.send(exchange, 404, "text/plain", "");
                return;
            }
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
