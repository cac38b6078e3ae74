/*
 * Resolves a key to display text through LocalizationImpl.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;

import pellevan.saykit.SayKitLocalization;

public interface Localizer {
    /**
     * ptr must be a LocalizationImpl, or the cast throws ClassCastException. When no entry is
     * found, the key itself is returned, so a missing "title" shows as "title"; any other result
     * type throws.
     */
    static String localizeKey(Localizer ptr, String key) {
        LocalizationImpl handler = (LocalizationImpl) ptr;
        SayKitLocalization result = handler.get(key, null, null, null, null, null);
        if (result instanceof SayKitLocalization.Default) {
            return ((SayKitLocalization.Default) result).getText();
        }
        else if (result instanceof SayKitLocalization.NotFound) {
            return ((SayKitLocalization.NotFound) result).getKey();
        }
        else if (result instanceof SayKitLocalization.Translated) {
            return ((SayKitLocalization.Translated) result).getText();
        }
        else throw new NoWhenBranchMatchedException();
    }
}
