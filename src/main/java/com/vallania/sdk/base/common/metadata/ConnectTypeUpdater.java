/*
 * Works out a numeric connection-type code from the active network and stores it in
 * NetworkMetadata.connectType, as a Runnable that NetworkMetadata.registerReceiver and
 * ConnectivityReceiver hand to TaskExecutor. Ethernet and Wi-Fi map straight to 3 and 4. A mobile
 * network is refined through TelephonyManager only when READ_PHONE_STATE is granted; otherwise it
 * is 1. Any other network type, or no active network, ends as 2, so a finished run never stores 0.
 */
package com.vallania.sdk.base.common.metadata;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * <pre>
 * 网络类型更新任务
 *
 * 1. 通过 ConnectivityManager 获取当前活动网络信息
 * 2. 根据 TYPE_MOBILE/TYPE_WIFI/TYPE_ETHERNET 区分网络大类
 * 3. 移动数据且有 READ_PHONE_STATE 权限时，通过 TelephonyManager.getNetworkType() 细分 2G/3G/4G/5G
 * 4. 将网络类型写回 NetworkMetadata.connectType 缓存
 *
 * 由 NetworkMetadata.registerReceiver() 和 ConnectivityReceiver.onReceive() 提交。
 */
public final class ConnectTypeUpdater implements Runnable {

    /** 网络元数据实例（用于回写 connectType） */
    public final NetworkMetadata network;

    /** 应用上下文 */
    public final Context context;

    /**
     * 构造网络类型更新任务
     *
     * @param network 网络元数据实例
     * @param context 应用上下文
     */
    public ConnectTypeUpdater(NetworkMetadata network, Context context) {
        this.network = network;
        this.context = context;
    }

    @Override
    public final void run() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, which later
        // becomes code 2.
        NetworkInfo networkInfo = (cm != null) ? cm.getActiveNetworkInfo() : null;

        // 0 marks "not set yet"; every switch branch below replaces it, so it survives only when
        // networkInfo is null.
        int cType = 0;
        if (networkInfo != null) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    cType = 3;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    cType = 4;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // The permission is checked through PackageManager against the app's own
                    // package; without it the radio type is not read and the code is 1.
                    if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE",
                            context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager telephonyManager =
                                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephonyManager != null) {
                            try {
                                int networkType = telephonyManager.getNetworkType();
                                // NR is tested before the switch; a 5G NR link gives 9, while an
                                // LTE link falls to the LTE case and gives 8.
                                if (networkType == TelephonyManager.NETWORK_TYPE_NR) {
                                    cType = 9;
                                } else {
                                    switch (networkType) {
                                        case TelephonyManager.NETWORK_TYPE_EDGE:
                                        case TelephonyManager.NETWORK_TYPE_GPRS:
                                        case TelephonyManager.NETWORK_TYPE_CDMA:
                                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        case TelephonyManager.NETWORK_TYPE_IDEN:
                                            cType = 6;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_UMTS:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                                        case TelephonyManager.NETWORK_TYPE_HSPA:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                                            cType = 7;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_LTE:
                                        case TelephonyManager.NETWORK_TYPE_GSM:
                                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                            cType = 8;
                                            break;
                                        // Any radio type not listed, such as NETWORK_TYPE_UNKNOWN,
                                        // becomes 5, the generic mobile code.
                                        default:
                                            cType = 5;
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception thrown by getNetworkType falls back to the same
                                // generic mobile code 5.
                                cType = 5;
                            }
                        } else {
                            // Having no TelephonyManager service also yields 5.
                            cType = 5;
                        }
                    } else {
                        cType = 1;
                    }
                    break;
                // Network types other than Ethernet, Wi-Fi and mobile all give 2.
                default:
                    cType = 2;
                    break;
            }
        }

        // Still 0 only when there was no active network, so such a device reports 2, the same code
        // as an unrecognised network type.
        if (cType == 0) {
            cType = 2;
        }

        // This is the only write of the result; until the first run finishes, readers see the 0
        // set in the NetworkMetadata constructor.
        network.connectType = cType;
    }
}
