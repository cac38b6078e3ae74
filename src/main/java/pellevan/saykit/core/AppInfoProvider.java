/*
 * Source of the shared AppInfo value for the components that need it.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;

public interface AppInfoProvider {
   AppInfo getAppInfo();
}
