package com.soltelor.milemex.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: the service at
 * http://service.example/MileMexAppInterface/servlet/Service (Backend), the files on the
 * placeholder hosts (StaticFiles), the Aliyun OSS object store the OSS stand-in talks to (object
 * GET/PUT with the upload callback) and the callback servlet at
 * http://www.app-server.example/AppInterface/servlet/OSSCallbackServlet. The app keeps its URLs:
 * the JVM's -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=&lt;port&gt; send its requests here with
 * absolute URLs, and the server answers by the request's Host header. Started in-process by the
 * tests (start) or alone (main). Not shipped with the app (test source root).
 */
public class StubServer {
    public static final int DEFAULT_PORT = 18089;
    /** ClientUtil's challenge words, picked by the last digit of the timestamp. */
    private static final String[] WORD_TABLE = {"de facto", "pectic", "decade", "brokerage", "panic",
            "dichloroethylene", "periodic", "frequency", "Fourier", "mixture"};
    private static StubServer running;

    private final Backend backend = new Backend();
    private final StaticFiles files = new StaticFiles(backend.seed);
    /** objects put into the OSS stand-in, by object key */
    private final Map<String, byte[]> ossObjects = new ConcurrentHashMap<>();

    /** The port from -Dstub.server.port, 18089 when unset. */
    public static int port() {
        return Integer.getInteger("stub.server.port", DEFAULT_PORT);
    }

    public static void main(String[] args) {
        start(port());
        System.out.println("StubServer: listening on 127.0.0.1:" + port() + "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port());
    }

    /**
     * Starts the server once per JVM on 127.0.0.1:port; later calls, also from the copies of this
     * class that other test sandboxes load, return at once. When another process holds the port,
     * the server takes a free one and points this JVM's proxy setting at it.
     */
    public static synchronized void start(int port) {
        if (running != null || System.getProperty("stub.server.running") != null) return;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        StubServer server = new StubServer();
        HttpServer http;
        try {
            try {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            } catch (BindException e) {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
                port = http.getAddress().getPort();
                System.setProperty("stub.server.port", String.valueOf(port));
                System.setProperty("http.proxyPort", String.valueOf(port));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "StubServer");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        running = server;
        System.setProperty("stub.server.running", String.valueOf(port));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) host = String.valueOf(exchange.getRequestURI().getHost());
            host = host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = exchange.getRequestURI().getPath();
            String verb = exchange.getRequestMethod();
            if (host.endsWith(".aliyuncs.com")) {
                oss(exchange, host, path);
            } else if (("service.example".equals(host) || "api.example".equals(host)) && path.endsWith("/servlet/Service") && "POST".equals(verb)) {
                json(exchange, service(new String(read(exchange), StandardCharsets.UTF_8)));
            } else if ("www.app-server.example".equals(host) && path.endsWith("/servlet/OSSCallbackServlet") && "POST".equals(verb)) {
                json(exchange, ossCallback(new String(read(exchange), StandardCharsets.UTF_8)));
            } else if ("GET".equals(verb) || "HEAD".equals(verb)) {
                byte[] file = ossObjects.get(path.substring(1));
                if (file == null) file = files.get(path);
                send(exchange, file == null ? 404 : 200, StaticFiles.contentType(path), file == null ? new byte[0] : file);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The body is the header string "appId=..&method=..&sign=..&fill=", '0' padding up to 192
     * characters, then the params as JSON (BaseRequest.getBody and ClientUtil.encryptMessage).
     */
    private JsonObject service(String body) {
        int fill = body.indexOf("&fill=");
        if (fill < 0) return Backend.error(Backend.BAD_PARAM, "报文头缺失");
        Map<String, String> header = form(body.substring(0, fill), false);
        if (!signed(header)) return Backend.error(Backend.BAD_SIGN, "签名校验失败");
        String params = body.substring(fill + "&fill=".length()).replaceFirst("^0+", "");
        JsonElement json = params.isEmpty() ? new JsonObject() : JsonParser.parseString(params);
        if (!json.isJsonObject()) return Backend.error(Backend.BAD_PARAM, "报文体格式错误");
        JsonObject answer = backend.call(header.get("method"), json.getAsJsonObject());
        System.out.println("StubServer: " + header.get("method") + " -> " + answer.get("errorCode"));
        return answer;
    }

    /** The sign ClientUtil.genHeader puts in the header: MD5 of appId, version, method, timestamp, uuId and the challenge word. */
    static boolean signed(Map<String, String> header) {
        String timestamp = header.getOrDefault("timestamp", "");
        if (!timestamp.matches("\\d{1,18}") || !header.containsKey("sign")) return false;
        String message = header.get("appId") + header.get("version") + header.get("method") + timestamp
                + header.get("uuId") + WORD_TABLE[(int) (Long.parseLong(timestamp) % 10)];
        return Backend.md5(message).equals(header.get("sign"));
    }

    /** The OSS object store: PUT keeps the object (and runs its upload callback), GET and HEAD hand it back. */
    private void oss(HttpExchange exchange, String host, String path) throws IOException {
        // virtual-hosted "bucket.oss-....aliyuncs.com/key", or path-style "oss-....aliyuncs.com/bucket/key"
        boolean pathStyle = host.startsWith("oss-");
        String bucket = pathStyle ? path.substring(1).replaceFirst("/.*", "") : host.substring(0, host.indexOf('.'));
        String key = pathStyle ? path.substring(bucket.length() + 2) : path.substring(1);
        switch (exchange.getRequestMethod()) {
            case "PUT":
                byte[] data = read(exchange);
                ossObjects.put(key, data);
                exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(data) + "\"");
                String callback = ossHeader(exchange, "x-oss-callback");
                if (callback == null) send(exchange, 200, "text/plain", new byte[0]);
                else json(exchange, uploadCallback(bucket, key, callback, ossHeader(exchange, "x-oss-callback-var")));
                break;
            case "GET":
            case "HEAD":
                byte[] object = ossObjects.get(key);
                if (object == null) object = files.get(key);
                if (object != null) exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(object) + "\"");
                send(exchange, object == null ? 404 : 200, StaticFiles.contentType(key), object == null ? new byte[0] : object);
                break;
            case "DELETE":
                ossObjects.remove(key);
                send(exchange, 204, "text/plain", new byte[0]);
                break;
            default:
                send(exchange, 405, "text/plain", new byte[0]);
        }
    }

    /** The header named so, also when sent as user metadata (x-oss-meta-...). */
    private static String ossHeader(HttpExchange exchange, String name) {
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            if (header.getKey().toLowerCase().endsWith(name)) return header.getValue().get(0);
        }
        return null;
    }

