/*
 * Reports which package installed this app, reading it from the package manager of the context
 * supplied by the component. Every getter delegates to that component.
 */
package pellevan.saykit.core;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import pellevan.saykit.platform.CrashReporterImpl;
import pellevan.shared.util.StringKt;

public final class InstallerInfoProvider implements InstallerInfoApi, InstallerInfoDependencies {
    public final InstallerInfoDependencies dependencies;

    public InstallerInfoProvider(AppComponent2 appComponent2) {
        this.dependencies = appComponent2;
    }

    @Override
    public final Logger getLogger() {
        return this.dependencies.getLogger();
    }

    @Override
    public final Analytics getEventTracker() {
        return this.dependencies.getEventTracker();
    }

    /**
     * On API 30 and above it uses getInstallSourceInfo and catches any Throwable: the error is
     * logged, sent as an sk_exception event and reported, and null is returned. Below API 30 it
     * calls getInstallerPackageName with no try, so an exception there reaches the caller. On both
     * paths the name goes through trimOrNullIfBlank, including a null installing package name on
     * the newer path.
     */
    public final String getInstallerPackage() {
        if (Build.VERSION.SDK_INT >= 30) {
            InstallSourceInfo installSourceInfo = null;
            PackageManager packageManager = this.dependencies.getContext().getPackageManager();
            String packageName = this.dependencies.getContext().getPackageName();
            try {
                installSourceInfo = packageManager.getInstallSourceInfo(packageName);
            } catch (Throwable th) {
                ((SayKitLogger) this.dependencies.getLogger()).logError("[InstallerInfo][getInstallSourceInfoSafety]", th);
                Analytics.logEvent(this.dependencies.getEventTracker(), "sk_exception", 0, 0, 0, "[InstallerInfo][getInstallSourceInfoSafety]", th.getMessage(), 638);
                ((CrashReporterImpl) this.dependencies.getCrashReporter()).report(th);
            }
            if (installSourceInfo == null) {
                return null;
            }
            return StringKt.trimOrNullIfBlank(installSourceInfo.getInstallingPackageName());
        }
        return StringKt.trimOrNullIfBlank(this.dependencies.getContext().getPackageManager().getInstallerPackageName(this.dependencies.getContext().getPackageName()));
    }

    @Override
    public final CrashReporter getCrashReporter() {
        return this.dependencies.getCrashReporter();
    }

    @Override
    public final Context getContext() {
        return this.dependencies.getContext();
    }
}
