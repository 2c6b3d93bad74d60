// Stand-in for the HTTP DNS server: GET /d?host=H answers {"host","ips","ipsv6","ttl"} from the
// server's own record table; POST /d with form fields host and ips (comma separated) sets a
// host's records. A host without records answers empty lists. The public DNS servers that the
// network diagnosis names are answered here too, from the same records: GET /d?dn=H (addresses
// separated by ";"), GET /?dn=H (separated by spaces) and DNS queries over UDP on the server's port.
package local.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;
import org.json.JSONObject;

public class HttpDnsApis implements RetailServer.Apis {

    private final Map<String, List<String>> records = new ConcurrentHashMap<>();
    private final List<String> queries = new ArrayList<>();

    @Override
    public void install(RetailServer server) {
        server.route("/d", this::handle);
        server.route("/", this::handlePlain);
        try {
            final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.port()));
            Thread thread = new Thread(() -> serveDns(socket), "retail-dns");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            // the UDP port is taken: the diagnosis's DNS queries go unanswered
        }
    }

    /** GET /d?dn=H and /?dn=H: the host's addresses as plain text. */
    private void handlePlain(HttpExchange exchange) throws IOException {
        String host = RetailServer.parseForm(exchange.getRequestURI().getRawQuery()).get("dn");
        if (host == null || host.isEmpty()) {
            RetailServer.send(exchange, 404, "text/plain", "");
            return;
        }
        synchronized (queries) {
            queries.add(host);
        }
        List<String> ips = records.get(host.toLowerCase());
        String separator = exchange.getRequestURI().getPath().startsWith("/d") ? ";" : " ";
        RetailServer.send(exchange, 200, "text/plain", ips == null ? "" : String.join(separator, ips));
    }

    /** Answers A queries from the records; other names get NXDOMAIN. */
    private void serveDns(DatagramSocket socket) {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                Message query = new Message(Arrays.copyOf(packet.getData(), packet.getLength()));
                Record question = query.getQuestion();
                Message answer = new Message(query.getHeader().getID());
                // Only QR and RA are set. Unlike a standard DNS server, this reply does not copy
                // the query's RD flag back.
                answer.getHeader().setFlag(Flags.QR);
                answer.getHeader().setFlag(Flags.RA);
                answer.addRecord(question, Section.QUESTION);
                String host = question.getName().toString(true).toLowerCase();
                synchronized (queries) {
                    queries.add(host);
                }
                List<String> ips = records.get(host);
                if (ips == null) {
                    answer.getHeader().setRcode(Rcode.NXDOMAIN);
                } else if (question.getType() == Type.A) {
                    for (String ip : ips) {
                        InetAddress address = InetAddress.getByName(ip);
                        if (!(address instanceof Inet6Address)) {
                            // The TTL is always 60 seconds here, whatever the record.
                            answer.addRecord(new ARecord(question.getName(), DClass.IN, 60, address), Section.ANSWER);
                        }
                    }
                }
                byte[] out = answer.toWire();
                socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // a bad packet: wait for the next
            }
        }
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
        Map<String, String> query = RetailServer.parseForm(exchange.getRequestURI().getRawQuery());
        if (query.containsKey("dn")) {
            handlePlain(exchange);
            return;
        }
        String host = query.get("host");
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
