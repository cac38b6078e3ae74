/*
 * Holds two static helpers over ad data. One adds up the prices of a list of price items. The
 * other checks ad request names against keywords as case-insensitive substrings in either
 * direction, and can first drop ads that share the given format.
 */
package pellevan.saykit.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public abstract class MatchUtils {
    public static final double totalAmount(List<? extends PriceItem> items) {
        Iterator<? extends PriceItem> iterator;
        // A null list yields 0.0; otherwise each price value is converted to double by
        // AdJsonSerializer and added, so prices 1.5 and 2 give 3.5.
        double totalAmount = 0.0D;
        double amount;
        if (items != null) {
            iterator = items.iterator();

            while(iterator.hasNext()) {
                PriceItem item = iterator.next();
                amount = AdJsonSerializer.toDouble(item.price.value);
                totalAmount += amount;
            }

        }

        return totalAmount;
    }

    // True when any ad name and any keyword contain one another, ignoring case.
    public static final boolean matches(
            AdFormat format,
            List<? extends AdRequest2> ads,
            List<String> keywords,
            FilterSettings filterSettings
    ) {
        // Null or empty keywords return false before ads is read, so ads may be null in that case;
        // otherwise ads must be non-null.
        if (keywords != null && !keywords.isEmpty()) {
            List<? extends AdRequest2> filteredAds;
            // With excludeSameFormat set, only ads whose format differs from the given one are
            // kept; a null filterSettings keeps every ad.
            if (filterSettings != null && filterSettings.excludeSameFormat) {
                ArrayList<AdRequest2> destination = new ArrayList<>();
                Iterator<? extends AdRequest2> iterator = ads.iterator();

                while(iterator.hasNext()) {
                    AdRequest2 element = iterator.next();
                    if (element.ad.format() != format) {
                        destination.add(element);
                    }
                }

                filteredAds = destination;
            } else {
                filteredAds = ads;
            }

            if (filteredAds.isEmpty()) {
                return false;
            } else if (filteredAds.isEmpty()) {
                return false;
            } else {
                Iterator<? extends AdRequest2> adIterator = filteredAds.iterator();

                while(adIterator.hasNext()) {
                    String name = adIterator.next().ad.name();
                    if (keywords.isEmpty()) {
                        continue;
                    }

                    for (String keyword : keywords) {
                        // Both directions are checked, so name "Banner" matches keyword
                        // "banner_top", and keyword "ban" matches name "TopBanner".
                        if (StringsKt.contains(name, keyword, true) || StringsKt.contains(keyword, name, true)) {
                            return true;
                        }
                    }
                }

                return false;
            }
        } else {
            return false;
        }
    }
}
