/*
 * Stand-in for the smart-table HTTP gateway (gateway.do), which no registry serves. It answers the
 * app's form posts on 127.0.0.1 from its own state, loaded from a data file (stubs/gateway-data.json):
 * accepted app auth codes, dish classes, subclasses and dishes, device groups and their devices.
 * Every request's sign is checked; every answer is computed from the request and that state.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GatewayStandIn {
    public static final String TOKEN_UNKNOWN = "1001", TOKEN_EXPIRED = "1002", AUTH_REFUSED = "1003", SIGN_REFUSED = "1004",
            METHOD_UNKNOWN = "1005";

    private final HttpServer server;
    private final String secret;
    private final Set<String> authCodes = new HashSet<>();
    private final JsonArray dishClasses, dishSubclasses, groups;
    private final Map<String, JsonObject> dishes = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    /** token -> the time it was issued, in ms; it expires tokenSeconds later */
    private final Map<String, Long> tokens = new HashMap<>();
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** settings a run or a test may change while the gateway runs */
    public volatile long tokenSeconds;
    public volatile long clockOffsetSeconds;
    /** how long each answer is held back, for a slow gateway */
    public volatile long answerDelayMs;

    public GatewayStandIn(int port, Path dataFile, String secret, long tokenSeconds) throws IOException {
        this.secret = secret;
        this.tokenSeconds = tokenSeconds;
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement code : data.getAsJsonArray("auth_codes")) authCodes.add(code.getAsString());
        dishClasses = data.getAsJsonArray("dish_classes");
        dishSubclasses = data.getAsJsonArray("dish_subclasses");
        for (JsonElement dish : data.getAsJsonArray("dishes")) dishes.put(text(dish, "dishcode"), dish.getAsJsonObject());
        groups = data.getAsJsonArray("groups");
        for (JsonElement group : groups)
            for (JsonElement device : group.getAsJsonObject().getAsJsonArray("devices")) devices.put(text(device, "devicecode"), device.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/gateway.do", this::handle);
    }

    public GatewayStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The form fields of every request received so far, in order: a copy, as requests keep coming in. */
    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        requests.add(form);
        try {
            Thread.sleep(answerDelayMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        JsonObject answer;
        synchronized (this) {
            answer = answer(form);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(Map<String, String> form) {
        if (!sign(form).equals(form.get("sign"))) return failure(SIGN_REFUSED, "sign refused");
        String method = String.valueOf(form.get("method"));
        JsonObject biz = form.get("biz_content") == null || form.get("biz_content").isEmpty() ? new JsonObject()
                : new JsonParser().parse(form.get("biz_content")).getAsJsonObject();
        if (method.equals("smarttable.auth.token")) {
            String code = biz.has("app_auth_code") ? biz.get("app_auth_code").getAsString() : "";
            return authCodes.contains(code) ? newToken() : failure(AUTH_REFUSED, "app auth code refused");
        }
        if (method.equals("smarttable.auth.refreshtoken")) {
            String old = biz.has("app_auth_code") ? biz.get("app_auth_code").getAsString() : "";
            if (tokens.remove(old) == null) return failure(TOKEN_UNKNOWN, "token unknown");
            return newToken();
        }
        Long issued = tokens.get(form.get("app_auth_token"));
        if (issued == null) return failure(TOKEN_UNKNOWN, "token unknown");
        if (issued + tokenSeconds * 1000 <= System.currentTimeMillis()) return failure(TOKEN_EXPIRED, "token expired");
        JsonObject result = new JsonObject();
        switch (method) {
            case "smarttable.auth.getservertime":
                Date now = new Date(System.currentTimeMillis() + clockOffsetSeconds * 1000);
                result.addProperty("servertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA).format(now));
                break;
            case "smarttable.devices.list":
                result.add("group_list", groupList());
                break;
            case "smarttable.dishs.list":
                keyed(result, "dishclass", dishClasses);
                keyed(result, "dishsubclass", dishSubclasses);
                JsonArray dishList = new JsonArray();
                dishes.values().forEach(dishList::add);
                keyed(result, "dish", dishList);
                break;
            case "smarttable.dishs.setdevicedish":
                result.add("devicedish", setDeviceDish(biz.getAsJsonArray("devicedish")));
                break;
            default:
                return failure(METHOD_UNKNOWN, "method unknown");
        }
        return success(result);
    }

    /** SHA-1 of the key=value pairs in the order received, sign left out, followed by the secret. */
    private String sign(Map<String, String> form) {
        StringBuilder content = new StringBuilder();
        form.forEach((key, value) -> {
            if (!key.equals("sign")) content.append(key).append('=').append(value);
        });
        content.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(content.toString().getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject newToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis());
        JsonObject result = new JsonObject();
        result.addProperty("app_auth_token", token);
        result.addProperty("expires_time", String.valueOf(tokenSeconds));
        return success(result);
    }

    private JsonArray groupList() {
        JsonArray list = new JsonArray();
        for (JsonElement groupElement : groups) {
            JsonObject group = new JsonObject();
            group.addProperty("groupname", text(groupElement, "groupname"));
            JsonArray devicesList = new JsonArray();
            for (JsonElement deviceElement : groupElement.getAsJsonObject().getAsJsonArray("devices")) {
                JsonObject device = new JsonObject();
                for (String key : new String[]{"devicecode", "devicename", "inventorycount", "devicestate"})
                    device.addProperty(key, text(deviceElement, key));
                JsonObject dish = dishes.get(text(deviceElement, "dishcode"));
                device.addProperty("dishname", dish == null ? "" : text(dish, "dishname"));
                device.addProperty("dishprice", dish == null ? "" : text(dish, "dishprice"));
                devicesList.add(device);
            }
            group.add("devices_list", devicesList);
            list.add(group);
        }
        return list;
    }

    /** A list as the app reads it: NAMEcount and NAMElist, an object keyed "0" to count - 1. */
    private static void keyed(JsonObject result, String name, JsonArray entries) {
        JsonObject keyed = new JsonObject();
        for (int i = 0; i < entries.size(); i++) keyed.add(String.valueOf(i), entries.get(i));
        result.addProperty(name + "count", String.valueOf(entries.size()));
        result.add(name + "list", keyed);
    }

    private JsonArray setDeviceDish(JsonArray changes) {
        JsonArray results = new JsonArray();
        for (JsonElement change : changes == null ? new JsonArray() : changes) {
            JsonObject result = change.getAsJsonObject().deepCopy();
            JsonObject device = devices.get(text(change, "devicecode"));
            String dishcode = text(change, "dishcode");
            if (device == null) {
                result.addProperty("resultmsg", "device not found");
            } else if (!dishes.containsKey(dishcode)) {
                result.addProperty("resultmsg", "dish not found");
            } else {
                device.addProperty("dishcode", dishcode);
                result.addProperty("resultmsg", "SUCCESS");
            }
            results.add(result);
        }
        return results;
    }

    private static JsonObject success(JsonObject privateResponse) {
        JsonObject answer = failure("0", "SUCCESS");
        answer.add("private_response", privateResponse);
        return answer;
    }

    private static JsonObject failure(String code, String msg) {
        JsonObject publicResponse = new JsonObject();
        publicResponse.addProperty("code", code);
        publicResponse.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("public_response", publicResponse);
        return answer;
    }

    private static String text(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
