package com.vallania.sdk.base.common.video.player;

import com.vallania.sdk.base.common.download.FileCache;

/** Whether a video can be played from the cache: its file is complete there. */
public final class VideoPlayerUtil {
    private VideoPlayerUtil() {
    }

    public static boolean canPlay(String url) {
        return FileCache.getCacheFile(url).exists();
    }
}
