/*
 * Supplies a device id, computed as the MD5 hash of the secure android_id setting. The id is kept
 * in a cache held by DeviceIdManagerKt, and setValue can overwrite it. Both reading and writing
 * hold the same shared lock, so two callers never compute or replace the cached value at the same
 * time.
 */
package pellevan.shared.manager;

import pellevan.shared.common.Md5Generator;
import pellevan.shared.platform.SettingsProperty;
import pellevan.shared.util.StringKt;

public final class DeviceIdManagerImpl implements DeviceIdManager, DeviceIdManager.Dependencies {
   public final DeviceIdManager.Dependencies dependencies;

   public DeviceIdManagerImpl(DeviceIdManager.Dependencies dependencies) {
      this.dependencies = dependencies;
   }

   @Override
   public final String getValue() {
      Object lock = DeviceIdManagerKt.getLock();
      synchronized(lock) {
         String cached = DeviceIdManagerKt.getCachedValue();
         String value = cached;
         // Only a null cache starts a lookup. A non-null fallback stored below stays cached, so a
         // missing android_id or a failed hash is not retried unless setValue changes the cache.
         if (cached == null) {
            String androidId = this.getSettingsProperty().get("android_id");
            if (androidId != null) {
               try {
                  value = this.getMd5Generator().generate(androidId);
               } catch (Throwable e) {
                  value = StringKt.emptyString();
               }
            } else {
               value = StringKt.emptyString();
            }

            DeviceIdManagerKt.setCachedValue(value);
         }

         return value;
      }
   }

   @Override
   public final void setValue(String value) {
      Object lock = DeviceIdManagerKt.getLock();
      synchronized(lock) {
         // Replaces the cached id under the same lock; passing null makes the next getValue
         // recompute it from android_id.
         DeviceIdManagerKt.setCachedValue(value);
      }
   }

   @Override
   public final Md5Generator getMd5Generator() {
      return this.dependencies.getMd5Generator();
   }

   @Override
   public final SettingsProperty getSettingsProperty() {
      return this.dependencies.getSettingsProperty();
   }
}
