/*
 * Reads the ringer mode, music playback state, music-stream volume and output device types from
 * the system AudioManager. Each method fetches the service anew and wraps its AudioManager calls
 * in try/catch. A missing service or a thrown exception becomes a neutral default (Normal ringer,
 * not playing, volume 0, no devices) instead of propagating. getVolume builds on
 * getVolumeFractional, and getOutputInfo passes the raw device type codes to resolveOutputInfo.
 */
package pellevan.shared.platform.info;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;

public final class AudioInfoProviderImpl implements AudioInfoProvider, AudioInfoProvider.Dependencies {
   public final AudioInfoProvider.Dependencies dependencies;

   public AudioInfoProviderImpl(AudioInfoProvider.Dependencies dependencies) {
      this.dependencies = dependencies;
   }

   @Override
   public final AudioInfoProvider.RingerMode getRingerMode() {
      // The instanceof test is also false for a null service, so manager ends up null whenever the
      // audio service is unavailable.
      Object service = this.getContext().getSystemService("audio");
      AudioManager manager;
      if (service instanceof AudioManager) {
         manager = (AudioManager)service;
      } else {
         manager = null;
      }

      if (manager == null) {
         return AudioInfoProvider.RingerMode.Normal;
      } else {
         Object result;
         try {
            result = manager.getRingerMode();
         } catch (Throwable e) {
            // The Result failure marker lets one Object hold either the boxed int or the error; it
            // is turned into null just below.
            result = ResultKt.createFailure(e);
         }

         Object mode = result;
         if (result instanceof Result.Failure) {
            mode = null;
         }

         Integer ringerMode = (Integer)mode;
         // 0 and 1 are RINGER_MODE_SILENT and RINGER_MODE_VIBRATE. Any other value, such as
         // RINGER_MODE_NORMAL (2), and a failed call all map to Normal.
         if (ringerMode != null && ringerMode == 0) {
            return AudioInfoProvider.RingerMode.Silent;
         }

         if (ringerMode != null && ringerMode == 1) {
            return AudioInfoProvider.RingerMode.Vibrate;
         }

         return AudioInfoProvider.RingerMode.Normal;
      }
   }

   @Override
   public final boolean isMusicActive() {
      Object service = this.getContext().getSystemService("audio");
      AudioManager manager;
      if (service instanceof AudioManager) {
         manager = (AudioManager)service;
      } else {
         manager = null;
      }

      boolean active;
      if (manager == null) {
         active = false;
      } else {
         Object result;
         try {
            result = manager.isMusicActive();
         } catch (Throwable e) {
            result = ResultKt.createFailure(e);
         }

         Boolean value;
         if (result instanceof Result.Failure) {
            // An exception from isMusicActive is reported as music not playing.
            value = false;
         } else {
            value = (Boolean)result;
         }

         active = value;
      }

      return active;
   }

   @Override
   public final Context getContext() {
      return this.dependencies.getContext();
   }

   @Override
   public final float getVolumeFractional() {
      Object service = this.getContext().getSystemService("audio");
      AudioManager manager;
      if (service instanceof AudioManager) {
         manager = (AudioManager)service;
      } else {
         manager = null;
      }

      float volume;
      if (manager == null) {
         volume = 0.0F;
      } else {
         Object result;
         try {
            // 3 = AudioManager.STREAM_MUSIC
            result = manager.getStreamMaxVolume(3);
         } catch (Throwable e) {
            result = ResultKt.createFailure(e);
         }

         Object value = result;
         if (result instanceof Result.Failure) {
            value = null;
         }

         Integer maxVolume = (Integer)value;
         if (maxVolume != null) {
            int max = maxVolume;
            // Guards the division below. A zero or negative maximum returns 0 instead of producing
            // Infinity or NaN.
            if (max <= 0) {
               return 0.0F;
            }

            try {
               result = manager.getStreamVolume(3);
            } catch (Throwable e) {
               result = ResultKt.createFailure(e);
            }

            value = result;
            if (result instanceof Result.Failure) {
               value = null;
            }

            Integer currentVolume = (Integer)value;
            if (currentVolume != null) {
               // Float division, so a current volume of 7 against a maximum of 15 gives about
               // 0.467 instead of integer 0; the ratio is not clamped to 0..1.
               volume = (float)currentVolume.intValue() / (float)max;
               return volume;
            }
         }

         // Reached when either volume call throws, so any failure reads as silent.
         volume = 0.0F;
      }

      return volume;
   }

   @Override
   public final int getVolume() {
      // Turns the fraction into a whole percentage: 0.467 * 100 = 46.7, which rounds to 47.
      return MathKt.roundToInt(this.getVolumeFractional() * (float)100);
   }

   @Override
   public final AudioInfoProvider.OutputInfo getOutputInfo() {
      Object service = this.getContext().getSystemService("audio");
      AudioManager manager;
      if (service instanceof AudioManager) {
         manager = (AudioManager)service;
      } else {
         manager = null;
      }

      List deviceTypes;
      if (manager == null) {
         deviceTypes = CollectionsKt.emptyList();
      } else {
         Object result;
         try {
            // 2 = AudioManager.GET_DEVICES_OUTPUTS
            result = manager.getDevices(2);
         } catch (Throwable e) {
            result = ResultKt.createFailure(e);
         }

         Object value;
         if (result instanceof Result.Failure) {
            value = null;
         } else {
            value = result;
         }

         AudioDeviceInfo[] devices = (AudioDeviceInfo[])value;
         if (devices != null) {
            // Keeps only the type code of each output device, in the order returned; several
            // devices of one type add duplicate codes.
            ArrayList<Integer> types = new ArrayList<>(devices.length);

            for(AudioDeviceInfo device : devices) {
               types.add(device.getType());
            }

            deviceTypes = types;
         } else {
            deviceTypes = CollectionsKt.emptyList();
         }
      }

      // An empty list reaches the resolver both when the service is missing and when getDevices
      // throws.
      return AudioInfoProviderKt.resolveOutputInfo(deviceTypes);
   }
}
