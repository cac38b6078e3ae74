/*
 * Reads a named value from Android's secure settings through the injected context's content
 * resolver.
 */
package pellevan.shared.platform;

import android.content.Context;
import android.provider.Settings;

import pellevan.shared.util.StringKt;

public final class SettingsPropertyImpl implements SettingsProperty, SettingsProperty.Dependencies {
   public final SettingsProperty.Dependencies dependencies;

   public SettingsPropertyImpl(SettingsProperty.Dependencies dependencies) {
      this.dependencies = dependencies;
   }

   @Override
   public final String get(String name) {
      String value;
      // If the provider throws, null is returned at once and the trimOrNullIfBlank step below is
      // skipped.
      try {
         value = Settings.Secure.getString(this.getContext().getContentResolver(), name);
      } catch (Throwable e) {
         return null;
      }

      return StringKt.trimOrNullIfBlank(value);
   }

   @Override
   public final Context getContext() {
      return this.dependencies.getContext();
   }
}
