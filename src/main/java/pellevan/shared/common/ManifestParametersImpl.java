/*
 * Reads three SayKit settings from the application's manifest meta-data once, in the constructor,
 * and then serves them as fixed fields. If the application info lookup throws, the bundle is
 * treated as absent. Each setting then keeps its empty default: a null key, a null version and
 * billing off.
 */
package pellevan.shared.common;

import android.content.Context;
import android.os.Bundle;

import kotlin.Result;
import kotlin.ResultKt;

import pellevan.shared.util.StringKt;

public final class ManifestParametersImpl implements ManifestParameters, ManifestParameters.Dependencies {
   public final ManifestParameters.Dependencies dependencies;
   public final String appKey;
   public final Integer sayKitVersion;
   public final boolean billingEnabled;

   public ManifestParametersImpl(ManifestParameters.Dependencies dependencies) {
      this.dependencies = dependencies;
      Object metaData;
      try {
         // 128 = PackageManager.GET_META_DATA
         metaData = dependencies.getContext().getPackageManager().getApplicationInfo(dependencies.getContext().getPackageName(), 128).metaData;
      } catch (Throwable e) {
         // Stores a failure marker in metaData instead of propagating the exception; the next line
         // maps that marker to null.
         metaData = ResultKt.createFailure(e);
      }

      Bundle bundle = (Bundle)(metaData instanceof Result.Failure ? null : metaData);
      String appKey = null;
      if (bundle != null) {
         appKey = bundle.getString("pellevan.saykit.appKey", (String)null);
      }

      // The raw key, which is null when the bundle or entry is missing, goes through
      // trimOrNullIfBlank, so getAppKey may return null.
      this.appKey = StringKt.trimOrNullIfBlank(appKey);
      Integer version = null;
      if (bundle != null) {
         // A missing entry reads as 0, and only positive values are kept: 3 yields 3, while 0 or
         // -1 leave the version null.
         Integer value = bundle.getInt("pellevan.saykit.version", 0);
         if (value.intValue() > 0) {
            version = value;
         }
      }

      this.sayKitVersion = version;
      boolean billing = false;
      if (bundle != null) {
         // getBoolean gives false when the entry is absent, matching the default used when there
         // is no bundle.
         billing = bundle.getBoolean("pellevan.saykit.billing_enabled");
      }

      this.billingEnabled = billing;
   }

   @Override
   public final String getAppKey() {
      return this.appKey;
   }

   @Override
   public final Context getContext() {
      return this.dependencies.getContext();
   }

   @Override
   public final Integer getSayKitVersion() {
      return this.sayKitVersion;
   }

   @Override
   public final boolean isSayKitBillingEnabled() {
      return this.billingEnabled;
   }
}
