/*
 * Reacts to each emitted value by logging a debug line, recording the update popup click analytics
 * event, building store and web links for this app's package name and trying to open them. The
 * emitted value itself is ignored, so every emission runs the same steps.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class AppUpdateClickCollector implements FlowCollector {
    public final AppUpdateManager updateManager;

    public AppUpdateClickCollector(AppUpdateManager manager) {
        this.updateManager = manager;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        AppUpdateManager manager = this.updateManager;
        ((SayKitLogger) manager.dependencies.getServiceProvider()).logDebug("[AppUpdateManager][onUpdateClick]");
        Analytics.logEvent(manager.dependencies.getAnalytics(), "sk_app_update_popup_click", 0, 0, 0, null, null, 1022);
        StoreUrlFactory storeUrlFactory = (StoreUrlFactory) manager.dependencies.getStoreUrlFactory();
        UpdateInfo updateInfoBuildStoreLinks = storeUrlFactory.buildStoreLinks(storeUrlFactory.dependencies.getAppInfo().getPackageName());
        DelegatingProvider delegatingProvider = (DelegatingProvider) manager.dependencies.getDelegatingProvider();
        // Try the store link first, then fall back to the second link
        if (((ExternalBrowser) delegatingProvider.dependencies.getSkippedVersions()).openUrl(updateInfoBuildStoreLinks.storeUrl)) {
            return Unit.INSTANCE;
        }
        // Reached only when openUrl returns false; the repository call may suspend, and its
        // result, possibly the suspension marker, is returned as is.
        return ((UpdateRepositoryImpl) delegatingProvider.dependencies.getUpdateRepository()).openLink(updateInfoBuildStoreLinks.webUrl, continuation);
    }
}
