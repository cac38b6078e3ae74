/*
 * Reports free and total bytes for the emulated primary volume and the first removable volume. It
 * derives each volume's root from the app's external files directories. readInfo runs that work
 * through StorageInfoReader on the shared IO dispatcher. Each volume that cannot be found reports
 * 0 for both of its figures.
 */
package pellevan.shared.platform.info;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;

import pellevan.shared.core.DispatcherContexts;
import pellevan.shared.core.SharedCoroutineContexts;

public final class StorageInfoCollector implements StorageInfoProvider, StorageInfoProvider.Dependencies {

    public final StorageInfoProvider.Dependencies dependencies;


    public StorageInfoCollector(StorageInfoProvider.Dependencies dependency) {
        this.dependencies = dependency;
    }


    @Override
    public final Object readInfo(Continuation continuation) {
        // Suspends the caller and runs StorageInfoReader on the IO dispatcher. The shared contexts
        // must be a DispatcherContexts, or the cast throws.
        return BuildersKt.withContext(
                (CoroutineDispatcher) ((DispatcherContexts) this.dependencies.getSharedCoroutineContexts()).ioDispatcher.getValue(),
                new StorageInfoReader(this, null),
                continuation
        );
    }

    @Override
    public final Context getContext() {
        return this.dependencies.getContext();
    }

    @Override
    public final SharedCoroutineContexts getSharedCoroutineContexts() {
        return this.dependencies.getSharedCoroutineContexts();
    }

    public final StorageInfo getStorageInfo() {
        File sdStateFile;
        // One entry per storage volume; an entry is null when that volume is not currently
        // available.
        File[] Dirs = getContext().getExternalFilesDirs((String) null);
        List List;

        File folder;

        if (Dirs != null) {
            List = new ArrayList();
            // Walk up from <volume>/Android/data/<package>/files to the volume root
            for (File file : Dirs) {
                if (file != null) {
                    java.io.File parentFile = file.getParentFile();

                    // Four parent steps are needed. Example:
                    // /storage/emulated/0/Android/data/pkg/files goes to pkg, then data, then
                    // Android, then /storage/emulated/0. If any step is null, that entry is
                    // dropped.
                    if (parentFile != null) {
                        File file2 = parentFile.getParentFile();
                        folder = null;

                        if (file2 != null) {
                            File file3 = file2.getParentFile();

                            if (file3 != null) {
                                folder = file3.getParentFile();
                            }

                        }
                        if (folder != null) {
                            List.add(folder);
                        }
                    }
                }
            }
        } else {
            List = CollectionsKt.emptyList();
        }

        // Takes the first root on emulated storage, normally the primary built-in volume. break
        // leaves folder set to that root, and running out of entries leaves it null.
        Iterator iterator = List.iterator();
        while (true) {
            if (iterator.hasNext()) {
                folder = (File) iterator.next();
                if (Environment.isExternalStorageEmulated(folder)) {
                    break;
                }
            } else {
                folder = null;
                break;
            }
        }

        StatFs stats;
        if (folder == null) {
            stats = null;
        } else {
            // StatFs reads the file system that contains the volume root.
            stats = new StatFs(folder.getAbsolutePath());
        }
        StatFs Folder = stats;

        // Scans the same roots again for the first removable volume. It could be the same root as
        // the emulated one only if a volume were both emulated and removable.
        iterator = List.iterator();
        while (true) {
            if (iterator.hasNext()) {
                sdStateFile = (File) iterator.next();
                if (Environment.isExternalStorageRemovable(sdStateFile)) {
                    break;
                }
            } else {
                sdStateFile = null;
                break;
            }
        }
        StatFs sdStateFolder;

        if (sdStateFile == null) {
            sdStateFolder = null;
        } else {
            sdStateFolder = new StatFs(sdStateFile.getAbsolutePath());
        }
        // The order is primary available, primary total, removable available, removable total. A
        // missing volume contributes 0L for both of its values.
        return new StorageInfo(
                Folder != null ? Folder.getAvailableBytes() : 0L,
                Folder != null ? Folder.getTotalBytes() : 0L,
                sdStateFolder != null ? sdStateFolder.getAvailableBytes() : 0L,
                sdStateFolder != null ? sdStateFolder.getTotalBytes() : 0L
        );
    }

}
