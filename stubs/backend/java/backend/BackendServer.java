/*
 * Stand-in for the app's backend (Services/DataManager.ROOT_URL), which can't be had here.
 * A small HTTP server on 127.0.0.1 serving the five endpoints of Services/API under /Service/
 * (version, registration, documentdata, map, paymentdata) with the same form fields, answering
 * JSON in the shape of Services/Model. It keeps users, documents, plot maps and payments in memory;
 * stored documents read back at document/<id> and plot maps at mapview/<id>.
 * Start: java -cp <gson jar>:<classes> backend.BackendServer [port] [androidVersion]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final String[] SIDES = {"north", "south", "west", "east"};

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final ExecutorService executor;
    private final int androidVersion;

    // email (lower case) -> {id, name, email}
    private final Map<String, String[]> users = new HashMap<>();
    private final Set<String> userIds = new HashSet<>();
    // id -> stored docData; documents and maps share one id sequence
    private final Map<String, JsonObject> documents = new HashMap<>();
    private final Map<String, JsonObject> maps = new HashMap<>();
    private final Map<String, String> owners = new HashMap<>();
    private final List<Map<String, String>> payments = new ArrayList<>();
    private int nextUserId = 1;
    private int nextDocId = 1;

    private BackendServer(HttpServer server, ExecutorService executor, int androidVersion) {
        this.server = server;
        this.executor = executor;
        this.androidVersion = androidVersion;
    }

    public static BackendServer start(int port, int androidVersion) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        final BackendServer backend = new BackendServer(httpServer, executor, androidVersion);
        httpServer.createContext("/Service/", exchange -> {
            try {
                backend.handle(exchange);
            } catch (RuntimeException e) {
                backend.send(exchange, 500, "text/plain", "Server error: " + e);
            } finally {
                exchange.close();
            }
        });
        httpServer.setExecutor(executor);
        httpServer.start();
        return backend;
    }

    public synchronized String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Service/";
    }

    public synchronized void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public synchronized JsonObject document(String docId) {
        return documents.get(docId);
    }

    public synchronized JsonObject map(String mapId) {
        return maps.get(mapId);
    }

    public synchronized List<Map<String, String>> payments() {
        return new ArrayList<>(payments);
    }

    public synchronized String userId(String email) {
        String[] user = email == null ? null : users.get(email.trim().toLowerCase(Locale.ROOT));
        return user == null ? null : user[0];
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        int version = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        BackendServer backend = start(port, version);
        System.out.println("Backend stand-in at " + backend.rootUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/Service/".length());
        boolean post = exchange.getRequestMethod().equals("POST");
        if (!post && (path.startsWith("document/") || path.startsWith("mapview/"))) {
            String page = path.startsWith("document/") ? documentPage(path.substring(9)) : mapPage(path.substring(8));
            send(exchange, page == null ? 404 : 200, "text/html", page == null ? "Not found" : page);
            return;
        }
        Map<String, String> form = post ? readForm(exchange.getRequestBody()) : null;
        JsonObject answer;
        switch (post ? path : "") {
            case "version":
                answer = answer("200", "Latest version");
                answer.addProperty("androidVersion", androidVersion);
                break;
            case "registration":
                answer = register(field(form, "email"), field(form, "name"));
                break;
            case "documentdata":
            case "map":
                answer = storeDocument(field(form, "user_id"), form.get("docData"), path.equals("map"));
                break;
            case "paymentdata":
                answer = recordPayment(form);
                break;
            default:
                send(exchange, 404, "text/plain", "Not found");
                return;
        }
        send(exchange, 200, "application/json", gson.toJson(answer));
    }

    private synchronized JsonObject register(String email, String name) {
        if (name.isEmpty()) {
            return answer("400", "Please enter your name");
        }
        int at = email.indexOf('@');
        if (at < 1 || email.indexOf('.', at) < 0) {
            return answer("400", "Please enter a valid email address");
        }
        String key = email.toLowerCase(Locale.ROOT);
        String[] user = users.get(key);
        if (user == null) {
            user = new String[]{String.valueOf(nextUserId++), name, email};
            users.put(key, user);
            userIds.add(user[0]);
        } else {
            user[1] = name;
        }
        JsonObject userData = new JsonObject();
        userData.addProperty("id", user[0]);
        userData.addProperty("name", user[1]);
        userData.addProperty("email", user[2]);
        JsonObject answer = answer("200", "Registered successfully");
        answer.add("userData", userData);
        return answer;
    }

    private synchronized JsonObject storeDocument(String userId, String docData, boolean map) {
        if (!userIds.contains(userId)) {
            return answer("400", "Unknown user, please sign up again");
        }
        JsonObject data = parseObject(docData);
        if (data == null) {
            return answer("400", "Document data is not valid");
        }
        if (map && findPlots(data).isEmpty()) {
            return answer("400", "No property details for the plot map");
        }
        String id = String.valueOf(nextDocId++);
        owners.put(id, userId);
        JsonObject answer;
        if (map) {
            maps.put(id, data);
            answer = answer("200", "Map saved");
            answer.addProperty("map_url", rootUrl() + "mapview/" + id);
        } else {
            documents.put(id, data);
            answer = answer("200", "Document saved");
            answer.addProperty("document_url", rootUrl() + "document/" + id);
        }
        answer.addProperty("doc_id", id);
        return answer;
    }

    private synchronized JsonObject recordPayment(Map<String, String> form) {
        String userId = field(form, "user_id");
        String docId = field(form, "doc_id");
        if (!documents.containsKey(docId) || !userId.equals(owners.get(docId))) {
            return answer("400", "Unknown document");
        }
        Map<String, String> payment = new LinkedHashMap<>();
        for (String name : new String[]{"user_id", "doc_id", "map_id", "email_id", "payment_id"}) {
            payment.put(name, field(form, name));
        }
        payments.add(Collections.unmodifiableMap(payment));
        return answer("200", "Payment recorded");
    }

    // Property objects with boundaries: members of the top-level sections, e.g. "Property Details".
    private static List<JsonObject> findPlots(JsonObject data) {
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, JsonElement> section : data.entrySet()) {
            JsonArray items = new JsonArray();
            if (section.getValue().isJsonArray()) {
                items = section.getValue().getAsJsonArray();
            } else if (section.getValue().isJsonObject()) {
                items.add(section.getValue());
            }
            for (JsonElement item : items) {
                if (item.isJsonObject() && hasBoundary(item.getAsJsonObject())) {
                    JsonObject plot = new JsonObject();
                    for (Map.Entry<String, JsonElement> field : item.getAsJsonObject().entrySet()) {
                        plot.add(field.getKey(), field.getValue());
                    }
                    plot.addProperty("section", section.getKey());
                    found.add(plot);
                }
            }
        }
        return found;
    }

    private static boolean hasBoundary(JsonObject property) {
        for (String side : SIDES) {
            if (property.has(side + "Value") || property.has(side + "Dimension")) {
                return true;
            }
        }
        return false;
    }

    private synchronized String documentPage(String id) {
        JsonObject data = documents.get(id);
        if (data == null) {
            return null;
        }
        StringBuilder html = pageStart("Document " + id);
        for (Map.Entry<String, JsonElement> section : data.entrySet()) {
            html.append("<h2>").append(escape(section.getKey())).append("</h2>\n<div>");
            appendValue(html, section.getValue());
            html.append("</div>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static StringBuilder pageStart(String title) {
        return new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(escape(title))
                .append("</title></head><body>\n<h1>").append(escape(title)).append("</h1>\n");
    }

    private static void appendValue(StringBuilder html, JsonElement value) {
        if (value.isJsonObject()) {
            html.append("<dl>\n");
            for (Map.Entry<String, JsonElement> field : value.getAsJsonObject().entrySet()) {
                html.append("<dt>").append(escape(field.getKey())).append("</dt><dd>");
                appendValue(html, field.getValue());
                html.append("</dd>\n");
            }
            html.append("</dl>\n");
        } else if (value.isJsonArray()) {
            html.append("<ol>\n");
            for (JsonElement item : value.getAsJsonArray()) {
                html.append("<li>");
                appendValue(html, item);
                html.append("</li>\n");
            }
            html.append("</ol>\n");
        } else {
            html.append(value.isJsonNull() ? "" : escape(value.getAsString()));
        }
    }

    // One drawing per plot: the rectangle takes its proportions from the measures when they are numbers.
    private synchronized String mapPage(String id) {
        JsonObject data = maps.get(id);
        if (data == null) {
            return null;
        }
        StringBuilder html = pageStart("Plot map " + id);
        for (JsonObject plot : findPlots(data)) {
            html.append("<h2>").append(escape(text(plot, "section"))).append("</h2>\n<p>Survey no: ")
                    .append(escape(text(plot, "survey_no"))).append(", Plot no: ").append(escape(text(plot, "plot_no")))
                    .append(", Village: ").append(escape(text(plot, "p_village"))).append("<br>Extent: ")
                    .append(escape(text(plot, "extent"))).append("</p>\n");
            double across = average(number(text(plot, "northDimension")), number(text(plot, "southDimension")));
            double down = average(number(text(plot, "westDimension")), number(text(plot, "eastDimension")));
            double width = 300;
            double height = 300;
            if (across > 0 && down > 0) {
                double scale = 300 / Math.max(across, down);
                width = Math.max(60, across * scale);
                height = Math.max(60, down * scale);
            }
            double left = 250 - width / 2;
            double top = 200 - height / 2;
            html.append("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"500\" height=\"400\" font-family=\"sans-serif\" font-size=\"13\">\n")
                    .append(String.format(Locale.ROOT, "<rect x=\"%.1f\" y=\"%.1f\" width=\"%.1f\" height=\"%.1f\" fill=\"#eef5e0\" stroke=\"#333\" stroke-width=\"2\"/>\n",
                            left, top, width, height))
                    .append(label(250, top - 8, 0, "North: " + side(plot, "north")))
                    .append(label(250, top + height + 18, 0, "South: " + side(plot, "south")))
                    .append(label(left - 8, 200, -90, "West: " + side(plot, "west")))
                    .append(label(left + width + 8, 200, 90, "East: " + side(plot, "east")))
                    .append("</svg>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static String side(JsonObject plot, String side) {
        String value = text(plot, side + "Value");
        String measure = text(plot, side + "Dimension").trim();
        return measure.isEmpty() ? value : value + " (" + measure + ")";
    }

    private static String label(double x, double y, int rotate, String text) {
        return String.format(Locale.ROOT, "<text x=\"%.1f\" y=\"%.1f\" text-anchor=\"middle\" transform=\"rotate(%d %.1f %.1f)\">%s</text>\n",
                x, y, rotate, x, y, escape(text));
    }

    private static double number(String measure) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?").matcher(measure);
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    private static double average(double a, double b) {
        return a > 0 && b > 0 ? (a + b) / 2 : Math.max(a, b);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private JsonObject parseObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonElement element = gson.fromJson(text, JsonElement.class);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static JsonObject answer(String statusCode, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", statusCode);
        answer.addProperty("message", message);
        return answer;
    }

    private static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value.trim();
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                String[] parts = pair.split("=", 2);
                form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return form;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
