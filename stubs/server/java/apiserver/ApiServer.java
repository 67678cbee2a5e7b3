// Stand-in for the app's API server, written from the app's callers (support/sdk/SDK.java and the
// screens that use it). This class is the HTTP side: it routes /api/<path> to the Store and
// serves /files/<name>; the data and the rules are in Store.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers every path of the app's SDK under /api with the envelope DTODataParseHttp reads:
 * {"code": "0", "message": ..., "data": ...} on success, another code with a Chinese message on a
 * business error (still HTTP 200, so the app sees the message). Request parameters come from the
 * JSON object body (or a form body) and the query string. Binds 127.0.0.1 only.
 */
public final class ApiServer {

    /** One API action of the Store. */
    interface Action {
        Store.Reply call(JSONObject params) throws Store.ApiException;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Action> routes = new HashMap<>();
    private volatile boolean verbose;

    private ApiServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        });
        // Paths of SDK.java. Any method is accepted except where the method decides (comment).
        routes.put("/bOrganization/login", store::login);
        routes.put("/bOrganization/register", store::register);
        routes.put("/bOrganization/sendSmsVerifyCode", store::sendSmsVerifyCode);
        routes.put("/bOrganization/resetPassword", store::resetPassword);
        routes.put("/bOrganization/modifyPassword", store::modifyPassword);
        routes.put("/bOrganization/changeNickName", store::changeNickName);
        routes.put("/bOrganization/uploadEmpImage", store::uploadEmpImage);
        routes.put("/bOrganization/changeRecommendation", store::changeRecommendation);
        routes.put("/bOrganization/follow", store::follow);
        routes.put("/bOrganization/advertising", store::advertising);
        routes.put("/bProduct/listProductCategory", store::listProductCategory);
        routes.put("/bProduct/listCarouselProduct", store::listCarouselProduct);
        routes.put("/bProduct/listBProduct", store::listBProduct);
        routes.put("/bProduct/bProductDetail", store::bProductDetail);
        routes.put("/bProduct/associatedProduct", store::associatedProduct);
        routes.put("/bProduct/excellentCourse", store::excellentCourse);
        routes.put("/bProduct/search", store::search);
        routes.put("/bProduct/collect", store::collect);
        routes.put("/bProduct/likeProduct", store::likeProduct);
        routes.put("/bProduct/watch", store::watch);
        routes.put("/bProduct/addWatch", store::addWatch);
        routes.put("/bProduct/watchHistory", store::watchHistory);
        routes.put("/bProduct/share", store::share);
        routes.put("GET /bProduct/comment", store::listComments);
        routes.put("POST /bProduct/comment", store::addComment);
        routes.put("/bProduct/activate", store::activate);
        routes.put("/bProduct/reward", store::reward);
        routes.put("/bProduct/purchase", store::purchase);
        routes.put("/bProduct/queryWechatOrder", store::queryWechatOrder);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the seeded data. */
    public static ApiServer start(int port) {
        return start(port, Store.fromSeed());
    }

    public static ApiServer start(int port, Store store) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ApiServer server = new ApiServer(http, store);
        store.setBaseUrl("http://127.0.0.1:" + http.getAddress().getPort());
        http.createContext("/", server::handle);
        http.setExecutor(server.executor);
        http.start();
        return server;
    }

    /** The app's host setting: "http://127.0.0.1:<port>/api". */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Prints each request and its answer code on stdout. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        ApiServer server = start(port);
        server.setVerbose(true);
        System.out.println(server.apiUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.startsWith("/api/")) {
                serveApi(ex, path.substring("/api".length()));
            } else {
                sendJson(ex, 404, envelope("404", "接口不存在", null));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope("500", "服务器内部错误", null));
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        Action action = routes.get(method + " " + path);
        if (action == null)
            action = routes.get(path);
        if (action == null) {
            sendJson(ex, 404, envelope("404", "接口不存在", null));
            return;
        }
        JSONObject answer;
        try {
            Store.Reply reply = action.call(params(ex));
            answer = envelope(Store.OK, reply.message, reply.data);
        } catch (Store.ApiException e) {
            answer = envelope(e.code, e.getMessage(), e.data);
        }
        if (verbose)
            System.out.println(method + " /api" + path + " -> " + answer.getString("code") + " " + answer.getString("message"));
        sendJson(ex, 200, answer);
    }

    /** Query parameters, then the body: a JSON object, or form fields. */
    private static JSONObject params(HttpExchange ex) throws IOException, Store.ApiException {
        JSONObject params = new JSONObject(true);
        readForm(ex.getRequestURI().getRawQuery(), params);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            try {
                params.putAll(JSON.parseObject(body));
            } catch (RuntimeException e) {
                throw new Store.ApiException(Store.BAD_PARAMETER, "请求格式错误");
            }
        } else if (!body.isEmpty()) {
            readForm(body, params);
        }
        return params;
    }

    private static void readForm(String text, JSONObject into) {
        if (text == null || text.isEmpty())
            return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static JSONObject envelope(String code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        if (data != null)
            o.put("data", data);
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject answer) throws IOException {
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET/HEAD /files/<name> from Store.files(), with single byte ranges for video players. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        Store.FileEntry file = store.files().get(URLDecoder.decode(name, StandardCharsets.UTF_8));
        String method = ex.getRequestMethod().toUpperCase();
        if (file == null || !("GET".equals(method) || "HEAD".equals(method))) {
            sendJson(ex, 404, envelope("404", "文件不存在", null));
            return;
        }
        int length = file.bytes.length;
        int from = 0, to = length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",") && length > 0) {
            String[] parts = range.substring(6).split("-", -1);
            try {
                if (parts[0].isEmpty()) {
                    from = Math.max(0, length - Integer.parseInt(parts[1]));
                } else {
                    from = Integer.parseInt(parts[0]);
                    if (!parts[1].isEmpty())
                        to = Math.min(to, Integer.parseInt(parts[1]));
                }
            } catch (NumberFormatException e) {
                from = 0;
                to = length - 1;
            }
            if (from > to || from >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", file.contentType);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int count = to - from + 1;
        if ("HEAD".equals(method)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count == 0 ? -1 : count);
        if (count > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file.bytes, from, count);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
