/*
 * Converts IntBoolean to and from JSON numbers for Gson, writing true as 1 and false as 0.
 */
package pellevan.saykit.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class BooleanIntAdapter implements JsonDeserializer, JsonSerializer {
    @Override // com.google.gson.JsonDeserializer
    public final Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // Only the integer 1 reads as TRUE; 0, 2 or -1 all give FALSE, and a non-primitive element
        // makes Gson throw.
        return json.getAsJsonPrimitive().getAsInt() == 1 ? IntBoolean.TRUE : IntBoolean.FALSE;
    }

    @Override // com.google.gson.JsonSerializer
    public final JsonElement serialize(Object value, Type type, JsonSerializationContext context) {
        // Casts without a check, so any value other than IntBoolean throws ClassCastException.
        return ((IntBoolean) value).value ? new JsonPrimitive(1) : new JsonPrimitive(0);
    }
}
