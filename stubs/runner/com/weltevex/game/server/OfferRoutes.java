// Stand-in for the offerwall server (offer.example): GET /offerwall serves the offer page, whose link back into
// the game is weltevex://offerwall/back; an offer completed there (POST /offerwall/complete, or complete() from a
// test/runner) grants its reward to the app key and device it names; POST /api/v1/rewards ({"appKey", "idfa",
// "idfv"}) hands that device its granted rewards once (a JSON array), or 204 when there are none.
package com.weltevex.game.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OfferRoutes implements SayKitServers.Routes {

    private final Map<String, JsonArray> granted = new ConcurrentHashMap<>();

    @Override
    public void register(SayKitServers server) {
        server.route("offer.example", "/offerwall/complete", this::complete);
        server.route("offer.example", "/offerwall", this::page);
        server.route("offer.example", "/api/v1/rewards", this::rewards);
    }

    /** Completes an offer for [appKey] on device [idfv]: its [reward] (JSON object) waits for the next rewards request. */
    public void complete(String appKey, String idfv, String reward) {
        JsonArray list = granted.computeIfAbsent(appKey + "/" + idfv, k -> new JsonArray());
        synchronized (list) {
            list.add(JsonParser.parseString(reward));
        }
    }

    private SayKitServers.Response page(SayKitServers.Request request) {
        String html = "<html><body><h1>Offers</h1><p>" + (request.query == null ? "" : request.query) + "</p>"
                + "<a href=\"weltevex://offerwall/back\">Back to the game</a></body></html>";
        return new SayKitServers.Response(200, html);
    }

    private SayKitServers.Response complete(SayKitServers.Request request) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        complete(body.get("appKey").getAsString(), body.get("idfv").getAsString(), body.get("reward").toString());
        return new SayKitServers.Response(200, "{}");
    }

    private SayKitServers.Response rewards(SayKitServers.Request request) {
        if (!"POST".equals(request.method)) {
            return new SayKitServers.Response(405, "");
        }
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        JsonArray list = granted.remove(body.get("appKey").getAsString() + "/" + body.get("idfv").getAsString());
        if (list == null || list.isEmpty()) {
            return new SayKitServers.Response(204, "");
        }
        synchronized (list) {
            return new SayKitServers.Response(200, list.toString());
        }
    }
}
