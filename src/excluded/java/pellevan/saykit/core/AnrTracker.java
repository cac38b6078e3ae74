/*
 * Reacts to application-not-responding events reported by a watchdog. reportAnr checks the
 * timeout, starts the watchdog and hands it a callback. Whenever the watchdog invokes that
 * callback, onAnr logs an "anr" event with a truncated stack trace. It may then call killGame,
 * depending on the ads display mode, the target class and whether the database handle's count is
 * zero; killGame logs "anr_exit" and kills the current process. Every dependency getter delegates
 * to the component passed in.
 */
package pellevan.saykit.core;

import android.util.Log;

import kotlin.ExceptionsKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.time.Duration;

public final class AnrTracker implements AnrTrackerApi, AnrTrackerDependencies {
    public final AnrTrackerDependencies dependencies;

    public AnrTracker(AppComponent2 appComponent2) {
        this.dependencies = appComponent2;
    }

    /**
     * Receives the watchdog's throwable. z is true when the database handle's count is zero; the
     * logged flag is 0 in that case and 1 otherwise.
     */
    public static final Unit onAnr(AnrTracker anrTracker, AdsDisplayMode adsDisplayMode, Throwable th) {
        String str;
        if (((SayKitLogger) anrTracker.dependencies.getLogger()).enabled) {
            Log.w(SayKitLogger.tag(), "[AnrTracker]", th);
        }
        NamedType target = ((TargetProviderImpl) anrTracker.dependencies.getTargetProvider()).target;
        boolean z = ((DatabaseHandleImpl) anrTracker.dependencies.getDatabaseHandle()).count == 0;
        ((MarkerBImpl) anrTracker.dependencies.getMarkerB()).getClass();
        String stackTraceString = ExceptionsKt.stackTraceToString(th);
        // Stack traces over 3000 characters are cut to their first 3000, so the same bounded text
        // goes to both the anr event and any anr_exit event.
        if (stackTraceString.length() > 3000) {
            str = stackTraceString.substring(0, 3000);
        } else {
            str = stackTraceString;
        }
        Analytics.logEvent(anrTracker.dependencies.getEventTracker(), "anr", target.getType(), z ? 0 : 1, 0, str, target.getName(), 588);
        // A null display mode never kills. Otherwise, by ordinal: 0 kills unless the target is a
        // GameTarget; 1 kills unless it is a GameTarget with a non-zero count; 2 kills only a
        // non-GameTarget with a zero count; 3 kills whenever the count is zero; 4 always kills; 5
        // kills only a GameTarget with a zero count. Any other ordinal throws, so adding a mode
        // needs a branch here.
        if (adsDisplayMode != null) {
            boolean z3 = target instanceof GameTarget;
            int ordinal = adsDisplayMode.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            if (ordinal != 4) {
                                if (ordinal != 5) {
                                    throw new NoWhenBranchMatchedException();
                                }
                                if (z3 && z) {
                                    anrTracker.killGame(target, z, str);
                                }
                            } else {
                                anrTracker.killGame(target, z, str);
                            }
                        } else if (z) {
                            anrTracker.killGame(target, z, str);
                        }
                    } else if (!z3 && z) {
                        anrTracker.killGame(target, z, str);
                    }
                } else if (!z3 || z) {
                    anrTracker.killGame(target, z, str);
                }
            } else if (!z3) {
                anrTracker.killGame(target, z, str);
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final DatabaseHandle getDatabaseHandle() {
        return this.dependencies.getDatabaseHandle();
    }

    @Override
    public final TargetProvider getTargetProvider() {
        return this.dependencies.getTargetProvider();
    }

    @Override
    public final Logger getLogger() {
        return this.dependencies.getLogger();
    }

    /**
     * j is a Kotlin Duration in its raw long form, compared against the limits through box_impl.
     * The warning text and sk_warning event carry the rejected value as a Duration string before
     * DEFAULT_TIMEOUT replaces it.
     */
    public final void reportAnr(long j, AdsDisplayMode adsDisplayMode) {
        long j2;
        // out-of-range timeouts fall back to the default
        if (Duration.box_impl(j).compareTo(Duration.box_impl(TimeoutDefaults.MAX_TIMEOUT)) > 0
                || Duration.box_impl(j).compareTo(Duration.box_impl(TimeoutDefaults.MIN_TIMEOUT)) < 0) {
            j2 = TimeoutDefaults.DEFAULT_TIMEOUT;
            String m = "[AnrTracker] timeout=" + Duration.toString_impl(j);
            ((SayKitLogger) this.dependencies.getLogger()).logWarning(m);
            Analytics.logEvent(this.dependencies.getEventTracker(), "sk_warning", 0, 0, 0, m, null, 894);
        } else {
            j2 = j;
        }
        Watchdog watchdog = this.dependencies.getWatchdog();
        // The lambda captures adsDisplayMode, so the kill policy applied is the one given to this
        // call.
        Function1 function = (Function1<Throwable, Unit>) throwable -> onAnr(this, adsDisplayMode, throwable);
        ((WatchdogImpl) watchdog).start(j2, function);
    }

    /**
     * The exit event and warning are logged before killProcess, which ends the current process.
     * The flag is 1 when the count is non-zero, matching onAnr's flag.
     */
    public final void killGame(NamedType namedType, boolean z, String str) {
        Analytics.logEvent(this.dependencies.getEventTracker(), "anr_exit", namedType.getType(), !z ? 1 : 0, 0, str, namedType.getName(), 588);
        ((SayKitLogger) ((LoggingDelegate) this.dependencies.getListener()).dependencies.getLogger()).logWarning("[GameKiller][kill]");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public final Analytics getEventTracker() {
        return this.dependencies.getEventTracker();
    }

    @Override
    public final MarkerB getMarkerB() {
        return this.dependencies.getMarkerB();
    }

    @Override
    public final Watchdog getWatchdog() {
        return this.dependencies.getWatchdog();
    }

    @Override
    public final Listener getListener() {
        return this.dependencies.getListener();
    }
}
