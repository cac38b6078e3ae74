/*
 * Converts an AdsData object to and from one JSON object string, and builds ad hoc JSON objects
 * from key/value pairs. toJson writes five fields through the shared, lazily created Gson with
 * explicit type tokens, and embeds the stored game settings string as a parsed JSON value.
 * fromJson reads the same six keys back through the setters and touches only the keys that are
 * present. The two pair helpers drop pairs whose value is null, and return null instead of an
 * empty object string when nothing remains.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.Pair;

public abstract class AdsJsonCodec {
    /**
     * Writes all six keys every time, in this order, because JsonObject keeps insertion order. A
     * null getter result becomes JsonNull through toJsonTree rather than being omitted.
     */
    public static String toJson(AdsData data) {
        JsonObject obj = new JsonObject();

        {
            int flags = JsonUtil.marker;
            List<AdsPlace> value = data.getAds_places();
            // The token supplies the full generic type, because List<AdsPlace> is erased at
            // runtime and Gson needs the element type to pick adapters.
            Type type = new AdsPlacesJsonToken().getType();
            // ServiceContainer.gson is a kotlin Lazy, so the Gson instance is built on the first
            // getValue call and the same instance is returned afterwards.
            Lazy<Gson> instance = ServiceContainer.gson;
            obj.add("ads_places", instance.getValue().toJsonTree(value, type));
        }

        {
            int flags = JsonUtil.marker;
            List<AdsGroup> value = data.getAds_groups();
            Type type = new AdsGroupsJsonToken().getType();
            Lazy<Gson> instance = ServiceContainer.gson;
            obj.add("ads_groups", instance.getValue().toJsonTree(value, type));
        }

        {
            int flags = JsonUtil.marker;
            AdsSettings2 value = data.getAds_settings();
            Type type = new AdsSettingsJsonToken().getType();
            Lazy<Gson> instance = ServiceContainer.gson;
            obj.add("ads_settings", instance.getValue().toJsonTree(value, type));
        }

        {
            int flags = JsonUtil.marker;
            AdsRuntime value = data.getRuntime();
            Type type = new RuntimeJsonToken().getType();
            Lazy<Gson> instance = ServiceContainer.gson;
            obj.add("runtime", instance.getValue().toJsonTree(value, type));
        }

        {
            int flags = JsonUtil.marker;
            RemoteSettings value = data.getSettings();
            Type type = new SettingsJsonToken().getType();
            Lazy<Gson> instance = ServiceContainer.gson;
            obj.add("settings", instance.getValue().toJsonTree(value, type));
        }

        // The stored game settings are already JSON text. Parsing them nests the value as an
        // object instead of a quoted string. A malformed string makes parseString throw, and the
        // whole toJson call fails.
        obj.add("game_settings", JsonParser.parseString(data.getGameSettingsJson()));

        return obj.toString();
    }

    /**
     * Mutates data in place. A missing key leaves its field unchanged, so this merges onto
     * existing values instead of resetting them. A key that is present with JSON null is still
     * handed to JsonUtil.fromJsonElement.
     */
    public static void fromJson(AdsData data, String json) {
        // Throws if json is not well formed or if its top level is not an object, for example
        // "[]".
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();

        if (obj.has("ads_places")) {
            int flags = JsonUtil.marker;
            JsonElement element = obj.get("ads_places");
            data.setAds_places(JsonUtil.fromJsonElement(element, new AdsPlacesListToken().getType()));
        }

        if (obj.has("ads_groups")) {
            int flags = JsonUtil.marker;
            JsonElement element = obj.get("ads_groups");
            data.setAds_groups(JsonUtil.fromJsonElement(element, new AdsGroupsListToken().getType()));
        }

        if (obj.has("ads_settings")) {
            int flags = JsonUtil.marker;
            JsonElement element = obj.get("ads_settings");
            data.setAds_settings(JsonUtil.fromJsonElement(element, new ProductListTypeToken().getType()));
        }

        if (obj.has("runtime")) {
            int flags = JsonUtil.marker;
            JsonElement element = obj.get("runtime");
            data.setRuntime(JsonUtil.fromJsonElement(element, new RuntimeFromJsonToken().getType()));
        }

        if (obj.has("settings")) {
            int flags = JsonUtil.marker;
            JsonElement element = obj.get("settings");
            data.setSettings(JsonUtil.fromJsonElement(element, new SettingsFromJsonToken().getType()));
        }

        if (obj.has("game_settings")) {
            JsonElement element = obj.get("game_settings");
            // Stores the compact re-serialized text, so the original whitespace and formatting are
            // lost. toJson parses this text back later.
            data.setGameSettingsJson(element.toString());
        }
    }

    /**
     * Each list is serialized with the ListJsonToken type. Example: pairs ("a", ["x"]) and ("b",
     * null) give {"a":["x"]}. A repeated key keeps the later pair's value, because JsonObject.add
     * replaces an existing member.
     */
    public static String toJsonObject(kotlin.Pair<String, List<? extends Object>>... pairs) {
        // Find all non-null pairs
        ArrayList<kotlin.Pair<String, List<? extends Object>>> list = new ArrayList<>();

        // Neither the array nor any pair in it may be null, or getSecond throws
        // NullPointerException.
        for (kotlin.Pair<String, List<? extends Object>> pair : pairs) {
            Object secondValue = pair.getSecond();
            if (secondValue != null) {
                list.add(pair);
            }
        }

        // If there are no non-null pairs, return null
        if (list.isEmpty()) {
            // An empty pairs array and all-null values both end here, returning null rather than
            // "{}".
            return null;
        } else {
            // Create a new JSON object
            JsonObject jsonObject = new JsonObject();

            // Add each non-null pair to the JSON object
            for (kotlin.Pair<String, List<? extends Object>> pair : list) {
                String component1 = pair.component1();
                List<? extends Object> component2 = pair.component2();

                if (component2 != null) {
                    // Convert the list of objects to JSON and add it to the JSON object
                    int flags3 = JsonUtil.marker;
                    Type type = new ListJsonToken().getType();
                    Gson gson = (Gson) ServiceContainer.gson.getValue();
                    jsonObject.add(component1, gson.toJsonTree(component2, type));
                }
            }

            // Convert the JSON object to a string and return it
            return jsonObject.toString();
        }
    }

    /**
     * Uses the same filtering and null rules as toJsonObject, but accepts any value. Each value is
     * serialized with the ObjectJsonToken type instead of the list token.
     */
    public static String toJsonObjectAny(kotlin.Pair<String, Object>... pairs) {
        // Find all non-null pairs
        ArrayList<kotlin.Pair<String, Object>> list = new ArrayList<>();

        for (kotlin.Pair<String, Object> pair : pairs) {
            Object secondValue = pair.getSecond();
            if (secondValue != null) {
                list.add(pair);
            }
        }

        // If there are no non-null pairs, return null
        if (list.isEmpty()) {
            return null;
        } else {
            // Create a new JSON object
            JsonObject jsonObject = new JsonObject();

            // Add each non-null pair to the JSON object
            for (kotlin.Pair<String, Object> pair : list) {
                String component1 = pair.component1();
                Object component2 = pair.component2();

                if (component2 != null) {
                    // Convert the value to JSON and add it to the JSON object
                    int flags3 = JsonUtil.marker;
                    Type type = new ObjectJsonToken().getType();
                    Gson gson = (Gson) ServiceContainer.gson.getValue();
                    jsonObject.add(component1, gson.toJsonTree(component2, type));
                }
            }

            // Convert the JSON object to a string and return it
            return jsonObject.toString();
        }
    }
}
