package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;

public interface AppDependencies2 {
    AppInfo getAppInfo();

    ConsentStatus2 getSkippedVersions();

    Logger getServiceProvider();
}
