/*
 * Interface exposing analytics, a duration source and the account store.
 */
package pellevan.saykit.core;

import pellevan.shared.platform.CurrentDuration;

public interface StatsServices {
    Analytics getAnalytics();

    CurrentDuration getCurrentDuration();

    AccountStore getAccountStore();
}
