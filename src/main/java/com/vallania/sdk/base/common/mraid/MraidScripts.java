/*
 * Builds the JavaScript injected into ad web views: a MRAID_ENV object carrying the package name,
 * device id, limit-ad-tracking and COPPA flags, followed by the v2 bridge script with its
 * column-zero // comment lines blanked. Asset scripts are cached in static fields shared across
 * calls, and buildEnvScript loads v2 itself before reading that cache.
 */
package com.vallania.sdk.base.common.mraid;

import android.content.Context;
import android.text.TextUtils;

import com.vallania.sdk.base.common.authority.AuthorityManager;
import com.vallania.sdk.base.common.VallaNiaAds;
import com.vallania.sdk.base.common.metadata.DeviceMetaData;
import com.vallania.sdk.base.common.prefs.PrefKeys;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class MraidScripts {

    // 缓存的MRAID v1脚本
    public static String mraidV1Script = "";
    // 缓存的MRAID v2脚本
    public static String mraidV2Script = "";

    /**
     * 构建环境脚本
     */
    public static String buildEnvScript(Context context) {
        boolean useV2 = true;
        // If the asset can't be read, the cache stays empty and an empty script is appended
        // without error; the read is retried on the next call.
        loadScript(context, useV2);

        // 获取包名
        String packageName = "";
        if (context != null) {
            packageName = context.getPackageName();
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }

        // 获取Advertising ID
        DeviceMetaData deviceInfo;
        String ifa = "";
        // ifa stays empty until the SDK is initialized and DeviceMetaData.instance exists.
        if (VallaNiaAds.isSdkInitialized() &&
                (deviceInfo = DeviceMetaData.instance) != null) {
            ifa = deviceInfo.getDeviceId();
        }

        // 获取COPPA状态
        AuthorityManager.getInstance();
        // Unboxing expects the preference to hold an Integer; only the value 1 makes coppa true.
        int coppaStatus = (Integer) PrefKeys.privacyCoppaStatus.getValue();
        boolean coppa = coppaStatus == 1;

        // 构建环境脚本
        String mraidEnvScript = "var MRAID_ENV = {\n        version: \"3.0\",\n        sdk: \"vallania\",\n        sdkVersion: \"2.0.6.0\",\n        appId: \"" + packageName + "\",\n        ifa: \"" + ifa + "\",\n        limitAdTracking: " + (DeviceMetaData.instance != null ? DeviceMetaData.instance.device.limitAdTracking : false) + ",\n        coppa: " + coppa + ",\n        androidExpandFixBug: 1\n    };\n    window.MRAID_ENV = MRAID_ENV;\n    window.mraidEnv = MRAID_ENV;\n";

        String scriptContent = mraidV2Script;
        // 移除单行注释，移除以//开头的行，仅保留代码
        String cleaned = scriptContent.replaceAll("(?m)^//.*(?=\\n)", "");
        mraidEnvScript += cleaned;
        return mraidEnvScript;
    }

    /**
     * 从assets目录读取JS文件
     */
    public static String readAsset(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            // Sizes the buffer from available() and decodes the bytes as UTF-8; any Throwable,
            // including one from a null context, yields an empty string.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * 加载脚本（根据版本加载v1或v2）
     */
    public static void loadScript(Context context, boolean useV2) {
        // Each version's asset is read only while its cache is empty, and a successful load
        // empties the other version's cache, so at most one script is held at a time.
        if (useV2) {
            // 加载MRAID v2脚本
            if (TextUtils.isEmpty(mraidV2Script)) {
                mraidV2Script = readAsset(context, "mraid_v2.js");
            }
            // 如果v2脚本加载成功，清除v1
            if (!TextUtils.isEmpty(mraidV2Script)) {
                mraidV1Script = "";
            }
        } else {
            // 加载MRAID v1脚本
            if (TextUtils.isEmpty(mraidV1Script)) {
                mraidV1Script = readAsset(context, "mraid_v1.js");
            }
            // 如果v1脚本加载成功，清除v2
            if (!TextUtils.isEmpty(mraidV1Script)) {
                mraidV2Script = "";
            }
        }
    }
}
