/*
 * Serializes DeviceInfo objects to JSON, either as a Gson tree or as a string, through a single
 * Gson instance set up in the constructor. Five enum-like types get custom serializers that write
 * their numeric or code value instead of Gson's default enum name, so nested fields of those types
 * appear as codes in the output. Both output methods share the same Gson and registrations, so
 * tree and string forms agree.
 */
package pellevan.shared.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import pellevan.shared.manager.JsonManager;
import pellevan.shared.platform.DeviceType;
import pellevan.shared.platform.info.AudioInfoProvider;
import pellevan.shared.platform.info.DeviceInfo;
import pellevan.shared.platform.info.OpenRtbConnectionType;
import pellevan.shared.platform.info.OpenRtbDeviceType;
import pellevan.shared.platform.info.ScreenOrientation;

public final class GsonJsonManager implements JsonManager {
    public final Gson gson;

    public GsonJsonManager() {
        GsonBuilder gsonBuilderRegisterTypeAdapter = new GsonBuilder().disableHtmlEscaping().registerTypeAdapter(AudioInfoProvider.RingerMode.class, (JsonSerializer<AudioInfoProvider.RingerMode>) GsonJsonManager::serializeRingerMode).registerTypeAdapter(DeviceType.class, (JsonSerializer<DeviceType>) GsonJsonManager::serializeDeviceType).registerTypeAdapter(OpenRtbDeviceType.class, (JsonSerializer<OpenRtbDeviceType>) GsonJsonManager::serializeOpenRtbDeviceType).registerTypeAdapter(OpenRtbConnectionType.class, (JsonSerializer<OpenRtbConnectionType>) GsonJsonManager::serializeConnectionType).registerTypeAdapter(ScreenOrientation.class, (JsonSerializer<ScreenOrientation>) GsonJsonManager::serializeScreenOrientation);
        Gson gsonCreate = gsonBuilderRegisterTypeAdapter.create();
        this.gson = gsonCreate;
    }

    /**
     * Writes the type's integer code as a JSON number, for example a code of 1 becomes 1, not a
     * quoted name.
     */
    public static final JsonElement serializeDeviceType(DeviceType src, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonPrimitive jsonPrimitive = new JsonPrimitive(Integer.valueOf(src.getCode()));
        return jsonPrimitive;
    }

    public static final JsonElement serializeRingerMode(AudioInfoProvider.RingerMode src, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonPrimitive jsonPrimitive = new JsonPrimitive(Integer.valueOf(src.getCode()));
        return jsonPrimitive;
    }

    public static final JsonElement serializeConnectionType(OpenRtbConnectionType src, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonPrimitive jsonPrimitive = new JsonPrimitive(Integer.valueOf(src.getCode()));
        return jsonPrimitive;
    }

    public static final JsonElement serializeOpenRtbDeviceType(OpenRtbDeviceType src, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonPrimitive jsonPrimitive = new JsonPrimitive(Integer.valueOf(src.getCode()));
        return jsonPrimitive;
    }

    /**
     * Unlike the other serializers, getCode() is passed straight to JsonPrimitive, so the JSON
     * type follows whatever getCode returns.
     */
    public static final JsonElement serializeScreenOrientation(ScreenOrientation src, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonPrimitive jsonPrimitive = new JsonPrimitive(src.getCode());
        return jsonPrimitive;
    }

    @Override // JsonManager
    public final JsonElement serializeDeviceInfoToJsonElement(DeviceInfo deviceInfo) {
        // Returns a JsonElement tree for further editing; a null deviceInfo yields JsonNull.
        JsonElement jsonElementToJsonTree = this.gson.toJsonTree(deviceInfo);
        return jsonElementToJsonTree;
    }

    @Override // JsonManager
    public final String serializeDeviceInfoToString(DeviceInfo deviceInfo) {
        // Produces compact JSON text with the same adapters; a null deviceInfo gives the text
        // null.
        String strJson = this.gson.toJson(deviceInfo);
        return strJson;
    }
}
