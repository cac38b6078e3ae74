/*
 * Gathers device facts: Build fields and CPU count at construction, identifiers restored from
 * preferences, and disk, memory, battery, power-save and language queries on demand. The
 * constructor submits InitDataTask to TaskExecutor and starts the User-Agent chain, which runs
 * BackgroundUaFetcher into BackgroundUaCallback and may fall back to MainUaFetcher on the main
 * thread. Both callbacks write back through updateUa, which also persists to PrefKeys.userAgent.
 * Disk space is cached in diskSpace after the first query, by the getters or by DiskSpaceTask.
 * Memory, battery and power state are queried fresh on each call.
 */
package com.vallania.sdk.base.common.metadata;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.prefs.PreferenceStore;
import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.util.DeviceUtils;
import com.vallania.sdk.base.common.util.ScreenUtils;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import java.io.File;
import java.util.Locale;

/**
 * <pre>
 * 设备元数据采集与缓存中心
 *
 * 采集设备信息，包括：
 * - 设备基础信息（系统版本、厂商、型号、品牌、构建标识、CPU核数）
 * - 从 SharedPreferences 恢复的缓存标识
 * - 系统状态（磁盘空间、内存、电池电量/充电状态、节能模式）
 * - 语言
 * - User-Agent（异步获取并持久化）
 */
public final class DeviceMetaData {

    // ---- 基础设备信息（构造时写入） ----
    /** 系统版本号（Build.VERSION.RELEASE） */
    public String osVersion;

    /** 设备厂商（Build.MANUFACTURER） */
    public String manufacturer;

    /** 设备型号（Build.MODEL） */
    public String model;

    /** 设备品牌（Build.BRAND） */
    public String brand;

    /** 设备构建显示标识（Build.DISPLAY） */
    public String buildDisplay;

    /** 由 DeviceUtils.getDeviceType 得到的设备值 */
    public int screenDensity;

    /** CPU 核数（Runtime.availableProcessors()） */
    public int cpuCount;

    // ---- User-Agent ----
    /** 当前设备 User-Agent 字符串（异步获取） */
    public volatile String userAgent = "";

    // ---- 磁盘空间 ----
    /** 磁盘空间 [总空间MB, 可用空间MB]（首次查询后缓存） */
    public Pair diskSpace;

    // ---- 从 SharedPreferences 恢复的缓存值 ----
    public boolean cachedFlag = false;

    /**
     * Restored from PrefKeys.gaid in the constructor and returned unchanged by getDeviceId.
     */
    public String cachedDeviceKey = "";

    /**
     * Restored from PrefKeys.appSetId in the constructor.
     */
    public String cachedAppKey = "";

    // ---- 内部引用 ----
    /** 应用上下文 */
    public final Context context;

    public boolean initialized;

    /** The device's metadata, read at the SDK's start (SdkInitTask). */
    public static volatile DeviceMetaData instance;

    /** The device's identity and network (filled by InitDataTask). */
    public final DeviceInfo device = new DeviceInfo();

    /**
     * getNetworkType reads its connectType as text and parses it.
     */
    public final NetworkInfo network = new NetworkInfo();

