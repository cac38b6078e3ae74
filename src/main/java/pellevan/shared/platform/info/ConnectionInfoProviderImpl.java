/*
 * Reports network facts. Proxy and connection details (type, metering, VPN, data-saver state) come
 * from ConnectivityManager, and carrier and operator codes from TelephonyManager. Each method
 * looks up its system service on every call. A missing service, or a missing active network or its
 * capabilities, gives a neutral answer: the empty value, Unknown or false. getMcc and getMnc split
 * the same network operator string. getOpenRtbType gathers transport flags and, when allowed, the
 * cellular data network type, then hands them to resolveOpenRtbConnectionType.
 */
package pellevan.shared.platform.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.ProxyInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

import pellevan.shared.util.StringKt;

public final class ConnectionInfoProviderImpl implements ConnectionInfoProvider, ConnectionInfoProvider.Dependencies {
   public final ConnectionInfoProvider.Dependencies dependencies;

   public ConnectionInfoProviderImpl(ConnectionInfoProvider.Dependencies dependencies) {
      this.dependencies = dependencies;
   }

   @Override
   public final String getHttpProxy() {
      Object service = this.getContext().getSystemService("connectivity");
      ConnectivityManager manager;
      if (service instanceof ConnectivityManager) {
         manager = (ConnectivityManager)service;
      } else {
         manager = null;
      }

      if (manager == null) {
         return StringKt.emptyString();
      } else {
         // Only the system default proxy is read. Host h with port 8080 gives h:8080; no proxy or
         // a blank host gives the empty value.
         ProxyInfo proxy = manager.getDefaultProxy();
         if (proxy == null) {
            return StringKt.emptyString();
         } else {
            String host = StringKt.trimOrEmpty(proxy.getHost());
            if (host.length() == 0) {
               return StringKt.emptyString();
            } else {
               StringBuilder builder = new StringBuilder();
               return builder.append(host).append(':').append(proxy.getPort()).toString();
            }
         }
      }
   }

   @Override
   public final String getMcc() {
      Object service = this.getContext().getSystemService("phone");
      TelephonyManager manager;
      if (service instanceof TelephonyManager) {
         manager = (TelephonyManager)service;
      } else {
         manager = null;
      }

      String operator;
      if (manager == null) {
         operator = StringKt.emptyString();
      } else {
         operator = StringKt.trimOrEmpty(manager.getNetworkOperator());
      }

      // The operator string is the MCC followed by the MNC, so the first three characters are the
      // MCC: 12345 gives 123. take returns the whole string when it is shorter than three
      // characters.
      return StringsKt.take(operator, 3);
   }

   @Override
   public final String getSimCountryCode() {
      Object service = this.getContext().getSystemService("phone");
      TelephonyManager manager;
      if (service instanceof TelephonyManager) {
         manager = (TelephonyManager)service;
      } else {
         manager = null;
      }

      if (manager == null) {
         return StringKt.emptyString();
      } else {
         String countryCode = StringKt.trimOrEmpty(manager.getSimCountryIso());
         // Locale.ENGLISH makes the uppercase result independent of the device locale, so a
         // Turkish locale cannot turn i into a dotted capital I.
         countryCode = countryCode.toUpperCase(Locale.ENGLISH);
         return countryCode;
      }
   }

   @Override
   public final OpenRtbConnectionType getOpenRtbType() {
      Object service = this.getContext().getSystemService("connectivity");
      ConnectivityManager manager;
      if (service instanceof ConnectivityManager) {
         manager = (ConnectivityManager)service;
      } else {
         manager = null;
      }

      NetworkCapabilities capabilities = null;
      if (manager != null) {
         Network network = manager.getActiveNetwork();
         if (network != null) {
            capabilities = manager.getNetworkCapabilities(network);
         }
      }

      // With no active network, Unknown is returned without calling the resolver.
      if (capabilities == null) {
         return OpenRtbConnectionType.Unknown;
      } else {
         // 0 is TRANSPORT_CELLULAR, 1 is TRANSPORT_WIFI and 3 is TRANSPORT_ETHERNET. The flags are
         // read separately, so more than one can be true.
         boolean cellular = capabilities.hasTransport(0);
         boolean ethernet = capabilities.hasTransport(3);
         boolean wifi = capabilities.hasTransport(1);
         Integer dataNetworkType = null;
         // From API 30 the data network type needs READ_PHONE_STATE
         if (Build.VERSION.SDK_INT < 30 || ContextCompat.checkSelfPermission(this.getContext(), "android.permission.READ_PHONE_STATE") == 0) {
            Object result;
            try {
               Object phoneService = this.getContext().getSystemService("phone");
               TelephonyManager telephonyManager;
               if (phoneService instanceof TelephonyManager) {
                  telephonyManager = (TelephonyManager)phoneService;
               } else {
                  telephonyManager = null;
               }

               // The value stays null when the phone service is absent, when the SDK check and the
               // permission check both fail, or when getDataNetworkType throws; the resolver then
               // receives null.
               result = telephonyManager != null ? Integer.valueOf(telephonyManager.getDataNetworkType()) : null;
            } catch (Throwable e) {
               result = ResultKt.createFailure(e);
            }

            Object value = result;
            if (result instanceof Result.Failure) {
               value = null;
            }

            dataNetworkType = (Integer)value;
         }

         return ConnectionInfoProviderKt.resolveOpenRtbConnectionType(cellular, ethernet, wifi, dataNetworkType);
      }
   }

