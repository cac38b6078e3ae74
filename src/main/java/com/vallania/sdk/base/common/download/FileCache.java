package com.vallania.sdk.base.common.download;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.HashUtil;

import java.io.File;

/**
 * The SDK's file cache: each URL's file under the app's cache directory, named by the URL's MD5. A file is
 * cached (primary) once its download is complete; while it downloads, its progress (secondary) counts.
 */
public final class FileCache {
    private FileCache() {
    }

    public static File getDirectory() {
        File dir = new File(AppContextHolder.getInstance().getContext().getCacheDir(), "vallania");
        dir.mkdirs();
        return dir;
    }

    public static File getCacheFile(String url) {
        return new File(getDirectory(), HashUtil.md5(url));
    }

    /** The complete file is there. */
    public static boolean isCachedPrimary(int progress, String url) {
        return getCacheFile(url).exists();
    }

    /** Its download has reached [progress] percent. */
    public static boolean isCachedSecondary(int progress, String url) {
        Integer current = FileDownloadManager.progress.get(url);
        return current != null && current >= progress;
    }

    public static boolean isCached(int progress, String url) {
        return isCachedPrimary(progress, url) || isCachedSecondary(progress, url);
    }

    public static boolean isComplete(int progress, String url) {
        return isCached(progress, url);
    }

    public static boolean isCompleteWithLog(int progress, String url) {
        boolean complete = isComplete(progress, url);
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [FileCache] ", url, " at ", progress, "%: ", complete);
        return complete;
    }
}
