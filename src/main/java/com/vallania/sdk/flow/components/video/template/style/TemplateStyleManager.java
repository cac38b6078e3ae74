package com.vallania.sdk.flow.components.video.template.style;

import android.text.TextUtils;

import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.logging.VallaniaLog;

/** The template styles of ads (a style file per template style id): fetched into the cache for the ad's show. */
public final class TemplateStyleManager {
    public static final TemplateStyleManager instance = new TemplateStyleManager();

    /** Fetches the style of an ad being loaded. */
    public void apply(String styleId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FileDownloadManager.downloadFileAsync(url, (file, error) ->
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [TemplateStyleManager] style ", styleId, ": ", file, error));
    }

    /** Fetches the style of a cached ad unless it is in the cache. */
    public void warmUp(String styleId, String url) {
        if (!TextUtils.isEmpty(url) && !FileCache.isCachedPrimary(100, url)) {
            apply(styleId, url);
        }
    }
}
