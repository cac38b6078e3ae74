// Stand-in for the Amazon APS SDK's ApsAdUtils (the APS SDK is not served on Maven Central):
// only the member the project's ApsExternalUserId calls. Logs each argument that is null.
package com.amazon.aps.ads;

import android.util.Log;

public final class ApsAdUtils {
  private static final String TAG = "ApsAdUtils";

  private ApsAdUtils() {}

  public static void checkNullAndLogInvalidArg(Object... args) {
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        Log.e(TAG, "Invalid argument #" + i + ": null");
      }
    }
  }
}
