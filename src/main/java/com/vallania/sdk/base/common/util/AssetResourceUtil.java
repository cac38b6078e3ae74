/*
 * Resolves dotted paths against ad responses and component contexts, and decides whether an ad's
 * downloaded assets are complete enough to show. The resolvers walk one segment at a time through
 * Maps, JSONObjects or an object's declared fields via reflection, giving null once a step yields
 * null or throws. checkAssetResources finds the asset list in the flow configuration, picking the
 * entry for the ad's type through getAssetTypeConfig. It then checks each required resource's
 * download progress with FileCache. Without any configuration it falls back to
 * checkDefaultResources, which checks only the media file.
 */
package com.vallania.sdk.base.common.util;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.video.player.VideoPlayerUtil;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.config.AdFlowConfig;
import com.vallania.sdk.flow.config.AssetType;
import com.vallania.sdk.flow.context.ComponentContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AssetResourceUtil {

    /**
     * Only a ${...} expression is resolved; any other path comes back unchanged as the same
     * String. The first segment is not used as a key, so the walk starts at adResponse itself. For
     * ${ad.creative.url} the parts are ad, creative and url, giving adResponse's creative field
     * and then that value's url. ${ad} returns adResponse itself.
     */
    public static Object resolveAdField(AdResponse adResponse, String path) {
        Object current = adResponse;
        if (path.startsWith("${") && path.endsWith("}")) {
            String expr = path.substring(2, path.length() - 1);
            String[] parts = expr.split("\\.");
            for (int i = 1; i < parts.length; i++) { // 跳过ad前缀
                if (current == null) return null;
                String part = parts[i];
                if (current instanceof Map) {
                    current = ((Map<?, ?>) current).get(part);
                } else if (current instanceof org.json.JSONObject) {
                    try {
                        current = ((org.json.JSONObject) current).opt(part);
                    } catch (Exception e) {
                        return null;
                    }
                } else {
                    // 反射获取字段
                    try {
                        // getDeclaredField sees only fields declared on the runtime class itself,
                        // so a field from a superclass ends the walk with null; setAccessible lets
                        // private fields be read.
                        Field f = current.getClass().getDeclaredField(part);
                        f.setAccessible(true);
                        current = f.get(current);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
            return current;
        }
        return path;
    }

    /**
     * Unlike resolveAdField, there is no ${} wrapper, and the first segment is a context key:
     * a.b.c reads context.get("a"), then b, then c. A path without dots returns the context value
     * directly.
     */
    public static Object resolveContextPath(ComponentContext context, String path) {
        String[] parts = path.split("\\.");
        Object current = context.get(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            if (current == null) return null;
            String part = parts[i];
            if (current instanceof Map) {
                current = ((Map<?, ?>) current).get(part);
            } else if (current instanceof org.json.JSONObject) {
                try {
                    current = ((org.json.JSONObject) current).opt(part);
                } catch (Exception e) {
                    return null;
                }
            } else {
                // 反射获取字段
                try {
                    Field f = current.getClass().getDeclaredField(part);
                    f.setAccessible(true);
                    current = f.get(current);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return current;
    }

    public static Object resolveReference(Object ref, ComponentContext context) {
        // A Number is returned as is. A ${path} String goes to resolveContextPath, where the first
        // segment names a context key, so ${ad.title} reads context.get("ad") and then its title.
        // A String that parses as an int, such as "42", becomes Integer 42, while "4.5" or other
        // text gives null. A JSONObject with a ref key resolves that path the same way, and
        // everything else is null.
        if (ref instanceof Number) return ref;
        if (ref instanceof String) {
            String str = (String) ref;
            // 支持${ad.xxx}字符串
            if (str.startsWith("${") && str.endsWith("}")) {
                String expr = str.substring(2, str.length() - 1);
                return resolveContextPath(context, expr);
            }
            // 纯数字字符串
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException ignore) {}
        }
        if (ref instanceof org.json.JSONObject) {
            org.json.JSONObject obj = (org.json.JSONObject) ref;
            if (obj.has("ref")) {
                String refPath = obj.optString("ref");
                return resolveContextPath(context, refPath);
            }
        }
        return null;
    }

    /**
     * 根据广告类型获取对应的资源配置
     * @param adType 广告类型
     * @param subScene 子场景配置
     * @return 对应广告类型的资源配置数组
     */
    public static org.json.JSONArray getAssetTypeConfig(String adType, org.json.JSONObject subScene) {
        // This never returns null: every miss and every exception yields a new empty array. The
        // lookup order is the array under the ad type's key, then the one under default, then
        // assetTypes itself when it is already an array. An object with neither key falls through
        // to the empty result, as does a matched value that is not an array, because getJSONArray
        // throws.
        if (subScene == null) {
            return new org.json.JSONArray();
        }
        
        try {
            // 优先检查是否有assetTypes对象
            if (subScene.has("assetTypes")) {
                Object assetTypes = subScene.get("assetTypes");
                
                if (assetTypes instanceof org.json.JSONObject) {
                    org.json.JSONObject assetTypesConfig = (org.json.JSONObject) assetTypes;
                    
                    // 检查是否有特定广告类型的配置
                    if (assetTypesConfig.has(adType)) {
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] 找到广告类型特定资源配置: " + adType);
                        return assetTypesConfig.getJSONArray(adType);
                    }
                    
                    // 如果没有特定配置，检查是否有default配置
                    if (assetTypesConfig.has("default")) {
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] 使用默认资源配置");
                        return assetTypesConfig.getJSONArray("default");
                    }
                }
                
                // 如果assetTypes是直接的数组
                if (assetTypes instanceof org.json.JSONArray) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] 使用默认数组格式资源配置");
                    return (org.json.JSONArray) assetTypes;
                }
            }
            
            // 如果都没有，返回空数组
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] 未找到资源配置，返回空数组");
            return new org.json.JSONArray();
            
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "    >> [AssetDownloadComponent] 获取资源配置异常", e);
            return new org.json.JSONArray();
        }
    }
    
    /**
     * 校验默认资源
     */
    private static boolean checkDefaultResources(AdResponse adResponse, boolean detailLog) {
        // An ad with no media file URL counts as ready; otherwise that file must pass FileCache's
        // completeness check at 100. Any exception counts as not ready.
        try {
            String videoUrl = adResponse.getMediaFile();
            if (!TextUtils.isEmpty(videoUrl)) {
                boolean videoComplete = detailLog ? FileCache.isCompleteWithLog(100, videoUrl) : FileCache.isComplete(100, videoUrl);
                if (!videoComplete) return false;
            }
            return true;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "checkDefaultResources failed", e);
            return false;
        }
    }
    public static boolean checkAssetResources(AdResponse adResponse, boolean detailLog) {
        if (adResponse == null) return false;
        
        // 根据广告类型从AssetDownload场景获取资源配置
        String adType = adResponse.getAdType();
        // assetTypes stays null only while no configuration has been found; null after the lookup
        // means falling back to checkDefaultResources.
        org.json.JSONArray assetTypes = null;
        
        try {
            AdFlowConfig config = AdFlowConfig.getInstance();
            
            // 首先尝试从loadAd场景的subScenes中获取AssetDownload配置
            org.json.JSONObject loadAdConfig = config.getSceneConfig("loadAd");
            if (loadAdConfig != null) {
                org.json.JSONArray subScenes = loadAdConfig.optJSONArray("subScenes");
                if (subScenes != null) {
                    for (int i = 0; i < subScenes.length(); i++) {
                        org.json.JSONObject subScene = subScenes.getJSONObject(i);
                        if ("asset_download".equals(subScene.optString("sceneId"))) {
                            // getAssetTypeConfig never returns null, so once a loadAd subscene
                            // with sceneId asset_download exists, the standalone asset_download
                            // scene is not consulted, even if the array is empty.
                            assetTypes = getAssetTypeConfig(adType, subScene);
                            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, " >>  Found assetTypes from loadAd subScene: " + 
                                (assetTypes != null ? assetTypes.length() : 0) + " types");
                            break;
                        }
                    }
                }
            }
            
            // 如果loadAd场景中没有找到，尝试从独立的asset_download场景获取
            if (assetTypes == null) {
                org.json.JSONObject assetDownloadConfig = config.getSceneConfig("asset_download");
                if (assetDownloadConfig != null) {
                    // optJSONArray gives null when assetTypes is missing or is not an array, which
                    // leads to the default check below.
                    assetTypes = assetDownloadConfig.optJSONArray("assetTypes");
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, " >> Found assetTypes from asset_download scene: " + 
                        (assetTypes != null ? assetTypes.length() : 0) + " types");
                } else {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, " >> [IsReadyApiProvider] No asset_download scene found in config");
                }
            }
            
        } catch (Exception e) {
            // A config read failure is treated like missing configuration, not as a failed check.
            assetTypes = null;
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to read asset_download config", e);
        }
        
        // 如果仍然没有找到配置，校验默认资源
        if (assetTypes == null) {
            return checkDefaultResources(adResponse, detailLog);
        }

        try {
            // An empty list skips the loop and the ad counts as ready. Entries are checked in
            // order, and the first failure returns false.
            ArrayList<AssetType> assetTypeArray = AssetType.toAssetTypes(adResponse, assetTypes);
            for (int i = 0; i < assetTypeArray.size(); i++) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "  >>> start check assetConfig =" + 
                    assetTypeArray.get(i).json);
                AssetType assetConfig = assetTypeArray.get(i);
                String adType2 = assetConfig.type;
                // Entries whose completeOnProgress flag is off are not required and are skipped
                // entirely.
                if (!assetConfig.completeOnProgress) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "assetConfig is not completeOnProgress, continue");
                    continue;
                }
                int completeOnProgress = assetConfig.minProgress;
                Object value1 = assetConfig.value;
                // A required entry must hold a non-empty String URL; anything else fails the whole
                // check.
                if (value1 == null || !(value1 instanceof String))  {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "field is not valid, return false");
                    return false;
                }
                String resourceUrl = (String) value1;
                if (TextUtils.isEmpty(resourceUrl)) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "field is not valid, return false");
                    return false;
                }
                // Only a playable video keeps its configured minProgress; an unplayable video and
                // every other asset type need 100. Example: a video entry with minProgress 30 that
                // VideoPlayerUtil can play is checked at 30, while the same entry for an
                // unplayable video, or an image entry, is checked at 100.
                if (!TextUtils.isEmpty(adType2) && TextUtils.equals(adType2, "video")) {
                    // 检查视频播放和完整性
                    boolean canPlayVideo = VideoPlayerUtil.canPlay(resourceUrl);
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "verifyAdResponseWithAssetType, canPlayVideo = " + canPlayVideo +
                            "   resourceUrl = " + resourceUrl);
                    if (!canPlayVideo) {
                        completeOnProgress = 100;
                    }
                } else {
                    completeOnProgress = 100;
                }
                boolean verifyResult = detailLog ? FileCache.isCompleteWithLog(completeOnProgress, resourceUrl) :
                        FileCache.isComplete(completeOnProgress, resourceUrl);
                if (!verifyResult) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Required resource verify failed, url = " + resourceUrl);
                    return false;
                } else {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Required resource verify success, url = " + resourceUrl);
                }

            }
            // 所有资源都准备好了
            return true;

        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("check resource exception = ", e));
            return false;
        }
    }


}
