/*
 * Stub of the app's backend (stubs/api-server): the real servers can't be had here, so this small
 * server, on the JDK's HTTP server with in-memory state, answers the endpoints that the app's jobs
 * call, in the app's own envelopes. Each area registers its routes in its own file (see AREAS).
 * Start: java -cp <classes>:<fastjson.jar> apiserver.ApiServer [port]   (tools/api-server.sh does this)
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    /** A route's answer: an HTTP status and a body (a JSON-able object, or a String sent as is). */
    public static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One request: method, path, query and form or JSON fields merged in params, headers, raw body. */
    public static class Req {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JSONObject json = new JSONObject();
        public String body = "";
        public HttpExchange exchange;

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The token of an "Authorization: bearer …" header, the scheme in any case; null without one. */
        public String bearerToken() {
            String auth = header("Authorization");
            return auth != null && auth.regionMatches(true, 0, "bearer ", 0, 7) ? auth.substring(7).trim() : null;
        }

        public String param(String name) {
            String value = params.get(name);
            return value != null ? value : json.getString(name);
        }
    }

    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    /** Each area's route table: a class with a static register() in this package (missing ones are skipped). */
    static final String[] AREAS = {"apiserver.Accounts", "apiserver.Home", "apiserver.Web", "apiserver.Records",
            "apiserver.Prescriptions", "apiserver.Orders", "apiserver.Coupons"};

    private static final Map<String, Route> routes = new LinkedHashMap<>();
    private static HttpServer server;

    /** Registers a route for "METHOD /path" (a path ending in "/*" matches every path below it). */
    public static void route(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
    }

    /**
     * The app's BaseResponse envelope for success (com.ralvonia.bj.network.impl.responses.BaseResponse):
     * {"msg": {"code": 0, "info": "success"}, "data": data}; Pretreat.pretreat hands the app the data.
     */
    public static Reply ok(Object data) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("msg", status(0, "success"));
        envelope.put("data", data);
        return new Reply(200, envelope);
    }

    /**
     * The app's BaseResponse envelope for a refused call: {"msg": {"code": code, "info": msg}}. code is
     * a number (ResponseStatus.code is an int; a numeric String is accepted); Pretreat throws a
     * ResponseException whose getStatus().getCode()/getInfo() are these, and ErrorSubscriber toasts info.
     */
    public static Reply fail(Object code, String msg) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("msg", status(code, msg));
        return new Reply(200, envelope);
    }

    private static JSONObject status(Object code, String info) {
        JSONObject status = new JSONObject(true);
        status.put("code", code);
        status.put("info", info);
        return status;
    }

    /**
     * Success for the account servers' calls (UserApi, AuthApi: no envelope, the model itself, e.g.
     * {"ticket": "...", "isNeedCaptcha": 0}); the model classes extend UserBaseResponse.
     */
    public static Reply userOk(Object body) {
        return new Reply(200, body == null ? new JSONObject() : body);
    }

    /**
     * A refused account-server call: HTTP status (400, 401, ...) with {"code": code, "message": message};
     * ErrorSubscriber2 turns it into UserResponseException(code, message), a 401 into "login expired".
     */
    public static Reply userFail(int httpStatus, String code, String message) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("message", message);
        return new Reply(httpStatus, body);
    }

    public static Reply raw(int status, Object body) {
        return new Reply(status, body);
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        for (String area : AREAS) {
            try {
                Class.forName(area).getMethod("register").invoke(null);
            } catch (ClassNotFoundException e) {
                // that area has no routes yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("area " + area, e);
            }
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.net.BindException e) {
            System.out.println("api-server: port " + port + " is taken; using the server already there");
            return;
        }
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", ApiServer::serve);
        server.start();
        System.out.println("api-server listening on http://127.0.0.1:" + port + "/");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.exchange = exchange;
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        req.body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && req.body.trim().startsWith("{")) {
            req.json = JSON.parseObject(req.body);
        } else if (type.contains("form")) {
            parseForm(req.body, req.params);
        }
        Reply reply;
        try {
            Route route = find(req.method + " " + req.path);
            reply = route == null ? userFail(404, "404", "no such endpoint: " + req.path) : route.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = userFail(500, "500", String.valueOf(e));
        }
        System.out.println(req.method + " " + req.path + " -> " + reply.status);
        byte[] out = (reply.body instanceof String ? (String) reply.body : JSON.toJSONString(reply.body))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Route find(String key) {
        Route route = routes.get(key);
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String k = entry.getKey();
            if (route == null && k.endsWith("/*") && key.startsWith(k.substring(0, k.length() - 1))) {
                route = entry.getValue();
            }
        }
        return route;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    }
}
