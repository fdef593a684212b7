/*
 * Plumbing shared by the stand-in servers (the Pool server, the tracking server, the pay-query
 * server, ...): a small HTTP server on this machine's loopback, on the JDK's own HttpServer.
 * Each stand-in registers the paths it answers. Not part of the app: see README, "Stand-ins".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalServer {

    /** One request as the stand-in sees it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query == null ? "" : query;
            this.body = body;
        }

        /** The value of name in the query string, or else in a form body; null when absent. */
        public String param(String name) {
            String value = formValue(query, name);
            return value != null ? value : formValue(body, name);
        }
    }

    /** What a stand-in answers: the body, and the status (200 unless set). */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    private static final Map<Integer, HttpServer> servers = new LinkedHashMap<Integer, HttpServer>();

    private LocalServer() {
    }

    /** Starts (once per port) a loopback server and routes the paths under prefix to handler. */
    public static synchronized int serve(int port, String prefix, final Handler handler) throws IOException {
        HttpServer server = servers.get(port);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.start();
            port = server.getAddress().getPort();
            servers.put(port, server);
        }
        try {
            server.removeContext(prefix);
        } catch (IllegalArgumentException none) {
            // first registration of this prefix
        }
        server.createContext(prefix, exchange -> answer(exchange, handler));
        return port;
    }

    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        int status = 200;
        String reply;
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), read(exchange.getRequestBody()));
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            reply = handler.handle(request);
            if (reply == null) {
                status = 404;
                reply = "not found";
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The decoded value of name in an a=b&c=d string, or null. */
    public static String formValue(String form, String name) {
        if (form == null) {
            return null;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }
}
