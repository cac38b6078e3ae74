// Stand-in for SayKit's support site (support.example), which in the game opens a support session for the
// player and shows the support page. Here:
// POST /gamesupport/token: a session for the request ({"request_id", "extra", "player_id"}) → {"token"};
// GET /gamesupport?token=…: the support page of that session; its script talks to the app through the
//   SayKitSupport bridge (postMessage(json), close()).
package com.weltevex.game.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SupportRoutes implements SayKitServers.Routes {

    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    @Override
    public void register(SayKitServers server) {
        server.route("support.example", "/gamesupport/token", this::token);
        server.route("support.example", "/gamesupport", this::page);
    }

    private SayKitServers.Response token(SayKitServers.Request request) {
        if (!"POST".equals(request.method)) {
            return new SayKitServers.Response(405, "");
        }
        JsonObject session = JsonParser.parseString(request.body).getAsJsonObject();
        if (!session.has("request_id")) {
            return new SayKitServers.Response(400, "request_id missing");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, session);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        return new SayKitServers.Response(200, answer.toString());
    }

    private SayKitServers.Response page(SayKitServers.Request request) {
        String query = request.query == null ? "" : request.query;
        String token = query.startsWith("token=") ? query.substring(6) : "";
        JsonObject session = sessions.get(token);
        if (session == null) {
            return new SayKitServers.Response(403, "unknown support session");
        }
        String html = "<html><body><h1>Support</h1>"
                + "<textarea id='text'></textarea>"
                + "<button onclick=\"SayKitSupport.postMessage(JSON.stringify({event:'ticket_sent',"
                + "text:document.getElementById('text').value}))\">Send</button>"
                + "<button onclick='SayKitSupport.close()'>Close</button></body></html>";
        return new SayKitServers.Response(200, html);
    }
}
