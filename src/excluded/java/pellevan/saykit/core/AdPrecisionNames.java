/*
 * Turns the precision type of a Google Mobile Ads AdValue into a readable label.
 */
package pellevan.saykit.core;

import com.google.android.gms.ads.AdValue;

public abstract class AdPrecisionNames {
    public static final String precisionTypeName(AdValue adValue) {
        int type = adValue.getPrecisionType();

        switch (type) {
            case 0:
                return "UNKNOWN";
            case 1:
                return "ESTIMATED";
            case 2:
                return "PUBLISHER_PROVIDED";
            case 3:
                return "PRECISE";
            // Any code outside 0 to 3 gets UNKNOWN_DEFAULT, which keeps it apart from a reported
            // code 0.
            default:
                return "UNKNOWN_DEFAULT";
        }
    }
}
