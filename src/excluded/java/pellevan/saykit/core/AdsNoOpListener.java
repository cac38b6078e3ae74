/*
 * Empty PlaceStatus implementation; it declares no members of its own.
 */
package pellevan.saykit.core;

public final class AdsNoOpListener implements PlaceStatus {
}
