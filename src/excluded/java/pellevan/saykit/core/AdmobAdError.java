/*
 * Wraps a Google Mobile Ads AdError for one ad unit and derives, once in the constructor, the
 * flags the loading code asks about.
 */
package pellevan.saykit.core;

import com.google.android.gms.ads.AdError;

public final class AdmobAdError implements AdLoadError {
   public final int code;
   public final String message;
   public final String adUnitId;
   public final AdError error;
   public final boolean retryable;
   public final boolean invalidRequest;
   public final boolean noFill;

    public AdmobAdError(AdError error, String adUnitId) {
        this.error = error;
        this.adUnitId = adUnitId;
        this.code = error.getCode();
        this.message = error.getMessage();
        // Codes 3 and 9 count as both retryable and no-fill; every other code, including 1, is
        // neither.
        this.retryable = this.code == 3 || this.code == 9;
        // Only code 1 marks the request as invalid.
        this.invalidRequest = (this.code == 1);
        this.noFill = (this.code == 3) || (this.code == 9);
    }

   @Override
   public boolean isNoFill() {
      return this.noFill;
   }

   @Override
   public boolean isRetryable() {
      return this.retryable;
   }

   @Override
   public boolean isInvalidRequest() {
      return this.invalidRequest;
   }

   @Override
   public boolean isNetworkError() {
      // Always false here; no error code is mapped to a network failure.
      return false;
   }

   @Override
   public AdFormat getNetwork() {
      return AdFormat.Admob;
   }

   @Override
   public String getAdUnitId() {
      return this.adUnitId;
   }

   @Override
   public int getCode() {
      return this.code;
   }

   @Override
   public String getMessage() {
      return this.message;
   }

   @Override
   public String toString() {
      // Adds the wrapped AdError's own string form after the code and message.
      return "AdmobAdError(code=" + this.code + ", message='" + this.message + "', gma=" + this.error + ")";
   }
}
