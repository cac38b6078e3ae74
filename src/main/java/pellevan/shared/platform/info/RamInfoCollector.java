/*
 * Reports system memory figures from ActivityManager together with the most recent trim level
 * delivered to it as a ComponentCallbacks2. init registers the collector on the application
 * context at most once. Until registration has happened and a trim callback has arrived, getInfo
 * reports a null trim level. Context access is delegated to the supplied dependencies.
 */
package pellevan.shared.platform.info;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

public final class RamInfoCollector implements RamInfoProvider, RamInfoProvider.Dependencies, ComponentCallbacks2 {
    public final Dependencies dependencies;
    /**
     * Null until the first onTrimMemory. It is volatile because the system callback writes it
     * while getInfo may read it from another thread.
     */
    public volatile Integer trimLevel;
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public RamInfoCollector(Dependencies dependency) {
        this.dependencies = dependency;
    }

    @Override
    public final Context getContext() {
        return this.dependencies.getContext();
    }

    @Override
    public final RamInfo getInfo() {
        Object service = this.dependencies.getContext().getSystemService("activity");
        // If the service is not an ActivityManager, memoryInfo is never filled, so RamInfo gets
        // Java defaults: zero sizes and lowMemory false.
        ActivityManager am = service instanceof ActivityManager ? (ActivityManager) service : null;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(memoryInfo);
        }
        return new RamInfo(
                memoryInfo.availMem,
                memoryInfo.lowMemory,
                memoryInfo.threshold,
                memoryInfo.totalMem,
                trimLevel
        );
    }

    @Override
    public final void init() {
        // compareAndSet lets only the first caller through, even under concurrent calls, so the
        // callbacks are never registered twice.
        if (!this.initialized.compareAndSet(false, true)) {
            return;
        }
        try {
            Result.Companion companion = Result.Companion;
            // Registration on the application context keeps the callbacks independent of whichever
            // context the dependencies hand out.
            this.dependencies.getContext().getApplicationContext().registerComponentCallbacks(this);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            ResultKt.createFailure(th);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public final void onLowMemory() {
    }

    @Override
    public final void onTrimMemory(int level) {
        this.trimLevel = level;
    }
}
