/*
 * Lets Gson read and write a Kotlin Duration as a plain JSON number of whole milliseconds.
 */
package pellevan.saykit.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class DurationJsonAdapter implements JsonDeserializer, JsonSerializer {
    @Override
    public final Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // The element must be a JSON primitive, which is read as a millisecond count and boxed,
        // because Duration is an inline value class.
        long asLong = jsonElement.getAsJsonPrimitive().getAsLong();
        Duration.Companion companion = Duration.Companion;
        return Duration.box_impl(DurationKt.toDuration(asLong, DurationUnit.MILLISECONDS));
    }

    @Override
    public final JsonElement serialize(Object obj, Type type, JsonSerializationContext jsonSerializationContext) {
        long rawDuration = ((Duration) obj).unbox_impl();
        // Precision below one millisecond is dropped, so 1500 microseconds is written as 1.
        return new JsonPrimitive(Long.valueOf(Duration.getInWholeMilliseconds_impl(rawDuration)));
    }
}
