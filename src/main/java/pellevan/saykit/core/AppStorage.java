/*
 * Gives access to the app's context and to three directories. Each directory is resolved lazily
 * from the parent component's context on first use and then kept.
 */
package pellevan.saykit.core;

import android.content.Context;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AppStorage implements ConfigSource, ContextProvider4 {

    // The actual owner of the context.
    public final AppComponent2 parent;

    /**
     * Each Lazy calls its resolver once, on the first getValue, and returns the same File
     * afterwards.
     */
    public final Lazy externalDir;
    public final Lazy internalDir;
    public final Lazy prefsDir;

    @Override
    public final Context getContext() {
        return parent.getContext();
    }

    public static final File resolveExternalDir(AppStorage storage) {
        // Context.getExternalFilesDir can return null when shared storage is not available, so
        // users of externalDir must allow for null.
        return storage.parent.getContext().getExternalFilesDir(null);
    }

    public static final File resolveInternalDir(AppStorage storage) {
        return storage.parent.getContext().getFilesDir();
    }

    /**
     * Places shared_prefs next to the files directory, so a files directory of <data>/files gives
     * <data>/shared_prefs. Reading internalDir here resolves it first if needed, and mkdirs
     * creates any missing folders while leaving existing ones as they are.
     */
    public static final File resolvePrefsDir(AppStorage storage) {
        File prefsDir = new File(((File) storage.internalDir.getValue()).getParentFile(), "shared_prefs");
        prefsDir.mkdirs();
        return prefsDir;
    }

    public AppStorage(AppComponent2 parent) {
        this.parent = parent;
        externalDir = LazyKt.lazy(() -> resolveExternalDir(this));
        internalDir = LazyKt.lazy(() -> resolveInternalDir(this));
        prefsDir = LazyKt.lazy(() -> resolvePrefsDir(this));
    }
}