    /** Fills the Base64 JSON callback's body with the bucket, the key and the x: variables, then posts it to its callbackUrl. */
    private JsonObject uploadCallback(String bucket, String key, String callback, String variables) {
        JsonObject settings = JsonParser.parseString(base64(callback)).getAsJsonObject();
        String body = settings.get("callbackBody").getAsString().replace("${bucket}", encode(bucket)).replace("${object}", encode(key));
        if (variables != null) {
            for (Map.Entry<String, JsonElement> variable : JsonParser.parseString(base64(variables)).getAsJsonObject().entrySet()) {
                body = body.replace("${" + variable.getKey() + "}", encode(variable.getValue().getAsString()));
            }
        }
        URI url = URI.create(settings.get("callbackUrl").getAsString());
        if (!"www.app-server.example".equals(url.getHost()) || !url.getPath().endsWith("/servlet/OSSCallbackServlet")) {
            return Backend.error(Backend.NOT_FOUND, "回调地址不可达: " + url);
        }
        return ossCallback(body);
    }

    /** OSSCallbackServlet: the form bucket, imgPaths, header (signed as in service), method, memberNo. */
    private JsonObject ossCallback(String body) {
        Map<String, String> fields = form(body, true);
        if (!signed(form(fields.getOrDefault("header", "").replaceFirst("&fill=$", ""), false))) {
            return Backend.error(Backend.BAD_SIGN, "签名校验失败");
        }
        return backend.ossCallback(fields);
    }

    private static Map<String, String> form(String text, boolean urlEncoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) continue;
            String value = pair.substring(equals + 1);
            try {
                fields.put(pair.substring(0, equals), urlEncoded ? URLDecoder.decode(value, "UTF-8") : value);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return fields;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String base64(String value) {
        return new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = new GsonBuilder().serializeNulls().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json;charset=UTF-8", body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        boolean withBody = body.length > 0 && !"HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, withBody ? body.length : -1);
        if (withBody) exchange.getResponseBody().write(body);
    }
}
