/*
 * Locates, downloads, installs and chooses the ad flow JSON config. checkConfigUpdate starts a
 * download only when a URL is given, the requested version differs from the one stored in
 * preferences, and no fetch is running. The download result goes through AdFlowDownloadCallback to
 * installDownloadedFile, which unzips into the file cache and notifies AdFlowDownloadListener.
 * getLocalAdFlowConfig reads both the cached file and the bundled asset and picks one by their
 * minimum_supported_sdk_version values. The fetching flag is shared with AdFlowDownloadListener,
 * which clears it.
 */
package com.vallania.sdk.flow.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.common.download.internal.DownloadRequestQueue;
import com.vallania.sdk.base.common.download.request.DownloadRequest;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.util.FileUtils;
import com.vallania.sdk.base.common.util.StreamUtils;
import com.vallania.sdk.base.common.util.VersionUtils;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class AdFlowFileManager {

    /**
     * Set by checkConfigUpdate and cleared by AdFlowDownloadListener.onFinished; volatile so each
     * check reads the latest value.
     */
    public volatile boolean fetching;

    /**
     * Returns the expected path of the installed config in the cache directory; the file may not
     * exist yet, and null means the directory lookup threw.
     */
    public static File getAdFlowFile() {
        try {
            File directory = FileCache.getDirectory();
            return new File(directory, "ad_flow_config.json");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [AdFlowFileManager] getAdFlowFinalFile Failed: ", e));
        }
        return null;
    }

    public static String loadConfigFromAssets(Context context) {

        try {
            final AssetManager assetManager = context.getAssets();
            final InputStream inputStream = assetManager.open("ad_flow_config.json");
            final byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, StandardCharsets.UTF_8);
        }catch (Throwable e){
            VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM,
                    ThrowableFormatter.format("loadConfigFromAssets, failed, e = ", e));
        }
        // An empty string on any failure makes getLocalAdFlowConfig treat the asset config as an
        // empty JSONObject.
        return "";
    }

    public void checkConfigUpdate(String currentVersion, String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM, "adflow file url is empty, return");
            return;
        }
        try {
            // Compares against the version saved after the last successful install, so repeated
            // calls with an unchanged version do nothing.
            final String localVersion = (String) PrefKeys.adFlowConfigVersion.getValue();
            if (TextUtils.equals(currentVersion, localVersion)) {
                VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM, "ad flow config in preference not change, return");
                return;
            }
            if (fetching) {
                VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM, "fetching ad flow config, return");
                return;
            }
            // Set before the request starts so a second call during the download returns early;
            // the listener resets it when the download ends.
            fetching = true;
            // The wall-clock time is only tracked, while the elapsedRealtime value is passed on to
            // measure the download's duration.
            long startTime = System.currentTimeMillis();
            long start = SystemClock.elapsedRealtime();
            TrackManager.getInstance().trackEvent(new TrackEvent(null, "start_download_adflow")
                    .addData("start_time", startTime)
                    .addData("file_url", fileUrl));
            VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM, "checkConfigUpdate, download new adflow config");
            AdFlowDownloadListener downloadListener = new AdFlowDownloadListener(this, start, currentVersion);

            // Reuses a request already queued for the same URL when one exists, otherwise creates
            // a new one; in both cases this manager's callback is passed to start.
            DownloadRequest request = (DownloadRequest) DownloadRequestQueue.instance.requests.get(fileUrl);
            if (request == null) {
                request = new DownloadRequest(fileUrl);
            }
            AdFlowDownloadCallback downloadCallback = new AdFlowDownloadCallback(this, downloadListener);
            request.start(downloadCallback);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [AdFlowFileManager] checkConfigUpdate Failed: ", e));

        }
    }

    /**
     * Unzips the downloaded archive into the cache directory and deletes the archive whatever the
     * outcome. It reports the installed file only if the file exists at the path from
     * getAdFlowFile; any exception is reported as a failure with its text.
     */
    public static void installDownloadedFile(File file, AdFlowDownloadListener listener) {
        try {
            FileUtils.unzipFile(file, FileCache.getDirectory(), "ad_flow_config.json");
            File zipFile = getAdFlowFile();
            file.delete();
            if (zipFile != null && zipFile.exists()) {
                listener.onFinished(zipFile, "");
            } else {
                listener.onFinished(null, "download ad flow config failed");
            }
        }catch (Exception e){
            listener.onFinished(null, "download ad flow config failed, e = " + e);
        }
    }

    /**
     * Returns the downloaded config when its minimum_supported_sdk_version is present and compares
     * greater than or equal to the asset's, otherwise the asset config. For example, a cached file
     * without that key always yields the asset config, even an empty one.
     */
    public static JSONObject getLocalAdFlowConfig() {
        try {
            Context context = AppContextHolder.getInstance().getContext();
            //获取缓存在本地的config
            String localJsonConfig = "";
            try {
                File zipFile = getAdFlowFile();
                FileInputStream fileStream = null;
                if (zipFile != null && zipFile.exists()) {
                    if (zipFile.exists()) {
                        fileStream = new FileInputStream(zipFile);
                    }
                }
                if (fileStream != null) {
                    localJsonConfig = StreamUtils.readStreamAsString(fileStream);
                }
            }catch (Throwable e){
                VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM, "loadConfigFromLocalFile, failed, e = " + e);
            }
            //读取从asset中读取的config
            String adflowFromAssets = loadConfigFromAssets(context);

            JSONObject localJsonObject = null;
            try{
                // Parse failures fall back to an empty object, so a corrupt cached file cannot
                // stop the asset config from being used.
                localJsonObject = TextUtils.isEmpty(localJsonConfig) ? new JSONObject() : new JSONObject(localJsonConfig);
            }catch (Throwable throwable){
                localJsonObject = new JSONObject();
            }

            JSONObject assetJsonObject = null;
            try {
                assetJsonObject = TextUtils.isEmpty(adflowFromAssets) ? new JSONObject() : new JSONObject(adflowFromAssets);
            }catch (Throwable throwable){
                assetJsonObject = new JSONObject();
            }
            //获取本地adflow文件中缓存的版本号
            String downloadJsonConfigVersion = localJsonObject.optString("minimum_supported_sdk_version");
            //获取asset中adflow的版本号
            String assetJsonConfigVersion = assetJsonObject.optString("minimum_supported_sdk_version");
            // An empty or missing version in the cached file means it never wins, whatever the
            // asset holds.
            if(TextUtils.isEmpty(downloadJsonConfigVersion)){
                VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM,
                        "getLocalAdFlowConfig, downloadJsonConfigVersion is empty,use asset adflow file");
                return assetJsonObject;
            }
            //比较两个adflow的版本号： >=0 -> 使用下载的adflow ； <0 -> 使用asset中的adflow文件
            int re = VersionUtils.compareVersionNames(downloadJsonConfigVersion,assetJsonConfigVersion);
            VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM,"getLocalAdFlowConfig, compareVersionNames, result = "+re);
            if(re >= 0){
                VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM,"getLocalAdFlowConfig, use download adflow file");
                return  localJsonObject;
            }else{
                VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM,"getLocalAdFlowConfig, use asset adflow file");
                return  assetJsonObject;
            }
        }catch (Throwable e){
            // Any other failure, such as the context lookup, yields null, which updateFlowConfig
            // treats as nothing to load.
            return null;
        }
    }
}
