/*
 * Gson adapter that stores each mode object as one integer: serialize maps the five mode classes
 * to numbers and deserialize builds a fresh instance from a number. The mapping is 0 off, 1 low, 2
 * medium, 3 custom, 4 high, so a round trip keeps the class but no instance state.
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

public final class PolymorphicJsonAdapter implements JsonDeserializer, JsonSerializer {
    @Override // com.google.gson.JsonDeserializer
    public final Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // Any unknown number falls back to OffMode, so 7 reads as off instead of failing; a
        // non-numeric element makes getAsInt throw.
        switch (jsonElement.getAsInt()) {
            case 0:
                return new OffMode();
            case 1:
                return new LowMode();
            case 2:
                return new MediumMode();
            case 3:
                return new CustomMode();
            case 4:
                return new HighMode();
            default:
                return new OffMode();
        }
    }

    @Override // com.google.gson.JsonSerializer
    public final JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {
        // The value must be a ReportableEvent or the cast throws; one that is none of the five
        // modes ends in NoWhenBranchMatchedException.
        ReportableEvent reportableEvent = (ReportableEvent) o;
        if (reportableEvent instanceof OffMode) {
            return new JsonPrimitive(Integer.valueOf(0));
        }
        if (reportableEvent instanceof LowMode) {
            return new JsonPrimitive(Integer.valueOf(1));
        }
        if (reportableEvent instanceof MediumMode) {
            return new JsonPrimitive(Integer.valueOf(2));
        }
        // HighMode is 4 and CustomMode 3, so the numbers do not follow the order of these checks.
        if (reportableEvent instanceof HighMode) {
            return new JsonPrimitive(Integer.valueOf(4));
        }
        if (!(reportableEvent instanceof CustomMode)) {
            throw new NoWhenBranchMatchedException();
        }
        return new JsonPrimitive(Integer.valueOf(3));
    }
}
