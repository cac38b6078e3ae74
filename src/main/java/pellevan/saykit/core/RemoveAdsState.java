/*
 * Tracks two time-limited flags, remove ads and remove banner. Each is an ExpiringFlag over a
 * PreferenceDuration stored under its own SharedPreferences key. The flags' active state flows are
 * exposed directly. Each flag gets a callback that logs sk_no_ads_expired or sk_no_banner_expired
 * through the component's event sink.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

public final class RemoveAdsState implements NoAdsState, EventSinkProvider {
   public final StateFlow removeAdsActive;
   public final StateFlow removeBannerActive;

    public final EventSinkProvider delegate;



    public final ExpiringFlag removeAdsExpiry;


    public final ExpiringFlag removeBannerExpiry;


   public RemoveAdsState(final AppComponent2 component) {
      this.delegate = component;
      // Both flags share the component's preferences, clock and coroutine scope; only the key and
      // the callback differ.
      this.removeAdsExpiry = new ExpiringFlag(
              new PreferenceDuration((SharedPreferences) component.sharedPreferences.getValue(), "remove_ads_until"),
              component.getCurrentDuration(),
              (CoroutineScope) component.coroutineScope.getValue(),
              () -> onRemoveAdsExpired(this)
      );
      this.removeBannerExpiry = new ExpiringFlag(
              new PreferenceDuration((SharedPreferences) component.sharedPreferences.getValue(), "remove_banner_until"),
              component.getCurrentDuration(),
              (CoroutineScope) component.coroutineScope.getValue(),
              () -> onRemoveBannerExpired(this)
      );
      // Assigned after both flags exist, because the flows are taken from them.
      this.removeAdsActive = this.removeAdsExpiry.active;
      this.removeBannerActive = this.removeBannerExpiry.active;
   }

   /** SayKit.kt reads this as RemoveAdsImpl.state. */
   @SuppressWarnings("unchecked")
   public StateFlow<Boolean> getState() {
      return (StateFlow<Boolean>) this.removeAdsActive;
   }

   @Override
   public Analytics getEventSink() {
      return this.delegate.getEventSink();
   }

   /**
    * Sends only the event name, with null, false and zero for the remaining arguments. It returns
    * Unit so it can serve as the flag's Kotlin callback.
    */
   public static final Unit onRemoveAdsExpired(RemoveAdsState state) {
      Analytics.log(
              state.delegate.getEventSink(),
              "sk_no_ads_expired",
              null,
              false,
              null,
              null,
              null,
              0L,
              0L,
              0L,
              null,
              null,
              null,
              8190
      );
      return Unit.INSTANCE;
   }

    /**
     * Same as onRemoveAdsExpired, but with the banner event name.
     */
    public static final Unit onRemoveBannerExpired(RemoveAdsState state) {
        Analytics.log(
                state.delegate.getEventSink(),
                "sk_no_banner_expired",
                null,
                false,
                null,
                null,
                null,
                0L,
                0L,
                0L,
                null,
                null,
                null,
                8190
        );
        return Unit.INSTANCE;
    }
}
