/*
 * Loads the user table once when constructed, then answers each request to /api through the
 * synchronized handle, which decodes the body, reads each key and value with FIELD, acts on
 * method_name and replies with status 200 even when success is 0. Meetings are kept only in
 * memory, so they are gone once the process ends. A value that is not in quotes, such as a bare
 * number, is stored as null, so a numeric user_id is refused as missing.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, which can't be had. It answers POST /api on this machine's
 * loopback: the body is the Base64 of a flat JSON object, as JsonUtils sends it, and the reply is
 * {"VIDEO_CONFERENCE_APP":[...]}. Its users are the accounts that sign-in knows, read from
 * stubs/users.csv (id,name,photo address). join_conference lets a user into a meeting;
 * live_conference lists those meetings, each with the name and photo of its first user. Start it from the project's root:
 * java stubs/ApiServer.java [port] (8585 by default, Constant.API_URL's port).
 */
public class ApiServer {

    private static final Pattern FIELD = Pattern.compile(
            "\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");

    /** id to {name, photo} */
    private final Map<String, String[]> users = new HashMap<>();
    /** meeting code to the ids of the users who joined it, first joined first */
    private final Map<String, List<String>> meetings = new LinkedHashMap<>();
    private final HttpServer server;

    public ApiServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/users.csv"))) {
            String[] user = line.split(",", 3);
            users.put(user[0], new String[]{user[1], user[2]});
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        Map<String, String> request = new HashMap<>();
        Matcher field = FIELD.matcher(new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8));
        while (field.find()) {
            request.put(unescape(field.group(1)), field.group(2) != null ? unescape(field.group(2)) : null);
        }
        String userId = request.get("user_id");
        String code = request.get("conference_code");
        String method = String.valueOf(request.get("method_name"));
        String items;
        if (method.equals("join_conference")) {
            if (userId == null || userId.isEmpty()) {
                items = result(0, "user_id is missing");
            } else if (!users.containsKey(userId)) {
                items = result(0, "unknown user " + userId);
            } else if (code == null || code.isEmpty()) {
                items = result(0, "conference_code is empty");
            } else {
                List<String> joined = meetings.computeIfAbsent(code, c -> new ArrayList<>());
                if (!joined.contains(userId)) {
                    joined.add(userId);
                }
                items = result(1, users.get(userId)[0] + " joined " + code);
            }
        } else if (method.equals("live_conference")) {
            StringBuilder live = new StringBuilder();
            for (Map.Entry<String, List<String>> meeting : meetings.entrySet()) {
                String[] host = users.get(meeting.getValue().get(0));
                live.append(live.length() == 0 ? "" : ",").append("{\"conference_code\":").append(quote(meeting.getKey()))
                        .append(",\"user_name\":").append(quote(host[0])).append(",\"user_image\":").append(quote(host[1])).append('}');
            }
            items = live.toString();
        } else {
            items = result(0, "unknown method_name " + method);
        }
        byte[] reply = ("{\"VIDEO_CONFERENCE_APP\":[" + items + "]}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String result(int success, String msg) {
        return "{\"success\":" + success + ",\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String text) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < ' ') {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private static String unescape(String text) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                c = text.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n' || c == 't' || c == 'r') {
                    c = c == 'n' ? '\n' : c == 't' ? '\t' : '\r';
                }
            }
            b.append(c);
        }
        return b.toString();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8585);
        System.out.println("App server stand-in on http://localhost:" + server.port() + "/api");
    }
}
