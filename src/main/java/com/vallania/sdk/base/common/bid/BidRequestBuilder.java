/*
 * Builds a bid token for one ad unit. It signs "appId_adUnitId_timestamp" with MD5, joins 25
 * device, network, privacy and SDK fields with pipes, appends the signature, Base64-encodes the
 * result and puts the plain appId in front. It returns null when the unit id or the configured
 * appId is empty. Without GDPR consent, the device id, OAID and Android id are sent as empty
 * strings.
 */
package com.vallania.sdk.base.common.bid;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.vallania.sdk.base.common.VallaNiaAds;
import com.vallania.sdk.base.common.metadata.DeviceInfo;
import com.vallania.sdk.base.common.metadata.DeviceMetaData;
import com.vallania.sdk.base.common.metadata.NetworkInfo;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.util.HashUtil;
import com.vallania.sdk.base.manager.PrivacyManager;
import com.vallania.sdk.base.manager.PrivacyManagerHolder;

import java.util.TimeZone;

/**
 * 构造竟价请求的类
 */
public abstract class BidRequestBuilder {
    /**
     * 构造竟价请求的请求基类方法
     * @param adUnitId 广告模块的单元Id
     * @param timestamp 时间戳
     * @return 编码后的竞价token，参数无效时返回null
     */
    public static String buildBidToken(String adUnitId, long timestamp) {
        if (TextUtils.isEmpty(adUnitId)) return null;
        String appId = SettingManager.instance.config.appId;
        if (TextUtils.isEmpty(appId)) return null;

        // 1.生成sign数据
        String md5Data = String.format("%1$s_%2$s_%3$s", appId, adUnitId, timestamp);
        String md5Value = HashUtil.md5(md5Data);

        // 2.构造编码的数据包数据
        String deviceOs = "Android";
        int screenWidth = DeviceMetaData.instance.getScreenWidth();
        int screenHeight = DeviceMetaData.instance.getScreenHeight();
        String deviceId = DeviceMetaData.instance.getDeviceId();
        String oaid = DeviceMetaData.instance.device.oaid;
        if (TextUtils.isEmpty(oaid)) oaid = "";

        String androidId = DeviceMetaData.instance.device.androidId;
        if (TextUtils.isEmpty(androidId)) androidId = "";

        PrivacyManager manager = PrivacyManagerHolder.instance;
        // Blanking these fields overrides the empty-string defaults set just above, and isGdpr
        // below is then 0 as well.
        if (!manager.hasGdprConsent()) {
            deviceId = "";
            oaid = "";
            androidId = "";
        }

        String isLimitedTrack = DeviceMetaData.instance.device.limitAdTracking ? "1" : "0";
        String user = "";

        NetworkInfo metadata = DeviceMetaData.instance.network;
        String carrier = metadata.carrier;
        String connectCountry = metadata.connectCountry;
        String connectType = metadata.connectType;
        Integer orientation = metadata.orientation;
        // The offset is in minutes and includes daylight saving at the current moment; for
        // example, UTC+8 gives 28800000 ms / 60000 = 480.
        int tzOffsetMin = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;

        String tzId = TimeZone.getDefault().getID();

        String bundle = DeviceMetaData.instance.device.bundleId;
        String sdkVersion = "2.0.6.0";
        int isGdpr = manager.hasGdprConsent() ? 1 : 0;
        int isDnt = VallaNiaAds.isDoNotTrackStatus() ? 1 : 0;
        int coppaStatus = manager.isCoppaEnabled() ? 1 : 0;
        String uid = DeviceInfo.getUid();
        // String.format prints null values such as carrier or orientation as the text "null", so
        // each of the 25 slots always holds something.
        String str = String.format(
            "%1$s|%2$s|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s|%12$s|" +
                "%13$s|%14$s|%15$s|%16$s|%17$s|%18$s|%19$s|%20$s|%21$s|%22$s|%23$s|%24$s|%25$s"
            , deviceOs, Build.VERSION.SDK_INT, Build.MANUFACTURER
            , Build.BRAND, Build.MODEL, DeviceMetaData.instance.device.deviceType, screenWidth
            , screenHeight, deviceId, oaid, androidId, user, isLimitedTrack
            , carrier, connectCountry, connectType, orientation, sdkVersion
            , tzOffsetMin, tzId, bundle, isGdpr, isDnt, coppaStatus, uid
        );

        String endResult = String.format("%1$s|%2$s", str, md5Value);
        // Only the joined fields and the signature are encoded; the appId stays readable in front
        // of the Base64 text.
        return appId + Base64.encodeToString(endResult.getBytes(), 2);
    }
}
