/*
 * Converts between Platform values and their integer codes in both directions, with null standing
 * for no platform.
 */
package pellevan.saykit.core;

import java.util.Iterator;

public final class IntEnumMapper {
    public static Integer toCode(Platform platform) {
        if (platform != null) {
            return Integer.valueOf(platform.code);
        }
        return null;
    }

    // Returns the platform with the given code, or null when none matches
    public static Platform fromCode(Integer code) {
        // Linear scan over all entries; a null code never matches, so it returns null after the
        // loop.
        Iterator iterator = Platform.entries.iterator();
        while (iterator.hasNext()) {
            Platform platform = (Platform) iterator.next();
            if (code != null && platform.code == code.intValue()) {
                return platform;
            }
        }
        return null;
    }
}
