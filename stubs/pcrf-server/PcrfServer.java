/*
 * Stand-in for the PCRF server. The real one sends the disconnect to the routers and is not rebuilt here:
 * this one prints the disconnect it was asked for and answers the GET /radius/disconnect that
 * stubs/pcrf-client's RadiusApi sends. With no NAS address there is no router to send it to: it answers a failure.
 * Start: java stubs/pcrf-server/PcrfServer.java [port]
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PcrfServer {

    /** pcrf.port in src/main/resources/application.properties */
    private static final int DEFAULT_PORT = 8090;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/radius/disconnect", exchange -> {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            System.out.printf("Disconnect session %s, NAS %s, VRF %s, MAC %s%n",
                    query.get("sessionId"), query.get("nasIp"), query.get("vrf"), query.get("mac"));

            String reply = query.get("nasIp") == null
                    ? "{\"success\":false,\"message\":\"No NAS address to send the disconnect to\"}"
                    : "{\"success\":true,\"message\":\"Disconnect sent\"}";
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("PCRF stand-in listening on localhost:" + port);
    }
}
