// Stand-in for SayKit's events server (events.saykit.example): takes the batches the events queue posts
// (POST /v1/events, a JSON array of events), keeps them in arrival order for runs and tests to read, answers 200.
package com.weltevex.game.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventsRoutes implements SayKitServers.Routes {
    /** The batches received, in order. */
    public final List<JsonArray> batches = new CopyOnWriteArrayList<>();

    @Override
    public void register(SayKitServers server) {
        server.route("events.saykit.example", "/v1/events", this::events);
    }

    private SayKitServers.Response events(SayKitServers.Request request) {
        if (!"POST".equals(request.method)) {
            return new SayKitServers.Response(405, "");
        }
        JsonElement body = JsonParser.parseString(request.body);
        if (!body.isJsonArray()) {
            return new SayKitServers.Response(400, "");
        }
        batches.add(body.getAsJsonArray());
        return new SayKitServers.Response(200, "");
    }
}
