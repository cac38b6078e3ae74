// Stand-in for SayKit's config server (service.example): answers GET /config/<appKey> with the config
// this server holds for that app key (its game settings, runtime values and any other part, set through
// gameSettings() / runtime() / part()), stamped with the time of the request, with the end of the app's subscription that the billing
// server validated as runtime.vip_expire_at (seconds). Unknown app keys get 404.
package com.weltevex.game.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigRoutes implements SayKitServers.Routes {

    private final Map<String, JsonObject> configs = new ConcurrentHashMap<>();
    private SayKitServers server;

    @Override
    public void register(SayKitServers server) {
        this.server = server;
        server.route("service.example", "/config/", this::config);
    }

    /** Sets the game settings the server gives app [appKey]. */
    public void gameSettings(String appKey, String json) {
        app(appKey).add("game_settings", JsonParser.parseString(json));
    }

    /** Sets part [name] (e.g. ads_settings, localizations) of the config the server gives app [appKey]. */
    public void part(String appKey, String name, String json) {
        app(appKey).add(name, JsonParser.parseString(json));
    }

    /** Sets a runtime value the server gives app [appKey]. */
    public void runtime(String appKey, String name, int value) {
        JsonObject config = app(appKey);
        if (!config.has("runtime")) config.add("runtime", new JsonObject());
        config.getAsJsonObject("runtime").addProperty(name, value);
    }

    private JsonObject app(String appKey) {
        return configs.computeIfAbsent(appKey, k -> new JsonObject());
    }

    private SayKitServers.Response config(SayKitServers.Request request) {
        String[] segments = request.segments();
        JsonObject stored = segments.length == 2 ? configs.get(segments[1]) : null;
        if (!"GET".equals(request.method) || stored == null) {
            return new SayKitServers.Response(404, "");
        }
        JsonObject config = stored.deepCopy();
        if (!config.has("runtime")) config.add("runtime", new JsonObject());
        config.getAsJsonObject("runtime").addProperty("timestamp", (int) (System.currentTimeMillis() / 1000));
        long subscriptionEnd = server.routes(BillingRoutes.class).subscriptionEnd(segments[1]);
        if (subscriptionEnd > 0) config.getAsJsonObject("runtime").addProperty("vip_expire_at", (int) (subscriptionEnd / 1000));
        return new SayKitServers.Response(200, config.toString());
    }
}
