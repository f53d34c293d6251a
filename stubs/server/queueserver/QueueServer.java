/*
 * Stand-in for the shop's queue server, which can't be had here: a small, real server that keeps
 * each shop's queue in memory and answers the app's signed form posts under /queue/ with the JSON
 * of the result classes that JavaServerApi names. The shops come from stubs/server/shops.txt.
 * Start it from the project's root: java stubs/server/queueserver/QueueServer.java [port]
 * (18080 by default, the port that the app's server_url names).
 */
package queueserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class QueueServer {
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final int MINUTES_PER_GUEST = 5;

    private final HttpServer server;
    private final Map<String, Shop> shopsByAccount = new HashMap<>();
    private final Map<String, Shop> sessions = new HashMap<>();
    private final Map<String, Guest> guests = new HashMap<>();
    private int lastGuestId;

    static class Shop {
        Map<String, String> info = new LinkedHashMap<>();
        Map<String, String> types = new LinkedHashMap<>(); // queue_no -> queue_type, in order
        List<Guest> waiting = new ArrayList<>();
        Map<String, Integer> counts = new HashMap<>();
        String promText = "";
    }

    static class Guest {
        Shop shop;
        String id, status = "0", queueNo, queueType, createTime, no;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new QueueServer(port, Paths.get("stubs/server/shops.txt"));
        System.out.println("queue server on http://localhost:" + port + "/queue/");
    }

    public QueueServer(int port, Path shopsFile) throws IOException {
        List<String> lines = Files.readAllLines(shopsFile, StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) continue;
            Shop shop = new Shop();
            String[] values = line.split("\t");
            for (int i = 0; i < columns.length; i++) shop.info.put(columns[i], values[i]);
            shopsByAccount.put(shop.info.get("account"), shop);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/queue/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/queue/".length());
        String reply;
        if (action.equals("query")) {
            reply = query(form(exchange.getRequestURI().getRawQuery()).get("id"));
        } else {
            Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = json(answer(action, params, exchange.getRequestHeaders().getFirst("Host")));
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", action.equals("query")
                ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String action, Map<String, String> params, String host) {
        if (!sign(params).equals(params.get("sign"))) return error("签名错误");
        if (action.equals("login")) {
            Shop shop = shopsByAccount.get(params.get("account"));
            if (shop == null || !shop.info.get("password").equals(params.get("password"))) {
                return error("账号或密码错误");
            }
            String sessionid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sessionid, shop);
            Map<String, Object> result = ok();
            result.put("sessionid", sessionid);
            Map<String, Object> shopJson = new LinkedHashMap<>(shop.info);
            shopJson.remove("account");
            shopJson.remove("password");
            result.put("shop", shopJson);
            return result;
        }
        Shop shop = sessions.get(params.get("sessionid"));
        if (shop == null) return error("请先登录");
        Map<String, Object> result = ok();
        switch (action) {
            case "queueTypeConfig":
                Map<String, String> types = new LinkedHashMap<>();
                for (String name : params.getOrDefault("type_list", "").split("\\|\\|")) {
                    if (name.isEmpty()) continue;
                    String queueNo = null;
                    for (Map.Entry<String, String> type : shop.types.entrySet()) {
                        if (type.getValue().equals(name) && !types.containsKey(type.getKey())) queueNo = type.getKey();
                    }
                    for (char c = 'A'; queueNo == null; c++) {
                        String letter = String.valueOf(c);
                        if (!types.containsKey(letter) && !shop.types.containsKey(letter)) queueNo = letter;
                    }
                    types.put(queueNo, name);
                }
                shop.types = types;
                // fall through: the reply is the new type_list
            case "queueTypeList":
                result.put("type_list", types(shop));
                return result;
            case "callNumber":
                String queueNo = params.get("queue_no");
                if (!shop.types.containsKey(queueNo)) return error("队列不存在");
                Guest guest = new Guest();
                guest.shop = shop;
                guest.id = String.valueOf(++lastGuestId);
                guest.queueNo = queueNo;
                guest.queueType = shop.types.get(queueNo);
                guest.no = queueNo + String.format("%03d", shop.counts.merge(queueNo, 1, Integer::sum));
                guest.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                int ahead = ahead(guest);
                shop.waiting.add(guest);
                guests.put(guest.id, guest);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("shop_id", shop.info.get("id"));
                info.put("id", guest.id);
                info.put("no", guest.no);
                info.put("queue_no", queueNo);
                info.put("queue_type", guest.queueType);
                info.put("waiting_people", String.valueOf(ahead));
                info.put("expect_minute", String.valueOf(ahead * MINUTES_PER_GUEST));
                info.put("wait_minute", "0");
                info.put("prom_text", shop.promText);
                info.put("queue_query", "http://" + host + "/queue/query?id=" + guest.id);
                info.put("status", guest.status);
                info.put("create_time", guest.createTime);
                result.put("queue_info", info);
                break;
            case "queueCallOp":
                Guest called = guests.get(params.get("id"));
                if (called == null || called.shop != shop || !shop.waiting.contains(called)) return error("排号不存在");
                String op = params.get("op_type");
                if ("call".equals(op)) {
                    called.status = "1";
                } else if ("reach".equals(op) || "miss".equals(op)) {
                    called.status = op.equals("reach") ? "2" : "3";
                    shop.waiting.remove(called);
                } else {
                    return error("未知操作");
                }
                break;
            case "setSettings":
                if (params.containsKey("print.prom_text")) shop.promText = params.get("print.prom_text");
                // fall through: the reply is the stored settings
            case "getSettings":
                result.put("settings", Map.of("print.prom_text", shop.promText));
                return result;
            case "resetQueue":
                for (Guest waiting : shop.waiting) guests.remove(waiting.id);
                shop.waiting.clear();
                shop.counts.clear();
                return result;
            case "queueCallList":
                break;
            default:
                return error("未知接口");
        }
        result.put("queue", types(shop));
        List<Object> list = new ArrayList<>();
        for (Guest waiting : shop.waiting) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", waiting.id);
            item.put("status", waiting.status);
            item.put("queue_no", waiting.queueNo);
            item.put("queue_type", waiting.queueType);
            item.put("create_time", waiting.createTime);
            item.put("no", waiting.no);
            list.add(item);
        }
        result.put("list", list);
        return result;
    }

    /** The guest's place, as the QR code on the ticket shows it. */
    private String query(String id) {
        Guest guest = guests.get(id);
        if (guest == null) return "没有这个排号";
        String state = guest.status.equals("2") ? "已到店" : guest.status.equals("3") ? "已过号"
                : "前面还有" + ahead(guest) + "人";
        return guest.no + "（" + guest.queueType + "）" + state;
    }

    /** Guests of the same type that are waiting before this one. */
    private static int ahead(Guest guest) {
        int ahead = 0;
        for (Guest other : guest.shop.waiting) {
            if (other == guest) break;
            if (other.queueNo.equals(guest.queueNo)) ahead++;
        }
        return ahead;
    }

    private static List<Object> types(Shop shop) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> type : shop.types.entrySet()) {
            list.add(Map.of("queue_no", type.getKey(), "queue_type", type.getValue()));
        }
        return list;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("errcode", "0");
        result.put("errmsg", "");
        return result;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("errcode", "1");
        result.put("errmsg", message);
        return result;
    }

    /**
     * The sign that the app's SignMaker builds: the fields but sign sorted by name as
     * "name=value&", the key last, then the upper-case MD5 of that.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (!param.getKey().isEmpty() && !param.getKey().equals("sign")) {
                s.append(param.getKey()).append('=').append(param.getValue()).append('&');
            }
        }
        s.append("key=").append(SIGN_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        if (body == null || body.isEmpty()) return params;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String json(Object value) {
        if (value == null) return "null";
        StringBuilder s = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                s.append(s.length() == 0 ? "{" : ",").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return s.length() == 0 ? "{}" : s.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) s.append(s.length() == 0 ? "[" : ",").append(json(item));
            return s.length() == 0 ? "[]" : s.append(']').toString();
        }
        s.append('"');
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') s.append('\\').append(c);
            else if (c < 0x20) s.append(String.format("\\u%04x", (int) c));
            else s.append(c);
        }
        return s.append('"').toString();
    }
}