    public final int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public final int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    /** The connection type code, as ConnectTypeUpdater computes it. */
    public final int getNetworkType() {
        try {
            // Parses connectType as a decimal integer; "4" gives 4, while text that is not a
            // number, such as "", gives 0.
            return Integer.parseInt(network.connectType);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The advertising id. */
    public final String getDeviceId() {
        return cachedDeviceKey;
    }

    /**
     * 构造设备元数据实例
     * 采集基础设备信息，恢复缓存值，并异步触发初始化任务与 UA 获取。
     *
     * @param context 应用上下文
     */
    public DeviceMetaData(Context context) {
        this.context = context;

        // All collection runs in one try, so an exception at any step skips every later step,
        // including the InitDataTask submission and the User-Agent fetch, and is only logged.
        try {
            osVersion = Build.VERSION.RELEASE;
            manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
            String product = Build.PRODUCT;
            brand = Build.BRAND;
            buildDisplay = Build.DISPLAY;
            // screenDensity holds whatever DeviceUtils.getDeviceType returns for this context.
            screenDensity = DeviceUtils.getDeviceType(context);
            cpuCount = Runtime.getRuntime().availableProcessors();

            // 读取 Google Play Services 版本（结果未使用）
            try {
                String gmsVersion = context.getPackageManager()
                        .getPackageInfo("com.google.android.gms", 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            // 读取 Android System WebView 版本（结果未使用）
            try {
                String wvVersion = this.context.getPackageManager()
                        .getPackageInfo("com.google.android.webview", 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            // 从 SharedPreferences 恢复缓存值
            cachedDeviceKey = (String) PrefKeys.gaid.getValue();
            // A missing lmt value counts as false, so cachedFlag is true only when the stored
            // value is Boolean true.
            cachedFlag = PrefKeys.lmt.getValue() != null && (Boolean) PrefKeys.lmt.getValue();
            cachedAppKey = (String) PrefKeys.appSetId.getValue();

            // 异步执行初始化任务
            TaskExecutor.execute(new InitDataTask(this), "ZMDeviceMetaData-initData");

            // 异步获取 User-Agent
            obtainUserAgent(this.context);
        } catch (Exception e) {
            // The failure is logged and swallowed; fields not yet set keep their defaults.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [ZMDeviceMetaData]  initData Failed: ", e));
        }
    }

    // ================================================================
    //  静态工具方法（同步查询，不缓存结果）
    // ================================================================

    /**
     * 查询磁盘空间 [总空间MB, 可用空间MB]。
     * 通过 Environment.getDataDirectory() 获取。
     *
     * @return Pair: first=totalMB, second=availableMB；异常时返回 (0, 0)
     */
    public static Pair queryDiskSpace() {
        try {
            File dataDir = Environment.getDataDirectory();
            // Integer division drops the remainder; a partition of 68719476736 bytes gives 65536
            // MB.
            long totalMb = dataDir.getTotalSpace() / (1024L * 1024);
            long availableMb = dataDir.getFreeSpace() / (1024L * 1024);
            return new Pair(totalMb, availableMb);
        } catch (Exception e) {
            // On failure both values are 0 boxed as Long, so callers that cast to Long still work.
            return new Pair(0L, 0L);
        }
    }

    /**
     * 查询电池信息 [电量百分比(int), 是否充电中(boolean)]。
     *
     * @param context 应用上下文
     * @return Pair: first=batteryPercent, second=isCharging；context 为 null 或异常时返回 null
     */
    public static Pair queryBattery(Context context) {
        if (context == null) {
            // A null context returns null rather than a Pair, so callers must check before reading
            // first or second.
            return null;
        }
        try {
            // 通过系统广播获取 BATTERY_CHANGED 的粘性 Intent
            Intent batteryStatus = context.registerReceiver(null,
                    new IntentFilter("android.intent.action.BATTERY_CHANGED"));

            // 计算电量百分比 = (level / scale) * 100
            int level = batteryStatus != null ? batteryStatus.getIntExtra("level", -1) : 0;
            // Without a sticky BATTERY_CHANGED intent, level and scale are both 0; 0/0 as float is
            // NaN, and NaN cast to int gives 0 percent.
            int scale = batteryStatus != null ? batteryStatus.getIntExtra("scale", -1) : 0;
            float ratio = (float) level / (float) scale;
            // The percentage is truncated; level 50 with scale 200 gives 0.25 and then 25.
            int batteryPercent = (int) (ratio * 100.0F);

            // 判断是否在充电中（CHARGING 或 FULL 状态视为充电）
            int status = batteryStatus != null ? batteryStatus.getIntExtra("status", -1) : 0;
            // FULL counts as charging along with CHARGING; any other status, or -1 when the extra
            // is absent, gives false.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;

            return new Pair(batteryPercent, isCharging);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取语言代码（优先使用 Resources 配置中的 Locale，否则使用默认 Locale）。
     *
     * @return 语言代码字符串；异常时返回 ""
     */
    public static String getLanguage() {
        try {
            Context context = AppContextHolder.getInstance().getContext();
            String defaultLang = Locale.getDefault().getLanguage().trim();
            Locale configuredLocale = context.getResources().getConfiguration().locale;

            // A configured locale with a blank language falls back to the default locale's
            // language; both are trimmed.
            if (configuredLocale != null
                    && !configuredLocale.getLanguage().trim().isEmpty()) {
                return configuredLocale.getLanguage().trim();
            }
            return defaultLang;
        } catch (Exception e) {
            // Any exception while reading either locale yields the empty string.
            return "";
        }
    }

    // ================================================================
    //  User-Agent 管理
    // ================================================================

    /**
     * 从 WebView 获取 User-Agent，与当前值不同时写入并持久化。
     *
     * 仅在主线程中生效（WebView 要求主线程操作）。
     *
     * @param webView WebView 实例
     */
    public final void updateUaFromWebView(WebView webView) {
        // Returns silently off the main thread, since WebView methods are meant to be called on
        // the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        try {
            String rawUa = webView.getSettings().getUserAgentString();
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    "    bu>> [ZMDeviceMetaData]  getUserAgentForWebView, uAt = " + rawUa);
            // Writes and persists only when the WebView string is non-empty and differs from the
            // current value, avoiding a preference write on every call.
            if (!TextUtils.isEmpty(rawUa) && !rawUa.equals(userAgent)) {
                userAgent = rawUa;
                PreferenceStore.writeValue(PrefKeys.userAgent, userAgent);
            }
        } catch (Throwable t) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [ZMDeviceMetaData]  getUserAgentForWebView Failed: ", t));
        }
    }

    /**
     * 将 UA 写入内存 metaData 并持久化到 SharedPreferences。
     *
     * @param ua 要写入的 User-Agent 字符串
     */
    public final void updateUa(String ua) {
        try {
            // The in-memory value is set before persisting, so it holds even if the preference
            // write throws; no emptiness check is done here, and both UA callbacks check before
            // calling.
            DeviceMetaData.this.userAgent = ua;
            PreferenceStore.writeValue(PrefKeys.userAgent, userAgent);
        } catch (Throwable t) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [ZMDeviceMetaData]  updateUa Failed: ", t));
        }
    }

    /**
     * 获取 User-Agent。
     * 当前为空时先从缓存恢复，再提交 BackgroundUaFetcher 在后台获取。
     *
     * @param context 应用上下文，null 时跳过后台获取
     */
    public final void obtainUserAgent(Context context) {
        // Does nothing when a User-Agent is already held; only a call made while the value is
        // empty restores and fetches.
        if (TextUtils.isEmpty(userAgent)) {
            // 尝试从 SharedPreferences 恢复
            String cachedUa = (String) PrefKeys.userAgent.getValue();
            // A restored cached value is kept, but the background fetch still runs;
            // BackgroundUaCallback replaces it only when a fresh non-empty value differs.
            if (!TextUtils.isEmpty(cachedUa)) {
                DeviceMetaData.this.userAgent = cachedUa;
            }

            // 提交后台获取任务，提交失败时直接以空结果回调
            if (context != null) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                        "    >> [ZMDeviceMetaData123]  start obtain ua in background");
                BackgroundUaCallback callback = new BackgroundUaCallback(this, context);
                // When the task is not accepted, the callback runs at once on this thread with "";
                // if userAgent is still empty and uaFromMainEnabled is set, that starts the
                // main-thread fallback.
                boolean submitted = TaskExecutor.execute(new BackgroundUaFetcher(context, callback), "obtainUserAgent");
                if (!submitted) {
                    callback.onResult("");
                }
            }
        }
    }

    // ================================================================
    //  系统状态查询
    // ================================================================

    /**
     * 获取当前可用内存（字节）。
     */
    public final long getAvailMemory() {
        // Unboxes second of a fresh queryMemoryInfo call, which is 0 on failure.
        return (Long) queryMemoryInfo().second;
    }

    /**
     * 通过 ActivityManager 查询内存信息 [总内存, 可用内存]。
     *
     * @return Pair: first=totalMemory, second=availableMemory；异常时返回 (0, 0)
     */
    public final Pair queryMemoryInfo() {
        try {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(memInfo);

            // totalMem and availMem are bytes boxed as Long, unlike the MB values of
            // queryDiskSpace.
            return new Pair(memInfo.totalMem, memInfo.availMem);
        } catch (Exception e) {
            return new Pair(0L, 0L);
        }
    }

    /**
     * 获取设备总内存（字节）。
     */
    public final long getTotalMemory() {
        return (Long) queryMemoryInfo().first;
    }

    /**
     * 获取磁盘可用空间（MB）。
     * 首次调用时通过 {@link #queryDiskSpace()} 查询并缓存。
     */
    public final long getDiskFree() {
        Pair space;
        try {
            // The first call fills diskSpace; later calls reuse it, so the free figure is not
            // refreshed unless DiskSpaceTask overwrites it.
            if (diskSpace == null) {
                diskSpace = queryDiskSpace();
            }
            space = diskSpace;
        } catch (Exception e) {
            space = new Pair(0L, 0L);
        }
        return (Long) space.second;
    }

    /**
     * 获取磁盘总空间（MB）。
     * 首次调用时通过 {@link #queryDiskSpace()} 查询并缓存。
     */
    public final long getDiskTotal() {
        Pair space;
        try {
            // Shares the diskSpace cache with getDiskFree, so whichever runs first fills it for
            // both.
            if (diskSpace == null) {
                diskSpace = queryDiskSpace();
            }
            space = diskSpace;
        } catch (Exception e) {
            space = new Pair(0L, 0L);
        }
        return (Long) space.first;
    }

    /**
     * 是否开启电源节能模式（Power Save Mode）。
     *
     * @return true = 节能模式已开启；异常时返回 false
     */
    public final boolean isPowerSaveMode() {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Any failure, including a missing PowerManager, reports false.
            return powerManager.isPowerSaveMode();
        } catch (Exception e) {
            return false;
        }
    }
}
