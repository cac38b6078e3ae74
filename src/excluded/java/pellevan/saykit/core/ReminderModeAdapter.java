/*
 * Gson adapter that maps PlaceStatus objects to and from the strings "always", "off" and "skip".
 */
package pellevan.saykit.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import kotlin.NoWhenBranchMatchedException;

public final class ReminderModeAdapter implements JsonDeserializer<PlaceStatus>, JsonSerializer<PlaceStatus> {
    @Override
    public final PlaceStatus deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // getAsString throws for JSON objects and arrays. Matching is case sensitive, so any other
        // string, including "" or "ALWAYS", deserializes to null.
        String mode = json.getAsString();
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case "always":
                return new PlaceStatusOn();
            case "off":
                return new AdsNoOpListener();
            case "skip":
                return new NoOpCallbacks();
            default:
                return null;
        }
    }

    @Override
    public final JsonElement serialize(PlaceStatus mode, Type type, JsonSerializationContext context) {
        // Chooses the string by runtime class. Any other PlaceStatus subtype, or null, throws
        // NoWhenBranchMatchedException, so a new subtype needs a branch both here and in
        // deserialize.
        if (mode instanceof PlaceStatusOn) {
            return new JsonPrimitive("always");
        } else if (mode instanceof AdsNoOpListener) {
            return new JsonPrimitive("off");
        } else if (mode instanceof NoOpCallbacks) {
            return new JsonPrimitive("skip");
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }
}
