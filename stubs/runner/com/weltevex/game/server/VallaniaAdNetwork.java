// Stand-in for the vallania ad SDK's ad network (an ad service, not rebuilt here): one HTTP server on
// 127.0.0.1 that answers the SDK's requests, computing each answer from the request. start() points the
// SDK's hosts at it through the `vallania.server` setting (read by com.vallania.sdk.base.network.Networking),
// which sends each request to it with the original host as the first segment of the path.
// Hosts: sdk-api-v3.adnetwork.example (app, ad-type and ad-unit settings; ads for the units in `units`, none
// for others, by request or by a bid token of the app's SDK, a banner as HTML or as an MRAID creative (`mraid`), a
// fullscreen ad under its unit's template (`templates`), a native ad as an image or, for a unit named *video*, a
// video; an ad's click URL, /click/UNIT, redirects to the app's store page, a store app's market:// link for a unit
// named market-…; a banner unit named refresh-… refreshes its ad), tracker.adnetwork.example (tracking batches,
// kept in arrival order in `trackBatches`), cdn.adsdk.example (the ads' assets, computed from their path). Each host's paths are routes in `routes`.
package com.weltevex.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VallaniaAdNetwork implements AutoCloseable {
    public static final String API_HOST = "sdk-api-v3.adnetwork.example";
    public static final String TRACKER_HOST = "tracker.adnetwork.example";
    public static final String CDN_HOST = "cdn.adsdk.example";

    /** Answers a request's JSON body (null: 204 No Content). */
    public interface Route {
        JSONObject answer(JSONObject body) throws Exception;
    }

    /** "host/path" → its route. */
    public final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Each request as "host/path" with its body, in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The units the network holds an ad for; an ad request for another unit gets no fill. */
    public final Set<String> units = ConcurrentHashMap.newKeySet();
    /** The units whose banner is an MRAID creative, with the SDK's host for it: 1 its MRAID v1 view, 2 its v2 AdHost. */
    public final Map<String, Integer> mraid = new ConcurrentHashMap<>();
    /** The ad template of a unit's ads (1200 for a unit not here). */
    public final Map<String, Integer> templates = new ConcurrentHashMap<>();
    /** The tracking batches received (each the events of one POST /event), in order. */
    public final List<JSONArray> trackBatches = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    private VallaniaAdNetwork() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        routes.put(API_HOST + "/appsetting", this::appSettings);
        routes.put(API_HOST + "/adtypeSetting", VallaniaAdNetwork::adTypeSettings);
        routes.put(API_HOST + "/unitSetting", VallaniaAdNetwork::unitSettings);
        routes.put(API_HOST + "/ad", this::ad);
        routes.put(API_HOST + "/bidding", this::bid);
        routes.put(TRACKER_HOST + "/event", body -> {
            trackBatches.add(body.getJSONArray("data"));
            return new JSONObject();
        });
    }

    /** Starts the server and points the SDK's hosts at it. */
    public static VallaniaAdNetwork start() throws IOException {
        VallaniaAdNetwork network = new VallaniaAdNetwork();
        network.server.start();
        System.setProperty("vallania.server", "http://127.0.0.1:" + network.server.getAddress().getPort());
        return network;
    }

    @Override
    public void close() {
        System.clearProperty("vallania.server");
        server.stop(0);
    }

    /** The app's settings: tracking goes to the tracker host, in batches of 20. */
    private JSONObject appSettings(JSONObject body) throws Exception {
        if (body.optString("app_key").isEmpty()) {
            throw new IllegalArgumentException("no app_key");
        }
        return new JSONObject().put("track_url", "https://" + TRACKER_HOST).put("track_batch_size", 20);
    }

    /** The settings of the requested ad type, under its key, refreshed every two hours. */
    private static JSONObject adTypeSettings(JSONObject body) throws Exception {
        int adType = body.getInt("ad_type");
        String key = adType == 1 ? "banner_setting" : adType == 2 ? "interstitial_setting"
                : adType == 3 ? "reward_setting" : adType == 4 ? "native_setting" : null;
        if (key == null) {
            return null;
        }
        String prefix = key.substring(0, key.indexOf('_'));
        return new JSONObject().put(key, new JSONObject().put(prefix + "_set_time", 7200).put("unit_set_time", 3600).toString());
    }

    /**
     * The requested unit's settings: a banner loads within 10 s, other formats within 30 s; a banner unit named
     * refresh-… refreshes its shown ad every rank × 100 ms, not under 500 ms, at most twice; a fullscreen unit's video
     * can be skipped after 1 to 3 s, a skip is rewarded for an odd rank, and a video that fails ends the show for a rank
     * over 6; a rewarded unit's reward.
     */
    private static JSONObject unitSettings(JSONObject body) throws Exception {
        String unit = body.getString("unit_id");
        int adType = body.getInt("ad_type");
        JSONObject settings = new JSONObject().put("unit_id", unit).put("load_timeout", adType == 1 ? 10 : 30);
        if (adType == 1 && unit.startsWith("refresh-")) {
            settings.put("auto_refresh", true).put("refresh_interval", rank(unit) * 100).put("min_refresh_interval_ms", 500).put("max_refresh_count", 2);
        }
        if (adType == 2 || adType == 3) {
            settings.put("nav_button_delay", 1 + rank(unit) % 3).put("video_skip_result", rank(unit) % 2).put("video_error_rule", rank(unit) > 6 ? 1 : 0);
        }
        return adType != 3 ? settings : settings.put("reward_name", "Coins of " + unit).put("reward_amount", rank(unit) * 10);
    }

    /** A number from 1 to 9 that the unit's values are computed from. */
    public static int rank(String unit) {
        return 1 + Math.floorMod(unit.hashCode(), 9);
    }

    /**
     * An ad of the requested type for a unit it holds, known by the SDK's request id: a video and an image on
     * the CDN, the unit's template with the ad's card (title, description, button, icon, image, rating, downloads and
     * reviews); a banner's page (adm, HTML or the MRAID creative of the unit's host) links to the ad; a native ad's
     * assets (an image ad's, or a video ad's for a unit named *video*) name the image and the click URL; a fullscreen
     * ad's web end card (its companion) shows the image and the title.
     */
    private JSONObject ad(JSONObject body) throws Exception {
        String unit = body.getString("unit_id");
        if (!units.contains(unit)) {
            return null;
        }
        int adType = body.getInt("ad_type");
        String type = adType == 1 ? "banner" : adType == 3 ? "reward" : adType == 4 ? (unit.contains("video") ? "native-video" : "native-image") : "interstitial-video";
        String assets = "https://" + CDN_HOST + "/" + unit;
        JSONObject ad = new JSONObject().put("request_id", body.getJSONObject("extra").getString("sdk_request_id"))
                .put("ad_unit_id", unit).put("ad_type", type).put("expire", 3600).put("price", 1.0)
                .put("media_file", assets + "/video.mp4").put("final_url", "https://" + API_HOST + "/click/" + unit).put("ad_template_id", templates.getOrDefault(unit, 1200))
                .put("render_width", adType == 1 ? 320 : 0).put("render_height", adType == 1 ? 50 : 0)
                .put("template_data", new JSONObject().put("title", "Ad of " + unit).put("description", "An app of " + unit)
                        .put("cta_text", "Install").put("icon_url", assets + "/icon.png").put("image_url", assets + "/image.png")
                        .put("app_rating", 4 + rank(unit) / 10.0).put("download_counbt", rank(unit) * 1000).put("user_reviews", rank(unit) * 100));
        if (adType == 1) {
            Integer host = mraid.get(unit);
            String head = host == null ? "" : host == 1 ? "<script src=\"mraid.js\"></script>" : "{MRAID_JS}";
            String page = "<html><head>" + head + "</head><body><a href=\"" + ad.getString("final_url") + "\">Ad of " + unit + "</a></body></html>";
            ad.put("mraid", host == null ? 0 : 2).put("enabled_mraid_refactor", host != null && host == 2 ? 1 : 0);
            ad.put("adm", Base64.getEncoder().encodeToString(page.getBytes(StandardCharsets.UTF_8)));
        }
        if (adType == 4) {
            ad.put("native", new JSONObject().put("title", "Ad of " + unit).put("describe_data", "An app of " + unit)
                    .put("cta_text", "Install").put("icon_url", assets + "/image.png").put("sponsored_data", "Stand-in")
                    .put("image_urls", new JSONArray().put(assets + "/image.png")).put("click_through_url", ad.getString("final_url")));
        }
        if (adType == 2 || adType == 3) {
            String endCard = "<html><body><img src=\"" + assets + "/image.png\"><h1>Ad of " + unit + "</h1></body></html>";
            ad.put("companion", new JSONObject().put("endcard_type", 1).put("endcard_mraid", 0)
                    .put("endcard_markup", Base64.getEncoder().encodeToString(endCard.getBytes(StandardCharsets.UTF_8))));
        }
        return new JSONObject().put("result_code", 0).put("error_code", 0).put("ads", new JSONArray().put(ad));
    }

    /**
     * The ad a bid wins: the bid token must be one the app's SDK made (the app key, then the Base64 of its
     * device fields and signature, 26 in all); the ad is the unit's, at the bid's price.
     */
    private JSONObject bid(JSONObject body) throws Exception {
        String token = body.getString("bid_token");
        String app = body.getString("app_key");
        if (!token.startsWith(app) || new String(Base64.getDecoder().decode(token.substring(app.length())),
                StandardCharsets.UTF_8).split("\\|", -1).length != 26) {
            throw new IllegalArgumentException("not a bid token of " + app);
        }
        JSONObject answer = ad(body);
        if (answer != null) {
            answer.getJSONArray("ads").getJSONObject(0).put("price", 2.0);
        }
        return answer;
    }

    /** Where an ad's click leads: its app's store page (the store app's market:// link for a unit named market-…). */
    public static String storeUrl(String unit) {
        return (unit.startsWith("market-") ? "market://" : "https://play.google.com/store/apps/") + "details?id=com.example." + unit;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status;
        byte[] answer = new byte[0];
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(path + " " + text);
            Route route = routes.get(path);
            if (path.startsWith(API_HOST + "/click/")) {
                status = 302;
                exchange.getResponseHeaders().set("Location", storeUrl(path.substring(path.lastIndexOf('/') + 1)));
            } else if (path.startsWith(CDN_HOST + "/")) {
                status = 200;
                answer = ("asset " + path + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
            } else if (route == null) {
                status = 404;
            } else {
                JSONObject result = route.answer(text.isEmpty() ? new JSONObject() : new JSONObject(text));
                status = result == null ? 204 : 200;
                answer = result == null ? answer : result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
