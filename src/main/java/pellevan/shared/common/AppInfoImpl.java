/*
 * Exposes the application context, a package name read once at construction, and a version object
 * built from this instance.
 */
package pellevan.shared.common;

import android.content.Context;

public final class AppInfoImpl implements AppInfo, AppInfo.Dependencies {
   public final AppInfo.Dependencies dependencies;
   public final String packageName;
   public final AppVersionImpl version;

   public AppInfoImpl(AppInfo.Dependencies dependencies) {
      this.dependencies = dependencies;
      this.packageName = dependencies.getContext().getPackageName();
      // packageName is assigned before this line, so it is already set if the version object reads
      // it through this instance while being built.
      this.version = new AppVersionImpl(this);
   }

   @Override
   public final Context getContext() {
      return this.dependencies.getContext();
   }

   @Override
   public final String getPackageName() {
      return this.packageName;
   }

   @Override
   public final AppInfo.Version getVersion() {
      return this.version;
   }
}
