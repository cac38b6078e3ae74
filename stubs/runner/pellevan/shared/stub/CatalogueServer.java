// Stand-in for the server that hosts the SayKit catalogue page (the cross-promo web page that
// CatalogueManager.init preloads). Serves one small catalogue page on 127.0.0.1 at a free port;
// any other path answers 404. The page calls the screen's JS bridge "Android" (onClose, onOpenStore)
// and defines window.trackShow(placement, params) as the real page does.
package pellevan.shared.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class CatalogueServer implements AutoCloseable {
    public static final String PATH = "/catalogue";

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Catalogue</title></head>"
            + "<body><div id=\"games\"><a href=\"#\" onclick=\"Android.onOpenStore('market://details?id=com.weltevex.other');return false;\">Other game</a></div>"
            + "<button onclick=\"Android.onClose()\">Close</button>"
            + "<script>window.trackShow=function(placement,params){document.body.dataset.placement=placement;};</script>"
            + "</body></html>";

    private final HttpServer server;

    public CatalogueServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = PATH.equals(exchange.getRequestURI().getPath());
            byte[] body = (found ? PAGE : "not found").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", found ? "text/html; charset=utf-8" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** URL of [path] on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
