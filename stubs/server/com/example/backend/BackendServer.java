// Replacement for the app's HTTP backend, which can't be had here. Plain JDK HTTP server:
// POST /api takes the app's form requests and dispatches on the "service" field; every answer is
// {"code", "msg", "data"} computed from the store, which starts from backend-data.json beside
// this file. "Enterprise.User.Login" checks phone and password and returns a token; every other
// service answers 10101 without a known token (header "token").
//   run:   BackendServer <port>            (the README's start command does this for you)
//   tests: BackendServer.start(0) on a free port, baseUrl(), data(), tokenFor(phone), stop()
package com.example.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    public static final int SESSION_EXPIRED = 10101;

    /** One service: returns the answer's "data"; throws Failure for any other code. */
    public interface Service {
        JsonElement answer(Request request);
    }

    public static class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A request: its form fields and the logged-in user (null for login). */
    public static class Request {
        public final Map<String, String> params;
        public final JsonObject user;

        Request(Map<String, String> params, JsonObject user) {
            this.params = params;
            this.user = user;
        }

        /** A form field, "" when absent. */
        public String param(String name) {
            return params.getOrDefault(name, "");
        }
    }

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Service> services = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // the starting data's addresses name the default port; they move to this server's
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("http://localhost:8680/", baseUrl())).getAsJsonObject();
        }
        AccountServices.register(this);
        EnterpriseServices.register(this);
        BidServices.register(this);
        PunishServices.register(this);
        UploadServices.register(this);
        MineServices.register(this);
        ContractPaymentServices.register(this);
        AcceptanceServices.register(this);
        FinanceServices.register(this);
        BacklogServices.register(this);
        MaterialServices.register(this);
        SettlementServices.register(this);
        SurveyServices.register(this);
        server.createContext("/api", this::handleApi);
        server.createContext(UploadServices.PATH, exchange -> UploadServices.put(this, exchange));
        server.createContext(BidServices.FILES, exchange -> BidServices.get(this, exchange));
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8680);
        System.out.println("backend replacement on " + backend.baseUrl());
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The store; services read and change it under its lock. */
    public JsonObject data() {
        return data;
    }

    void add(String name, Service service) {
        services.put(name, service);
    }

    /** A field of a record as text, "" when absent. */
    static String str(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    /** The id for a new record: one more than the highest id in the list. */
    static long nextId(JsonArray records) {
        long id = 0;
        for (JsonElement record : records) {
            id = Math.max(id, record.getAsJsonObject().get("id").getAsLong());
        }
        return id + 1;
    }

    /** A stored object key becomes its address here, under /files/. */
    void fileUrl(JsonObject file) {
        String url = file.get("url").getAsString();
        if (!url.startsWith("http")) {
            file.addProperty("url", baseUrl() + BidServices.FILES.substring(1) + url);
        }
    }

    /** The user with this phone, or null. */
    JsonObject userByPhone(String phone) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new session for the user with this phone: its token. */
    public String tokenFor(String phone) {
        synchronized (data) {
            String token = UUID.randomUUID().toString();
            sessions.put(token, userByPhone(phone));
            return token;
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String serviceName = params.getOrDefault("service", "");
        JsonObject answer = new JsonObject();
        synchronized (data) {
            JsonObject user = sessions.get(exchange.getRequestHeaders().getFirst("token"));
            Service service = services.get(serviceName);
            try {
                if (service == null) {
                    throw new Failure(404, "没有这个服务：" + serviceName);
                }
                if (user == null && !serviceName.equals(AccountServices.LOGIN)) {
                    throw new Failure(SESSION_EXPIRED, "登录已过期，请重新登录");
                }
                JsonElement result = service.answer(new Request(params, user));
                answer.addProperty("code", 200);
                answer.addProperty("msg", "success");
                answer.add("data", result);
            } catch (Failure failure) {
                answer.addProperty("code", failure.code);
                answer.addProperty("msg", failure.getMessage());
            }
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
