/*
 * Stand-in for the online history service of the 历史上的今天 page (HistoryFragment), which
 * cannot be had here. It uses only the JDK's own HTTP server:
 *
 *     java stubs/HistoryServer.java [port, default 8089] [data file, default stubs/history.txt]
 *
 * The data file is UTF-8, one event a line: "month-day year title", e.g. "10-1 1949 title".
 * GET /history?month=M&day=D answers the events of that date as a JSON array of
 * {"year": ..., "title": "..."}.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class HistoryServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        List<String> lines = Files.readAllLines(
                Paths.get(args.length > 1 ? args[1] : "stubs/history.txt"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/history", exchange -> {
            int month = 0;
            int day = 0;
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue[0].equals("month")) {
                    month = Integer.parseInt(keyValue[1]);
                } else if (keyValue[0].equals("day")) {
                    day = Integer.parseInt(keyValue[1]);
                }
            }
            StringBuilder json = new StringBuilder("[");
            for (String line : lines) {
                String[] parts = line.trim().split(" ", 3);
                if (parts.length == 3 && parts[0].equals(month + "-" + day)) {
                    json.append(json.length() > 1 ? "," : "").append("{\"year\":").append(parts[1])
                            .append(",\"title\":\"")
                            .append(parts[2].replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
                }
            }
            byte[] body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("HistoryServer on port " + port);
    }
}
