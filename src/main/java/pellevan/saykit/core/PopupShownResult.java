/*
 * Value result recording whether a popup was shown. Equality and hash depend only on that flag,
 * and toString prints it as Success(popupShown=...).
 */
package pellevan.saykit.core;

public final class PopupShownResult implements PopupResult {
    public final boolean popupShown;

    public PopupShownResult(boolean z) {
        this.popupShown = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PopupShownResult)) {
            return false;
        }
        return this.popupShown == ((PopupShownResult) obj).popupShown;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.popupShown);
    }

    @Override
    public final String toString() {
        return "Success(popupShown=" + this.popupShown + ")";
    }
}
