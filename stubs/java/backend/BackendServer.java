/*
 * Replacement for the app's backend server, which cannot be had here. It answers the paths the app
 * posts to (MyHttpUtil, UploadFileThread) from the parks and news in parks.json and news.json;
 * users and uploaded files live in memory. It listens on this machine, on the port that the app's
 * server_path string names.
 */
package backend;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer implements HttpHandler {
    public static final int PORT = 18080;
    private static final int SUCCESS = 1001;
    private static final int MISSING = 1004;
    private static HttpServer server;

    private final JSONArray parks = readData("/parks.json");
    private final JSONArray news = readData("/news.json");
    private final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Backend replacement listening on http://localhost:" + port);
    }

    /** Starts the server once in this process; later calls find it running. */
    public static synchronized void start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", new BackendServer());
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    private static JSONArray readData(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(name + " cannot be read", e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] request = exchange.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring("/files/".length()));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/jpeg");
            } else if (path.equals("/upload")) {
                reply(exchange, upload(exchange, request));
            } else {
                JSONObject body = new JSONObject(new String(request, StandardCharsets.UTF_8));
                JSONObject answer = answer(path, body);
                if (answer == null) {
                    send(exchange, 404, new byte[0], "text/plain");
                } else {
                    reply(exchange, answer);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            send(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JSONObject answer(String path, JSONObject body) throws JSONException {
        switch (path) {
            case "/getNearParks":
                return nearParks(body);
            case "/park/search/parking":
                return searchParking(body);
            case "/dynamicNews/queryList":
                return queryNews(body);
            case "/insert/user":
                return insertUser(body);
            case "/user/login/":
                return login(body);
            case "/user/changePassword":
                return changePassword(body);
            case "/update/user":
                return updateUser(body);
            default:
                return null;
        }
    }

    private JSONObject nearParks(JSONObject body) throws JSONException {
        String missing = missing(body, "longitude", "latitude", "radius");
        if (missing != null) {
            return status(MISSING, missing);
        }
        LatLng centre = new LatLng(body.getDouble("latitude"), body.getDouble("longitude"));
        JSONArray found = new JSONArray();
        for (JSONObject park : parksWithin(centre, body.getDouble("radius"))) {
            found.put(park);
        }
        return status(SUCCESS, "查询成功").put("body", found);
    }

    /** An empty distance, free-space count or name sets no limit. */
    private JSONObject searchParking(JSONObject body) throws JSONException {
        String missing = missing(body, "userLocationlongitude", "userLocationlatitude", "distance",
                "portLeftCount", "parkingName");
        if (missing != null) {
            return status(MISSING, missing);
        }
        LatLng centre = new LatLng(body.getDouble("userLocationlatitude"), body.getDouble("userLocationlongitude"));
        String distance = body.getString("distance");
        String leastFree = body.getString("portLeftCount");
        JSONArray found = new JSONArray();
        for (JSONObject park : parksWithin(centre, distance.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(distance))) {
            boolean enoughFree = leastFree.isEmpty() || park.getInt("portLeftCount") >= Double.parseDouble(leastFree);
            if (enoughFree && park.getString("name").contains(body.getString("parkingName"))) {
                found.put(park);
            }
        }
        return status(SUCCESS, "查询成功").put("body", found);
    }

    /** The news of the parks within the radius, newest first; offset is the page, from 1. */
    private JSONObject queryNews(JSONObject body) throws JSONException {
        String missing = missing(body, "pageSize", "offset", "longitude", "latitude", "radius");
        if (missing != null) {
            return status(MISSING, missing);
        }
        Set<String> parkIds = new HashSet<String>();
        for (JSONObject park : parksWithin(new LatLng(body.getDouble("latitude"), body.getDouble("longitude")),
                body.getDouble("radius"))) {
            parkIds.add(park.getString("id"));
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < news.length(); i++) {
            if (parkIds.contains(news.getJSONObject(i).getString("parkId"))) {
                found.add(news.getJSONObject(i));
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("date").compareTo(a.optString("date"));
            }
        });
        int pageSize = body.getInt("pageSize");
        int from = Math.min(found.size(), Math.max(0, body.getInt("offset") - 1) * pageSize);
        return status(SUCCESS, "查询成功").put("body", new JSONArray(found.subList(from, Math.min(found.size(), from + pageSize))));
    }

    private JSONObject insertUser(JSONObject body) throws JSONException {
        String missing = missing(body, "userName", "number", "passwd");
        if (missing != null) {
            return status(MISSING, missing);
        }
        JSONObject user = new JSONObject().put("number", body.getString("number")).put("passwd", body.getString("passwd"));
        if (users.putIfAbsent(body.getString("userName"), user) != null) {
            return status(1003, "用户已存在");
        }
        return status(SUCCESS, "注册成功");
    }

    private JSONObject login(JSONObject body) throws JSONException {
        String missing = missing(body, "userName", "password");
        if (missing != null) {
            return status(MISSING, missing);
        }
        JSONObject refusal = refusal(body);
        if (refusal != null) {
            return refusal;
        }
        JSONObject user = users.get(body.getString("userName"));
        JSONObject profile = new JSONObject().put("number", user.getString("number"));
        for (String key : new String[] {"nickname", "headerUri"}) {
            if (user.has(key)) {
                profile.put(key, user.getString(key));
            }
        }
        return status(SUCCESS, "登录成功").put("body", profile);
    }

    /** The status that refuses the body's userName and password, or null when they match. */
    private JSONObject refusal(JSONObject body) throws JSONException {
        JSONObject user = users.get(body.getString("userName"));
        if (user == null) {
            return status(1002, "用户名不存在");
        }
        if (!user.getString("passwd").equals(body.getString("password"))) {
            return status(1003, "密码错误");
        }
        return null;
    }

    private JSONObject changePassword(JSONObject body) throws JSONException {
        String missing = missing(body, "userName", "password", "newPassword");
        if (missing != null) {
            return status(MISSING, missing);
        }
        JSONObject refusal = refusal(body);
        if (refusal != null) {
            return refusal;
        }
        JSONObject user = users.get(body.getString("userName"));
        user.put("passwd", body.getString("newPassword"));
        return status(SUCCESS, "修改成功");
    }

    /** Stores whichever of nickname and headerUri it is given. */
    private JSONObject updateUser(JSONObject body) throws JSONException {
        String missing = missing(body, "userName");
        if (missing == null && !body.has("nickname") && !body.has("headerUri")) {
            missing = "nickname, headerUri";
        }
        if (missing != null) {
            return status(MISSING, missing);
        }
        JSONObject user = users.get(body.getString("userName"));
        if (user == null) {
            return status(1002, "用户名不存在");
        }
        for (String key : new String[] {"nickname", "headerUri"}) {
            if (body.has(key)) {
                user.put(key, body.getString(key));
            }
        }
        return status(SUCCESS, "修改成功");
    }

    /** Stores the multipart field uploadedfile and answers the URL it is served back from. */
    private JSONObject upload(HttpExchange exchange, byte[] request) throws JSONException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes.
        String text = new String(request, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"uploadedfile\"");
        if (!type.contains("boundary=") || part < 0) {
            return status(MISSING, "uploadedfile");
        }
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
        int nameStart = text.indexOf("filename=\"", part) + "filename=\"".length();
        String name = text.substring(nameStart, text.indexOf('"', nameStart));
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        files.put(name, Arrays.copyOfRange(request, start, end));
        String uri = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name;
        return status(SUCCESS, "上传成功").put("body", new JSONObject().put("uri", new JSONArray().put(uri)));
    }

    private List<JSONObject> parksWithin(LatLng centre, double radius) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < parks.length(); i++) {
            JSONObject park = parks.getJSONObject(i);
            LatLng position = new LatLng(park.getDouble("latitude"), park.getDouble("longitude"));
            if (DistanceUtil.getDistance(centre, position) <= radius) {
                found.add(park);
            }
        }
        return found;
    }

    /** The first of the fields that the body lacks, or null. */
    private static String missing(JSONObject body, String... fields) {
        for (String field : fields) {
            if (!body.has(field)) {
                return field;
            }
        }
        return null;
    }

    private static JSONObject status(int status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", status == MISSING ? "缺少字段：" + message : message);
    }

    private static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private static void send(HttpExchange exchange, int code, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
