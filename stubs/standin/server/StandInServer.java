/*
 * Stand-in for the app's backend (a server that commands the cars): a small HTTP server on the
 * JDK's com.sun.net.httpserver, keeping its state in memory and answering each request from
 * its parameters as {"code":...,"message":...,"data":...}. Started by the README command
 * (main) or in-process by tests.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes each HTTP request by its exact path on one root context. Bytes registered with serveFile
 * win over a handler at the same path. An unknown path gets HTTP 404 with a JSON failure whose
 * code is "404". Otherwise query fields, then form-body fields, go into one insertion-ordered
 * Request, so a repeated name keeps the body's value, and Tokens.valid decides whether the handler
 * runs. The constructor registers every Api class against this instance and its shared Store
 * before start is called. A RuntimeException from a handler becomes a code-20000 reply sent with
 * HTTP 200, and Gson keeps nulls, so a missing data is written as null.
 */
public class StandInServer {

    public static final String SUCCESS = "10000";
    public static final String FAILURE = "20000";
    public static final int DEFAULT_PORT = 18080;

    /** One endpoint: answers a request with a Reply. */
    public interface Handler {
        Reply handle(Request request);
    }

    /** The reply's code, message and data. */
    public static class Reply {
        public final String code;
        public final String message;
        public final Object data;

        Reply(String code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    /** A request's path and its form fields (and uploaded files, for multipart requests). */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public double doubleParam(String name, double fallback) {
            try {
                return Double.parseDouble(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    public static Reply ok(Object data) {
        return new Reply(SUCCESS, "success", data);
    }

    public static Reply ok(String message, Object data) {
        return new Reply(SUCCESS, message, data);
    }

    public static Reply fail(String message) {
        return new Reply(FAILURE, message, null);
    }

    public static Reply fail(String code, String message) {
        return new Reply(code, message, null);
    }

    public final Store store = new Store();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final Map<String, byte[]> staticFiles = new ConcurrentHashMap<String, byte[]>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;

    public StandInServer() {
        ReturnApi.register(this);
        CustomerApi.register(this);
        MapApi.register(this);
        MessageApi.register(this);
        HelpApi.register(this);
        InvoiceApi.register(this);
        WalletApi.register(this);
        CouponApi.register(this);
        CarApi.register(this);
        OrderApi.register(this);
        CarMapApi.register(this);
        ProfileApi.register(this);
    }

    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The endpoint registered at path, for an endpoint that answers as another does. */
    Handler handler(String path) {
        return handlers.get(path);
    }

    /** Serves bytes (an uploaded image) back at a path. */
    public void serveFile(String path, byte[] content) {
        staticFiles.put(path, content);
    }

    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void respond(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] file = staticFiles.get(path);
        Handler handler = handlers.get(path);
        if (file != null) {
            body = file;
            type = path.endsWith(".html") ? "text/html; charset=utf-8"
                    : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        } else if (handler == null) {
            status = 404;
            body = gson.toJson(fail("404", "no such endpoint: " + path)).getBytes(StandardCharsets.UTF_8);
        } else {
            Request request = new Request(path);
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query, request.params);
            }
            byte[] raw = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Multipart.parse(raw, contentType, request);
            } else {
                parseForm(new String(raw, StandardCharsets.UTF_8), request.params);
            }
            Reply reply;
            try {
                reply = Tokens.valid(request) ? handler.handle(request)
                        : fail(Tokens.CODE_TOKEN_ERROR, "token error");
            } catch (RuntimeException e) {
                reply = fail(e.toString());
            }
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer s = new StandInServer().start(port);
        System.out.println("stand-in backend listening on " + s.getBaseUrl());
    }
}
