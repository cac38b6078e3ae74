/*
 * Reads and sets screen orientation for an MRAID ad. It reports the current orientation as a
 * string, applies the bridge's orientation properties to an activity, and checks whether system
 * auto-rotation is off. It can also return the activity to the orientation it requested before the
 * first apply. applyOrientationProperties records that earlier value in savedOrientation only on
 * its first call that reaches the save, so restoreOrientation has something to restore only after
 * that.
 */
package com.vallania.sdk.base.common.mraid.v2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.campaign.CampaignErrorMapper;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.mraid.OrientationProperties;

public final class OrientationController {
    public final AdHost adHost;
    public final Context context;

    // -32768 means no orientation has been saved yet
    public int savedOrientation = -32768;

    public OrientationController(AdHost adHost, Context context) {
        this.adHost = adHost;
        this.context = context;

    }

    /**
     * A failure reading the configuration counts as portrait. Every value other than portrait,
     * undefined included, is reported as "landscape".
     */
    public String getCurrentOrientation() {
        int orientation;
        try {
            orientation = context.getResources().getConfiguration().orientation;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format(" getCurrentOrientation error: ", e));
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }

        return (orientation == Configuration.ORIENTATION_PORTRAIT) ? "portrait" : "landscape";
    }

    public void applyOrientationProperties(Activity activity, MraidBridge mraidBridge) {
        if (activity == null || mraidBridge == null) {
            return;
        }
        // Only the first call saves the activity's requested orientation, so later applies cannot
        // overwrite the value restoreOrientation returns to.
        if (savedOrientation == -32768) {
            savedOrientation = activity.getRequestedOrientation();
        }

        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Bridge-V2 getOrientationProperties: " + mraidBridge.orientationProperties);

        OrientationProperties orientationProperties = mraidBridge.orientationProperties;
        int mraidOrientation = orientationProperties.forceOrientation;
        // forceOrientation goes through CampaignErrorMapper.map. When changes are allowed, results
        // 0 and 1 lock portrait or landscape, 2 follows the sensor, and any other result leaves
        // the orientation as it is.
        if (orientationProperties.allowOrientationChange) {
            switch (CampaignErrorMapper.map(mraidOrientation)) {
                case 0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 1:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 2:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                default:
                    break;
            }
        } else {
            // When changes are not allowed, result 2 locks whatever orientation the activity has
            // now. A configuration that is neither portrait nor landscape falls back to NOSENSOR.
            switch (CampaignErrorMapper.map(mraidOrientation)) {
                case 0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 1:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 2:
                    int currentOrientation = activity.getResources().getConfiguration().orientation;
                    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports locked in three cases: there is no context, the setting cannot be read, or
     * ACCELEROMETER_ROTATION is 0. A missing setting defaults to 0 and so also counts as locked.
     */
    public boolean isOrientationLocked() {
        Context context = this.context;
        if (context == null) {
            return true;
        }
        int rotationMode;
        try {
            rotationMode = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION,
                    0
            );
        }catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format(" isOrientationLocked error: ", e));
            return  true;
        }

        return rotationMode == 0;
    }

    /**
     * 恢复到之前的方向状态
     */
    public void restoreOrientation() {
        try {
            Activity activity = adHost.getActivity();
            // Nothing is restored if no orientation was saved yet or the host has no activity.
            // Throwable is caught, so any error from the host or activity is only logged.
            if (activity != null && savedOrientation != -32768) {
                activity.setRequestedOrientation(savedOrientation);
            }
        } catch (Throwable th) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format(" restoreOrientation error: ", th));
        }
    }
}
