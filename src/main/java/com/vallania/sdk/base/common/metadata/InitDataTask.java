package com.vallania.sdk.base.common.metadata;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.prefs.PreferenceStore;
import com.vallania.sdk.base.common.util.DeviceUtils;

/**
 * Reads the device's identity and network for DeviceMetaData (in the background): the advertising id and
 * its limit-ad-tracking flag (kept in the SDK's preferences), the Android id, the package, the carrier, the
 * connection type and the orientation.
 */
public final class InitDataTask implements Runnable {
    public final DeviceMetaData metaData;

    public InitDataTask(DeviceMetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public void run() {
        Context context = metaData.context;
        DeviceInfo device = metaData.device;
        NetworkInfo network = metaData.network;
        try {
            device.bundleId = context.getPackageName();
            device.deviceType = DeviceUtils.getDeviceType(context);
            device.androidId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                network.carrier = telephony.getNetworkOperatorName();
                network.connectCountry = telephony.getNetworkCountryIso();
            }
            network.orientation = context.getResources().getConfiguration().orientation;
            NetworkMetadata networkMetadata = new NetworkMetadata();
            new ConnectTypeUpdater(networkMetadata, context).run();
            network.connectType = String.valueOf(networkMetadata.connectType);
        } catch (Throwable t) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [ZMDeviceMetaData]  initData Failed: ", t));
        }
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            metaData.cachedDeviceKey = String.valueOf(info.getId());
            metaData.cachedFlag = info.isLimitAdTrackingEnabled();
            PreferenceStore.writeValue(PrefKeys.gaid, metaData.cachedDeviceKey);
            PreferenceStore.writeValue(PrefKeys.lmt, metaData.cachedFlag);
        } catch (Throwable t) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [ZMDeviceMetaData]  advertising id: ", t));
        }
        device.limitAdTracking = metaData.cachedFlag;
    }
}
