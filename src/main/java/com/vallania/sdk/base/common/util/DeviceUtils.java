/*
 * Reads device facts: a numeric device-type code, total RAM in megabytes, whether an HTTP proxy or
 * VPN is in use, and whether USB debugging is on. Each method works on its own from a Context and
 * system properties, and none of them share state. Apart from getDeviceType, the methods catch
 * exceptions and fall back to a fixed result, 4096 MB or false, instead of throwing.
 */
package com.vallania.sdk.base.common.util;

import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;

public abstract class DeviceUtils {

    /** 判断设备类型：电视/手表/车载/模拟器/平板/手机 */
    public static int getDeviceType(final Context context) {
        // The checks run in a fixed order and the first match wins. A TV-mode emulator therefore
        // returns 3, not 2, and only devices that pass every earlier test reach the screen-width
        // split.
        final String manufacturer = Build.MANUFACTURER;
        // On Amazon devices only the fire_tv feature decides. The UI mode is read only for other
        // manufacturers.
        boolean isFireTv = manufacturer.equals("Amazon") ? context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") :
                ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        if (isFireTv) {
            return 3; // Fire TV 或电视模式
        }

        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                && !pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            return 7; // 无触屏电视
        }

        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            return 6; // 手表
        }

        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
            return 6; // 车载
        }

        // Any single prefix match on the device, hardware, manufacturer or model string is enough.
        if (Build.DEVICE.startsWith("goldfish")
                || Build.DEVICE.startsWith("vbox")
                || Build.HARDWARE.startsWith("ranchu")
                || Build.HARDWARE.startsWith("generic")
                || Build.HARDWARE.startsWith("vbox")
                || manufacturer.startsWith("Genymotion")
                || Build.MODEL.startsWith("Android SDK built for x86")) {
            return 2; // 模拟器
        }

        final int smallestScreenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        // Example: a smallestScreenWidthDp of 600 gives 5 and one of 411 gives 4. The value is the
        // narrower screen side, so rotation does not change the result.
        return smallestScreenWidthDp >= 600 ? 5 : 4; // 平板 : 手机
    }

    /**
     * Returns total RAM in MB from MemoryInfo.totalMem. It returns 4096 when the context is null
     * or the lookup throws.
     */
    public static int getTotalMemoryMb(Context context) {
        if (context == null) {
            return 4096; // 默认4G
        }
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            long memSize = mi.totalMem;
            // Shifting right by 20 divides by 1,048,576, so 8,589,934,592 bytes gives 8192.
            return (int) (memSize >> 20);// 字节转 MB，使用右移代替除法
        } catch (Throwable e) {
            return 4096; // 默认4G
        }
    }

    /**
     * Returns true if a JVM-level HTTP proxy is set or the active network runs over a VPN. The
     * proxy check comes first and needs no context, so a null context can still give true.
     */
    public static boolean isProxyOrVpnActive(Context context) {
        // 1. 检查代理
        boolean wifiProxy = false;
        try {
            String proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            int proxyPort = 0;
            if (!TextUtils.isEmpty(portStr)) {
                // A non-numeric port throws NumberFormatException. The catch treats that as no
                // proxy, and the VPN check still runs.
                proxyPort = Integer.parseInt(portStr);
            }
            // The proxy counts only when the host is non-empty and the port is non-zero. A host
            // with no port property counts as no proxy.
            wifiProxy = (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != 0);
            VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM, "proxyAddress:" + proxyAddress + " proxyPort：" + proxyPort + "  wifiProxy = " + wifiProxy);
        } catch (Exception e) {
            wifiProxy = false;  // 出现异常时设为 false
        }

        // 只要 VPN 或 代理 存在，就返回 true
        if (wifiProxy) {
            return wifiProxy;
        }

        // 2. 检查 VPN
        if (context == null) return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // Only the active network is inspected. With no active network the capabilities
                // are null and the method returns false.
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (networkCapabilities != null) {
                    return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                }
            }
        } catch (Exception e) {
            // 出现异常时返回 false
            return false;
        }

        return false;
    }

    /**
     * 检查 USB 调试 (ADB) 模式是否开启。
     * 通过 Cursor 查询 Settings.Global 中的 adb_enabled
     */
    public static boolean isAdbModeEnabled(Context context) {
        if (context == null) {
            return false;
        }
        
        ContentResolver contentResolver = context.getContentResolver();
        int adbEnabled = 0;

        // The try-with-resources closes the cursor even when parsing fails.
        try (Cursor cursor = contentResolver.query(
                Settings.Global.CONTENT_URI,
                new String[]{Settings.NameValueTable.NAME, Settings.NameValueTable.VALUE},
                Settings.NameValueTable.NAME + "=?",
                new String[]{Settings.Global.ADB_ENABLED}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int valueColumnIndex = cursor.getColumnIndex(Settings.NameValueTable.VALUE);
                if (valueColumnIndex != -1) {
                    final String adbEnabledStr = cursor.getString(valueColumnIndex);
                    // A null or non-numeric value makes parseInt throw. The catch logs it and
                    // adbEnabled stays 0, so the method returns false.
                    adbEnabled = Integer.parseInt(adbEnabledStr);
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM, ThrowableFormatter.format("isAdbModeEnabled, error, e  = ", e));
        }
        VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM, "isAdbModeEnabled, adbEnabled = "+adbEnabled);
        // Any positive value counts as enabled. A missing row leaves the value at 0, which gives
        // false.
        return adbEnabled > 0;
    }
}
