/*
 * Checks, on each call, whether the app holds a given Android permission, using ContextCompat
 * against the injected context.
 */
package pellevan.shared.manager;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class PermissionManagerImpl implements PermissionManager, PermissionManager.Dependencies {
   public final PermissionManager.Dependencies dependencies;

   public PermissionManagerImpl(PermissionManager.Dependencies dependencies) {
      this.dependencies = dependencies;
   }

   @Override
   public final boolean hasPermission(String permission) {
      boolean granted;
      // 0 is PackageManager.PERMISSION_GRANTED; any other result, such as denied, counts as not
      // granted.
      if (ContextCompat.checkSelfPermission(this.getContext(), permission) == 0) {
         granted = true;
      } else {
         granted = false;
      }

      return granted;
   }

   @Override
   public final Context getContext() {
      return this.dependencies.getContext();
   }
}
