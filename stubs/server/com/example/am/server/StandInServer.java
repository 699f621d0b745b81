/*
 * Stand-in for the app's backend (the vendor's HTTP API cannot be had here): a small in-memory
 * HTTP server on this machine that answers the endpoints of common.http.ApiService the jobs call,
 * in the JSON shape util.CommonResponseDeserializer reads. It starts from seed.json beside it and
 * does the real work on the state it holds. Payment networks are not rebuilt: an order stays
 * unpaid until pay() (a test's own call, or the runner acting as the customer) pays it.
 */
package com.example.am.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

public class StandInServer {

    /** A refused request: answered with success 0 and this message. */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    /** A success that carries its own message beside the data (the app shows it). */
    public static class Reply {
        final Object data;
        final String message;

        public Reply(Object data, String message) {
            this.data = data;
            this.message = message;
        }
    }

    /** An SMS the backend would send; none goes out, so it waits here. */
    public static class Sms {
        public final String phone;
        public final String purpose;
        public final String code;

        Sms(String phone, String purpose, String code) {
            this.phone = phone;
            this.purpose = purpose;
            this.code = code;
        }
    }

    /** An answer sent as it is, without the common wrapper: a file, or JSON the app reads bare. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        public Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Function<JsonObject, Object>> routes = new HashMap<>();
    private final Random random = new Random();
    /** The state, as read from seed.json and changed by the requests. */
    public final JsonObject data = new JsonObject();
    public final List<Sms> outbox = Collections.synchronizedList(new ArrayList<>());

    public StandInServer() throws IOException {
        this(0);
    }

    /** A stand-in on the given port of 127.0.0.1 (0: any free port). */
    public StandInServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        Accounts.register(this);
        Stores.register(this);
        Collect.register(this);
        Regions.register(this);
        PinganFiles.register(this);
        Pingan.register(this);
        Home.register(this);
        Uploads.register(this);
        AlipayActivation.register(this);
        Registration.register(this);
        Mine.register(this);
        CloudPay.register(this);
        Bills.register(this);
        Rewards.register(this);
        Warranty.register(this);
        Messages.register(this);
        Devices.register(this);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to give the app as its am.host setting. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Back to the state of seed.json, with an empty outbox. All state lives in data. */
    public void reset() {
        synchronized (data) {
            for (String key : new ArrayList<>(data.keySet())) {
                data.remove(key);
            }
            try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    data.add(e.getKey(), e.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            outbox.clear();
        }
    }

    void route(String path, Function<JsonObject, Object> handler) {
        routes.put(path, handler);
    }

    /** Answers GETs under a path prefix with raw bytes (null: 404), e.g. uploaded files served back by URL. */
    void serve(String prefix, Function<String, byte[]> handler) {
        http.createContext("/" + prefix, exchange -> {
            byte[] bytes = handler.apply(exchange.getRequestURI().getPath().substring(prefix.length() + 1));
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (bytes != null) {
                    out.write(bytes);
                }
            }
        });
    }

    /** The newest code sent to a phone for a purpose, or null. */
    public String lastCode(String phone, String purpose) {
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                Sms sms = outbox.get(i);
                if (sms.phone.equals(phone) && sms.purpose.equals(purpose)) {
                    return sms.code;
                }
            }
        }
        return null;
    }

    String sendCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.add(new Sms(phone, purpose, code));
        return code;
    }

    /** Checks a code against the newest one sent to that phone for that purpose. */
    void checkCode(String phone, String purpose, String code) {
        String sent = lastCode(phone, purpose);
        if (sent == null || !sent.equals(code)) {
            throw new Refusal("验证码错误");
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

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        JsonObject answer = new JsonObject();
        int status = 200;
        Function<JsonObject, Object> handler = routes.get(path);
        if (handler == null) {
            status = 404;
            answer.addProperty("success", 0);
            answer.addProperty("code", "404");
            answer.addProperty("message", "no such endpoint: " + path);
        } else {
            try {
                JsonObject body = readBody(exchange);
                Object result;
                synchronized (data) {
                    result = handler.apply(body);
                }
                if (result instanceof Raw) {
                    send(exchange, ((Raw) result).status, ((Raw) result).type, ((Raw) result).bytes);
                    return;
                }
                answer.addProperty("success", 1);
                answer.addProperty("code", "0000");
                answer.addProperty("message", result instanceof Reply ? ((Reply) result).message : "成功");
                answer.add("data", GSON.toJsonTree(result instanceof Reply ? ((Reply) result).data : result));
            } catch (RuntimeException e) {
                // A refusal answers its reason; any other fault of a handler is a failed request too.
                answer.addProperty("success", 0);
                answer.addProperty("code", e instanceof Refusal ? "9001" : "9999");
                answer.addProperty("message", e instanceof Refusal ? e.getMessage() : "服务器内部错误: " + e);
            }
        }
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        }
        JsonObject body = new JsonObject();
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                body.addProperty(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readParts(buffer.toByteArray(), type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"), body);
            return body;
        }
        String text = buffer.toString("UTF-8").trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                body.add(e.getKey(), e.getValue());
            }
        }
        return body;
    }

    /**
     * The parts of a multipart/form-data body: a text part as a string under its name, a file part
     * as {"filename", "contentType", "base64"} under its name.
     */
    private static void readParts(byte[] raw, String boundary, JsonObject body) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int at = all.indexOf(delimiter); at >= 0; ) {
            int start = at + delimiter.length();
            int next = all.indexOf("\r\n" + delimiter, start);
            if (all.startsWith("--", start) || next < 0) {
                break;
            }
            int headersEnd = all.indexOf("\r\n\r\n", start);
            String headers = all.substring(start, headersEnd);
            String name = headers.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] content = java.util.Arrays.copyOfRange(raw, headersEnd + 4, next);
            if (headers.contains("filename=\"")) {
                JsonObject file = new JsonObject();
                file.addProperty("filename", headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
                file.addProperty("contentType", headers.matches("(?is).*content-type:.*")
                        ? headers.replaceFirst("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : "application/octet-stream");
                file.addProperty("base64", java.util.Base64.getEncoder().encodeToString(content));
                body.add(name, file);
            } else {
                body.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }
}
