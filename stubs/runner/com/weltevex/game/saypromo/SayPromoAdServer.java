// Stand-in for SayPromo's ad server and CDN (the studio's servers, not rebuilt here). Listens on 127.0.0.1 only.
// Answers an ad request with an ad computed from the request (a template and a zip of resources it serves itself,
// tracking URLs back to itself), answers a bid for a SayPromo token as MAX's bidding would, and records what it got.
package com.weltevex.game.saypromo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public final class SayPromoAdServer implements AutoCloseable {
    /** Places whose name starts with this get no ad. */
    public static final String NO_FILL = "nofill";
    /** Places whose name starts with this get their answer only after this many milliseconds. */
    public static final String SLOW = "slow";
    public static final long SLOW_MILLIS = 15_000;

    private final HttpServer server;
    public final List<URI> requests = new CopyOnWriteArrayList<>();

    public SayPromoAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Requests whose path starts with prefix, in arrival order. */
    public List<URI> requests(String prefix) {
        List<URI> out = new CopyOnWriteArrayList<>();
        for (URI uri : requests) if (uri.getPath().startsWith(prefix)) out.add(uri);
        return out;
    }

    public static Map<String, String> query(URI uri) {
        Map<String, String> out = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** The template page an ad of this template id shows. */
    public static String template(String templateId) {
        return "<html><head><script src=\"resources/creative.js\"></script></head>"
                + "<body data-template=\"" + templateId + "\"></body></html>";
    }

    /** The bid MAX's auction would hand the adapter for this SayPromo token: the ad, base64-encoded. */
    public String bid(String token, String placeId) throws Exception {
        JSONObject device = new JSONObject(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ad(placeId, device.optString("device_name")).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri);
        String path = uri.getPath();
        try {
            if (path.endsWith("/ad")) {
                Map<String, String> q = query(uri);
                String placeId = q.get("place_id");
                if (placeId.startsWith(SLOW)) Thread.sleep(SLOW_MILLIS);
                JSONObject body = placeId.startsWith(NO_FILL) ? new JSONObject().put("filled", false) : ad(placeId, q.get("device_name"));
                send(exchange, body.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/template/")) {
                String id = path.substring("/template/".length()).replace(".html.gz", "");
                send(exchange, gzip(template(id).getBytes(StandardCharsets.UTF_8)));
            } else if (path.startsWith("/resources/")) {
                send(exchange, resources(path.substring("/resources/".length()).replace(".zip", "")));
            } else {
                send(exchange, new byte[0]);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private JSONObject ad(String placeId, String deviceName) throws Exception {
        String creativeId = "creative-" + placeId;
        String templateId = "template-" + placeId.replaceAll("[^A-Za-z]", "");
        String requestId = "req-" + placeId + "-" + requests.size();
        String track = baseUrl() + "track/";
        return new JSONObject()
                .put("filled", true)
                .put("isDebug", false)
                .put("requestId", requestId)
                .put("creativeId", creativeId)
                .put("resource", new JSONObject()
                        .put("url", baseUrl() + "resources/" + creativeId + ".zip")
                        .put("size", resources(creativeId).length))
                .put("creativeSettings", new JSONObject().put("place", placeId).put("device", deviceName).toString())
                .put("templateSettings", new JSONObject().put("template", templateId).toString())
                .put("cleanCache", false)
                .put("templateId", templateId)
                .put("templateUrl", baseUrl() + "template/" + templateId + ".html.gz")
                .put("templateSize", gzip(template(templateId).getBytes(StandardCharsets.UTF_8)).length)
                .put("trackLoadUrl", track + "load?req=" + requestId + "&client_time=0")
                .put("trackImpressionUrl", track + "impression?req=" + requestId + "&client_time=0")
                .put("trackClickUrl", track + "click?req=" + requestId + "&origin=__ORIGIN__&client_time=0")
                .put("trackCloseUrl", track + "close?req=" + requestId + "&client_time=0")
                .put("trackErrorUrl", track + "error?req=" + requestId + "&client_time=0&extra=")
                .put("trackEventUrl", track + "event?req=" + requestId
                        + "&event=__EVENT__&extra=__EXTRA__&origin=__ORIGIN__&client_time=0");
    }

    /** The creative's zip: its files under resources/, plus a manifest outside it. */
    private static byte[] resources(String creativeId) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"creative\":\"" + creativeId + "\"}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("resources/creative.js"));
            zip.write(("window.creativeId = '" + creativeId + "';").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("resources/images/logo.svg"));
            zip.write("<svg xmlns=\"http://www.w3.org/2000/svg\"/>".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
