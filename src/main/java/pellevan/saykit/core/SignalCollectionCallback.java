/*
 * Adapts a SayPromoTokenCallback to an AppLovin MAX signal listener: a token is reported as a
 * collected signal, and an error code as a failed collection.
 */
package pellevan.saykit.core;

import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener;

import pellevan.saypromo.SayPromoTokenCallback;

public final class SignalCollectionCallback implements SayPromoTokenCallback {
   public final MaxSignalCollectionListener listener;

   public SignalCollectionCallback(MaxSignalCollectionListener listener) {
      this.listener = listener;
   }

   public void onError(String errorCode) {
      this.listener.onSignalCollectionFailed(errorCode);
   }

   public void onSuccess(String token) {
      this.listener.onSignalCollected(token);
   }
}
