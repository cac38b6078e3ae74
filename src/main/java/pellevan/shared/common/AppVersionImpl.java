package pellevan.shared.common;

import android.content.pm.PackageInfo;

import pellevan.shared.util.StringKt;

public final class AppVersionImpl implements AppInfo.Version {
   public final String name;
   public final int code;

   public AppVersionImpl(AppInfo.Dependencies dependencies) {
      PackageInfo info;
      try {
         info = dependencies.getContext().getPackageManager().getPackageInfo(dependencies.getContext().getPackageName(), 0);
      } catch (Throwable e) {
         info = null;
      }

      this.name = info != null ? StringKt.trimOrEmpty(info.versionName) : StringKt.emptyString();
      this.code = info != null ? (int) info.getLongVersionCode() : 0;
   }

   @Override
   public final String getName() {
      return this.name;
   }

   @Override
   public final int getCode() {
      return this.code;
   }
}
