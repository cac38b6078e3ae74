// Stand-in for SayKit's own servers (config, live, events, …: a game's servers, not rebuilt here).
// One HTTP server on 127.0.0.1 that answers the requests the code makes, computing each answer from the
// request. start() points the code's server hosts at it through the `saykit.server` setting (read by
// pellevan.saykit.core.ServerHosts); the original host arrives in the X-Server-Host header (a page that a WebView
// loads from the setting's address comes without it, and is found by its path).
// Each area adds its routes in its own file in this package: a class implementing Routes, found at start.
package com.weltevex.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SayKitServers implements AutoCloseable {

    /** A request as the server got it: original host, method, path, query, body. */
    public static final class Request {
        public final String host;
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String host, String method, String path, String query, String body) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The path's segments after the leading slash. */
        public String[] segments() {
            return path.substring(1).split("/");
        }
    }

    public static final class Response {
        public final int status;
        public final String body;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** One area's routes. */
    public interface Routes {
        void register(SayKitServers server);
    }

    private static final class Route {
        final String host;
        final String pathPrefix;
        final Handler handler;

        Route(String host, String pathPrefix, Handler handler) {
            this.host = host;
            this.pathPrefix = pathPrefix;
            this.handler = handler;
        }
    }

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<Class<?>, Routes> registered = new ConcurrentHashMap<>();
    public final List<Request> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    private SayKitServers() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
    }

    /** Starts the server with every area's routes and points the code's server hosts at it. */
    public static SayKitServers start() throws Exception {
        SayKitServers servers = new SayKitServers();
        for (Routes r : findRoutes()) {
            servers.registered.put(r.getClass(), r);
            r.register(servers);
        }
        servers.server.start();
        System.setProperty("saykit.server", "http://127.0.0.1:" + servers.server.getAddress().getPort());
        return servers;
    }

    /** The started routes of [type], to read or set what that server holds. */
    public <T extends Routes> T routes(Class<T> type) {
        return type.cast(registered.get(type));
    }

    public synchronized void route(String host, String pathPrefix, Handler handler) {
        routes.add(new Route(host, pathPrefix, handler));
    }

    @Override
    public void close() {
        System.clearProperty("saykit.server");
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            URI uri = exchange.getRequestURI();
            Request request = new Request(exchange.getRequestHeaders().getFirst("X-Server-Host"), exchange.getRequestMethod(),
                    uri.getPath(), uri.getRawQuery(), read(exchange.getRequestBody()));
            requests.add(request);
            Handler handler = find(request);
            response = handler == null ? new Response(404, "no route for " + request.host + request.path) : handler.handle(request);
        } catch (Exception e) {
            response = new Response(500, String.valueOf(e));
        }
        byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.body.startsWith("<") ? "text/html; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Handler find(Request request) {
        for (Route route : routes) {
            // a page that a WebView loads from the setting's address comes without X-Server-Host: its path names it
            boolean host = request.host == null ? route.pathPrefix.length() > 1 : route.host.equals(request.host);
            if (host && request.path.startsWith(route.pathPrefix)) {
                return route.handler;
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static List<Routes> findRoutes() throws Exception {
        List<Routes> found = new ArrayList<>();
        URL dir = SayKitServers.class.getResource("");
        File[] files = new File(dir.toURI()).listFiles();
        if (files == null) return found;
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".class") || name.contains("$")) continue;
            Class<?> cls = Class.forName(SayKitServers.class.getPackage().getName() + "." + name.substring(0, name.length() - 6));
            if (Routes.class.isAssignableFrom(cls) && !cls.isInterface()) {
                found.add((Routes) cls.getDeclaredConstructor().newInstance());
            }
        }
        return found;
    }
}
