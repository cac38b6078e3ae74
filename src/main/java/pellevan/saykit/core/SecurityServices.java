/*
 * Interface gathering the dependencies needed for security checks: key storage, root and
 * environment detection, ad services, a shared scope and a key provider.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.CurrentDuration;
import pellevan.shared.platform.security.RootDetector;

public interface SecurityServices {
    SecureKeyStore getSecureKeyStore();

    Logger getLogger();

    AdsEvents getAdsEvents();

    AdsManagerProvider getAdsManagerProvider();

    CurrentDuration getCurrentDuration();

    RootDetector getRootDetector();

    EnvironmentChecker getEnvironmentChecker();

    CoroutineScope getSharedScope();

    KeyProvider getKeyProvider();
}
