/*
 * Builds a battery snapshot: power-save mode, charge level in percent and a status name. The
 * sticky battery-changed broadcast supplies level, scale and status, and PowerManager supplies
 * power-save mode. BatteryManager's capacity property is consulted only when the broadcast gives
 * no usable level. The broadcast, power-save and capacity reads are caught. When a source fails or
 * is missing, its part falls back to a default: power-save off, level -1, status Unknown.
 */
package pellevan.shared.platform.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import kotlin.Result;
import kotlin.ResultKt;

public final class BatteryInfoProviderImpl implements BatteryInfoProvider, BatteryInfoProvider.Dependencies {
   public final BatteryInfoProvider.Dependencies dependencies;

   public BatteryInfoProviderImpl(BatteryInfoProvider.Dependencies dependencies) {
      this.dependencies = dependencies;
   }

   @Override
   public final BatteryInfoProvider.BatteryInfo getInfo() {
      Object result;
      try {
         // With a null receiver nothing is registered; the call only returns the last sticky
         // BATTERY_CHANGED intent, or null when there is none.
         result = this.getContext().registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
      } catch (Throwable e) {
         result = ResultKt.createFailure(e);
      }

      Intent intent = (Intent)(result instanceof Result.Failure ? null : result);
      Object service = this.getContext().getSystemService("power");
      PowerManager powerManager;
      if (service instanceof PowerManager) {
         powerManager = (PowerManager)service;
      } else {
         powerManager = null;
      }

      boolean powerSaveMode;
      if (powerManager == null) {
         powerSaveMode = false;
      } else {
         Object powerResult;
         try {
            powerResult = powerManager.isPowerSaveMode();
         } catch (Throwable e) {
            powerResult = ResultKt.createFailure(e);
         }

         Object value;
         if (powerResult instanceof Result.Failure) {
            value = false;
         } else {
            value = powerResult;
         }

         powerSaveMode = (Boolean)value;
      }

      // -1 marks the level as unknown until one of the two sources below supplies a value.
      int level = -1;
      if (intent != null) {
         int rawLevel = intent.getIntExtra("level", -1);
         int scale = intent.getIntExtra("scale", -1);
         if (rawLevel >= 0 && scale > 0) {
            // Integer math truncates: level 37 on scale 50 gives 74, and 2 on scale 3 gives 66. A
            // negative level or a non-positive scale skips this, which also avoids dividing by
            // zero.
            level = rawLevel * 100 / scale;
         }
      }

      if (level < 0) {
         Object batteryService = this.getContext().getSystemService("batterymanager");
         BatteryManager batteryManager;
         if (batteryService instanceof BatteryManager) {
            batteryManager = (BatteryManager)batteryService;
         } else {
            batteryManager = null;
         }

         if (batteryManager != null) {
            Object capacityResult;
            try {
               // 4 = BatteryManager.BATTERY_PROPERTY_CAPACITY
               capacityResult = batteryManager.getIntProperty(4);
            } catch (Throwable e) {
               capacityResult = ResultKt.createFailure(e);
            }

            Object value;
            if (capacityResult instanceof Result.Failure) {
               value = null;
            } else {
               value = capacityResult;
            }

            Integer capacity = (Integer)value;
            if (capacity != null) {
               int percent = capacity;
               // Only 0 through 100 is accepted; any other capacity leaves the level at -1.
               if (percent >= 0 && percent < 101) {
                  level = percent;
               }
            }
         }
      }

      int status;
      if (intent != null) {
         // When the intent or the extra is missing, status defaults to 1, which is
         // BATTERY_STATUS_UNKNOWN.
         status = intent.getIntExtra("status", 1);
      } else {
         status = 1;
      }

      String statusName;
      // 2, 3, 4 and 5 are the charging, discharging, not-charging and full status codes; any other
      // code, including 1, becomes Unknown.
      if (status == 2) {
         statusName = "Charging";
      } else if (status == 3) {
         statusName = "Discharging";
      } else if (status == 5) {
         statusName = "Full";
      } else if (status == 4) {
         statusName = "NotCharging";
      } else {
         statusName = "Unknown";
      }

      return new BatteryInfoProvider.BatteryInfo(powerSaveMode, level, statusName);
   }

   @Override
   public final Context getContext() {
      return this.dependencies.getContext();
   }
}