   @Override
   public final String getType() {
      Object service = this.getContext().getSystemService("connectivity");
      ConnectivityManager manager;
      if (service instanceof ConnectivityManager) {
         manager = (ConnectivityManager)service;
      } else {
         manager = null;
      }

      NetworkCapabilities capabilities = null;
      if (manager != null) {
         Network network = manager.getActiveNetwork();
         if (network != null) {
            capabilities = manager.getNetworkCapabilities(network);
         }
      }

      String type;
      if (capabilities == null) {
         type = "Unknown";
      } else if (capabilities.hasTransport(0)) {
         type = "Cellular";
      } else if (capabilities.hasTransport(1)) {
         type = "Wi-Fi";
      } else {
         type = "Unknown";
      }

      return type;
   }

   @Override
   public final boolean isExpensive() {
      Object service = this.getContext().getSystemService("connectivity");
      ConnectivityManager manager;
      if (service instanceof ConnectivityManager) {
         manager = (ConnectivityManager)service;
      } else {
         manager = null;
      }

      NetworkCapabilities capabilities = null;
      if (manager != null) {
         Network network = manager.getActiveNetwork();
         if (network != null) {
            capabilities = manager.getNetworkCapabilities(network);
         }
      }

      // No active network counts as not expensive. Otherwise a network is expensive whenever it
      // lacks the not-metered capability.
      if (capabilities == null) {
         return false;
      }

      // 11 = NetworkCapabilities.NET_CAPABILITY_NOT_METERED
      return !capabilities.hasCapability(11);
   }

   @Override
   public final boolean isConstrained() {
      Object service = this.getContext().getSystemService("connectivity");
      ConnectivityManager manager;
      if (service instanceof ConnectivityManager) {
         manager = (ConnectivityManager)service;
      } else {
         manager = null;
      }

      // Without the service, data saver counts as off. Otherwise only the enabled status returns
      // true, so the whitelisted and disabled statuses both give false.
      if (manager == null) {
         return false;
      }

      // 3 = ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
      return manager.getRestrictBackgroundStatus() == 3;
   }

   @Override
   public final boolean isVpnActive() {
      Object service = this.getContext().getSystemService("connectivity");
      ConnectivityManager manager;
      if (service instanceof ConnectivityManager) {
         manager = (ConnectivityManager)service;
      } else {
         manager = null;
      }

      NetworkCapabilities capabilities = null;
      if (manager != null) {
         Network network = manager.getActiveNetwork();
         if (network != null) {
            capabilities = manager.getNetworkCapabilities(network);
         }
      }

      // No capabilities means no VPN is reported. Otherwise a network lacking the not-VPN
      // capability counts as a VPN.
      if (capabilities == null) {
         return false;
      }

      // 15 = NetworkCapabilities.NET_CAPABILITY_NOT_VPN
      return !capabilities.hasCapability(15);
   }

   @Override
   public final String getCarrier() {
      Object service = this.getContext().getSystemService("phone");
      TelephonyManager manager;
      if (service instanceof TelephonyManager) {
         manager = (TelephonyManager)service;
      } else {
         manager = null;
      }

      if (manager == null) {
         return StringKt.emptyString();
      } else {
         // Returns the operator's display name, trimmed; the empty value is returned when the
         // phone service is missing.
         String carrier = StringKt.trimOrEmpty(manager.getNetworkOperatorName());
         return carrier;
      }
   }

   @Override
   public final String getMnc() {
      Object service = this.getContext().getSystemService("phone");
      TelephonyManager manager;
      if (service instanceof TelephonyManager) {
         manager = (TelephonyManager)service;
      } else {
         manager = null;
      }

      String operator;
      if (manager == null) {
         operator = StringKt.emptyString();
      } else {
         operator = StringKt.trimOrEmpty(manager.getNetworkOperator());
      }

      // Drops the three MCC characters and keeps the MNC: 12345 gives 45, and a string of three
      // characters or fewer gives an empty result.
      return StringsKt.drop(operator, 3);
   }

   @Override
   public final Context getContext() {
      return this.dependencies.getContext();
   }
}
