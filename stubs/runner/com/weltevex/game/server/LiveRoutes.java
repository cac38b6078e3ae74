// Stand-in for SayKit's live server (live.studio.example): answers POST /<name> with the request it got
// ({"name": …, "request": <the game's JSON>, "timestamp": seconds}), so the game sees its request served.
package com.weltevex.game.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class LiveRoutes implements SayKitServers.Routes {

    @Override
    public void register(SayKitServers server) {
        server.route("live.studio.example", "/", this::live);
    }

    private SayKitServers.Response live(SayKitServers.Request request) {
        if (!"POST".equals(request.method)) {
            return new SayKitServers.Response(405, "");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("name", request.segments()[0]);
        answer.add("request", request.body.isEmpty() ? new JsonObject() : JsonParser.parseString(request.body));
        answer.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return new SayKitServers.Response(200, answer.toString());
    }
}
