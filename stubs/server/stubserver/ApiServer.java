/*
 * Stand-in for the app's API server, which can't be had here: a small working server on this
 * machine (127.0.0.1), its data in the files under stubs/server/data. It checks the appid and md5
 * headers, answers Result JSON (Code, Data, IsError, Message), and serves basic data, login,
 * avatar and photo uploads, and its files (tab icons, pages, the update APK, uploaded images).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    public static final Path DATA = Paths.get("stubs/server/data");

    private final HttpServer server;
    private final JSONObject app = JSON.parseObject(read("app.json"));
    private final JSONArray users = JSON.parseArray(read("users.json"));
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Path uploads = Files.createTempDirectory("shopguider-uploads");
    /** The basic data as its file gives it; null answers an error. */
    public volatile JSONObject basicData = JSON.parseObject(read("basic.json"));
    /** The headers of the last API request, null before the first. */
    public volatile Headers lastHeaders;

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::api);
        server.createContext("/files/", this::file);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Path uploads() {
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    private void api(HttpExchange exchange) throws IOException {
        lastHeaders = exchange.getRequestHeaders();
        JSONObject result = new JSONObject();
        try {
            result.put("Data", answer(exchange.getRequestURI().getPath(), lastHeaders, form(exchange)));
            result.put("Code", 0);
            result.put("IsError", false);
            result.put("Message", "成功");
        } catch (IllegalStateException e) {
            result.put("Code", 1);
            result.put("IsError", true);
            result.put("Message", e.getMessage());
        }
        send(exchange, 200, result.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String path, Headers headers, Map<String, String> form) throws IOException {
        String appId = app.getString("appId");
        if (!appId.equals(headers.getFirst("appid"))
                || !md5(appId + headers.getFirst("timestamp") + app.getString("key")).equals(headers.getFirst("md5"))) {
            throw new IllegalStateException("签名错误");
        }
        switch (path) {
            case "/api/system/basic":
                if (basicData == null) {
                    throw new IllegalStateException("基础数据不可用");
                }
                return JSON.parse(basicData.toJSONString().replace("{base}", baseUrl()));
            case "/api/account/login":
                for (int i = 0; i < users.size(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (user.getString("mobile").equals(form.get("mobile")) && user.getString("password").equals(form.get("password"))) {
                        JSONObject session = (JSONObject) user.clone();
                        session.remove("password");
                        session.put("token", UUID.randomUUID().toString());
                        tokens.put(user.getString("userid"), session.getString("token"));
                        return session;
                    }
                }
                throw new IllegalStateException("手机号或密码错误");
            case "/api/account/avatar":
            case "/api/account/photo":
                String token = tokens.get(String.valueOf(headers.getFirst("userId")));
                if (token == null || !token.equals(headers.getFirst("token"))) {
                    throw new IllegalStateException("登录已失效，请重新登录");
                }
                String name = UUID.randomUUID() + ".jpg";
                Files.write(uploads.resolve(name), Base64.getDecoder().decode(form.get("image")));
                JSONObject image = new JSONObject();
                image.put("url", baseUrl() + "files/uploads/" + name);
                return image;
            default:
                throw new IllegalStateException("没有这个接口：" + path);
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        Path root = name.startsWith("uploads/") ? uploads : DATA.resolve("files");
        Path path = root.resolve(name.startsWith("uploads/") ? name.substring("uploads/".length()) : name).normalize();
        if (path.startsWith(root) && Files.isRegularFile(path)) {
            send(exchange, 200, Files.readAllBytes(path));
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String text = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            text = body.toString("UTF-8");
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
