// Stand-in for the shop's order server, JDK only: java stubs/OrderServer.java PORT TOKEN ORDERS_FILE
// Serves 127.0.0.1:PORT, reading on each request the orders file (field names, then an order a line).
// The request line is read by hand: its query carries a raw "{", which java.net.URI refuses.
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;

public class OrderServer {
    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        while (true) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
                String target = in.readLine().split(" ")[1];
                while (!in.readLine().isEmpty()) {
                    // skips the headers
                }
                Map<String, String> query = new HashMap<>();
                for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
                }
                String body = answer(query, args[1], Path.of(args[2]));
                byte[] bytes = body.getBytes(UTF_8);
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\n"
                        + "Content-Length: " + bytes.length + "\r\n\r\n").getBytes(UTF_8));
                socket.getOutputStream().write(bytes);
            }
        }
    }

    static String answer(Map<String, String> query, String token, Path file) throws Exception {
        if (!token.equals(query.get("token"))) {
            return "{\"message\":{\"errno\":\"1\",\"message\":\"invalid token\"}}";
        }
        Map<String, String> filter = new HashMap<>(Map.of("sid", String.valueOf(query.get("sid"))));
        Matcher field = Pattern.compile("\"(\\w+)\":\"([^\"]*)\"").matcher(query.getOrDefault("filter", ""));
        while (field.find()) {
            filter.put(field.group(1), field.group(2));
        }
        List<String> lines = Files.readAllLines(file);
        String[] names = lines.get(0).split(",");
        List<String> orders = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",");
            Map<String, String> order = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                order.put(names[i], values[i]);
            }
            if (order.entrySet().containsAll(filter.entrySet())) {
                orders.add(order.entrySet().stream().map(e -> "\"" + e.getKey() + "\":\"" + e.getValue() + "\"")
                        .collect(Collectors.joining(",", "{", "}")));
            }
        }
        int size = Integer.parseInt(query.getOrDefault("psize", "15"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        return "{\"message\":{\"errno\":\"0\",\"message\":{\"orders\":["
                + orders.stream().skip((page - 1L) * size).limit(size).collect(Collectors.joining(",")) + "]}}}";
    }
}
