/*
 * Declares the collaborators an ad component gets from one provider: flow and ad state, the ads
 * session, logging, analytics, the ads manager, a coroutine scope, an ad registry and account
 * state.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface AdsDependencies {
    public abstract AdFlowState flowState();

    public abstract AdStateHolder adStateHolder();

    public abstract AdsSession adsSession();

    public abstract ModuleTagH moduleTagH();

    public abstract Logger logger();

    public abstract Analytics analytics();

    public abstract AdsManagerProvider adsManagerProvider();

    public abstract CoroutineScope scope();

    public abstract AdRegistry adRegistry();

    public abstract AccountStateProvider accountStateProvider();
}
