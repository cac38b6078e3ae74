/*
 * Conversion helpers for the bridge: a recursive copy of an org.json object into a Bundle, a JSON
 * string describing an ad impression's revenue, and a boolean reader for Gson objects that
 * tolerates missing values. A lazily built Gson instance is shared for callers.
 */
package pellevan.bridge.unity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.json.JSONException;
import org.json.JSONObject;

import pellevan.saykit.SayKitAdDisplayedData;

public final class BridgeJsonUtils {

    /**
     * Gson is created through createGson on the first read of the Lazy value, not at class load.
     */
    public static final Lazy<Gson> gsonLazy = LazyKt.lazy(BridgeJsonUtils::createGson);

    // Values of unsupported types (arrays, null) are skipped.
    public static Bundle jsonToBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keyIter = json.keys();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            // Parsed org.json values arrive as Integer, Long, Double, Boolean, String or
            // JSONObject, so the Byte, Short and Float branches match only values placed in the
            // object directly.
            final Object value = json.get(key);
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (boolean)value);
            }
            else if (value instanceof Byte) {
                bundle.putByte(key, ((Number)value).byteValue());
            }
            else if (value instanceof Double) {
                bundle.putDouble(key, (double)value);
            }
            else if (value instanceof Float) {
                bundle.putFloat(key, (float)value);
            }
            else if (value instanceof Integer) {
                bundle.putInt(key, (int)value);
            }
            else if (value instanceof JSONObject) {
                // Nesting recurses, so {"a":{"b":1}} yields a Bundle whose "a" entry is a Bundle
                // holding int b=1.
                bundle.putBundle(key, jsonToBundle((JSONObject)value));
            }
            else if (value instanceof Long) {
                bundle.putLong(key, (long)value);
            }
            else if (value instanceof Short) {
                bundle.putShort(key, ((Number)value).shortValue());
            }
            else if (value instanceof String) {
                bundle.putString(key, (String)value);
            }
        }
        return bundle;
    }

    public static Gson createGson() {
        return new Gson();
    }

    public static String adDisplayedToJson(SayKitAdDisplayedData data) {
        JsonObject revenueObject = new JsonObject();
        revenueObject.addProperty("cpm", data.getRevenue());
        revenueObject.addProperty("adunit", data.getAdUnitId());
        revenueObject.addProperty("creative_id", data.getCreativeId());
        // Locale.ROOT keeps the lower-casing independent of the device locale.
        revenueObject.addProperty("network_name", data.getNetworkName().toLowerCase(Locale.ROOT));
        return revenueObject.toString();
    }

    public static boolean getBooleanProperty(JsonObject jsonObject, String propertyName) {
        JsonElement element = jsonObject.get(propertyName);
        // A missing property and an explicit JSON null both read as false; any other element goes
        // through getAsBoolean.
        if (element == null || element.isJsonNull()) {
            return false;
        }
        return element.getAsBoolean();
    }
}
