/*
 * Turns an ad request into reporting objects: a level label, a metrics record, a full request
 * record and a short summary. getLevelName labels the request by the runtime subtype of its ad
 * info, and buildMetrics and buildSummary embed that label. Revenue from RevenueCalculator is
 * carried as a long equal to revenue times 100000, rounded. Adjusted revenue values are filled in
 * only when a multiplier is present and differs from 1. All methods are static and keep no state.
 */
package pellevan.saykit.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.math.MathKt;

public abstract class AdRequestFactory {
    /**
     * The subtype checks run in order and the first match wins; a trial-price request gets its
     * floor index appended, so floorIndex 2 gives "floor_2".
     */
    public static final String getLevelName(AdRequest2 adRequest2) {
        AdInfoProvider adInfoProvider = adRequest2.adInfo;
        if (adInfoProvider instanceof EmptyAdInfo) {
            return "base";
        }
        if (adInfoProvider instanceof OneTimePriceType) {
            return "post";
        }
        if (adInfoProvider instanceof FreePriceType) {
            return "pre";
        }
        if (adInfoProvider instanceof TrialPriceType) {
            return "floor_" + adRequest2.floorIndex;
        }
        if (adInfoProvider instanceof LiteEdition) {
            return "lite";
        }
        if (adInfoProvider instanceof OfflineState) {
            return "offline";
        }
        // Any other ad info subtype, including null, reaches this throw, so a new subtype needs
        // its own branch here.
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Builds up to three revenue values: the raw one and two adjusted ones, one from the network
     * multiplier and one from f. For example, revenue 0.0012 with multiplier 1.5 gives 0.0018
     * times 100000, which is 180.
     */
    public static final AdMetrics buildMetrics(AdRequest2 adRequest2, AdFormat3 adFormat3, NetworkSettings networkSettings, Float f) {
        Long l;
        Long l2;
        Number b = networkSettings != null ? networkSettings.getRevenueMultiplier() : null;
        // a multiplier of exactly 1 yields no adjusted revenue
        if (b != null && b.floatValue() != 1.0f) {
            float floatValue = b.floatValue();
            l = Long.valueOf(MathKt.roundToLong((RevenueCalculator.getRevenue(adRequest2.ad) * floatValue) * 100000.0d));
        } else {
            l = null;
        }
        // The caller's factor f follows the same rule, so a null f or a factor of 1 leaves the
        // second adjusted value null.
        if (f != null && f.floatValue() != 1.0f) {
            float floatValue2 = f.floatValue();
            l2 = Long.valueOf(MathKt.roundToLong((RevenueCalculator.getRevenue(adRequest2.ad) * floatValue2) * 100000.0d));
        } else {
            l2 = null;
        }
        // Lowercasing with Locale.ROOT keeps the network name independent of the device locale.
        return new AdMetrics(MathKt.roundToLong(RevenueCalculator.getRevenue(adRequest2.ad) * 100000.0d), Objects.requireNonNull(adRequest2.ad.getNetworkName().toLowerCase(Locale.ROOT)), getLevelName(adRequest2), adRequest2.ad.getAdUnit().id, adRequest2.floorPrice, adRequest2.ecpm, adFormat3.getKey(), l, l2, adRequest2.position);
    }

    /**
     * Unlike buildMetrics, d holds the multiplied revenue, or the plain revenue when there is no
     * multiplier; only its scaled form is passed on.
     */
    public static final AdRequestData buildRequest(AdRequest2 adRequest2, NetworkSettings networkSettings, Float f, boolean z, boolean z2, boolean z3, AuctionResultType auctionResultType, List list, List list2, SortMode sortMode, Integer num, Integer num2, Integer num3, Integer num4, Integer num5, boolean z4, boolean z5, boolean z6) {
        double d;
        Number b = networkSettings != null ? networkSettings.getRevenueMultiplier() : null;
        Long l = null;
        if (b != null) {
            d = b.floatValue() * RevenueCalculator.getRevenue(adRequest2.ad);
        } else {
            d = RevenueCalculator.getRevenue(adRequest2.ad);
        }
        String str = auctionResultType != null ? auctionResultType.code : null;
        int i = adRequest2.position;
        Float f2 = adRequest2.floorPrice;
        String str2 = adRequest2.placement;
        Integer num6 = adRequest2.floorIndex;
        Float f3 = adRequest2.ecpm;
        Float f4 = adRequest2.bidPrice;
        Number b2 = networkSettings != null ? networkSettings.getRevenueMultiplier() : null;
        // The scaled value is set only for a multiplier other than 1, matching the rule in
        // buildMetrics.
        if (b2 != null && (b2.floatValue() != 1.0f ? b2 : null) != null) {
            l = Long.valueOf(MathKt.roundToLong(d * 100000.0d));
        }
        AdInfoProvider adInfoProvider = adRequest2.adInfo;
        AuctionInfo auctionInfo = adRequest2.auctionInfo;
        // When auctionInfo is absent, the count, duration and entries are all passed as null.
        Integer valueOf = auctionInfo != null ? Integer.valueOf(auctionInfo.count) : null;
        AuctionInfo auctionInfo2 = adRequest2.auctionInfo;
        Long valueOf2 = auctionInfo2 != null ? Long.valueOf(auctionInfo2.duration) : null;
        AuctionInfo auctionInfo3 = adRequest2.auctionInfo;
        ArrayList entries = auctionInfo3 != null ? auctionInfo3.entries : null;
        return new AdRequestData(z3, str, i, f2, str2, num6, list, null, adInfoProvider, f3, f4, l, f, z, list2, sortMode, num, num2, num3, num4, num5, z2, valueOf, valueOf2, entries, z4, null, z5, null, z6, 335544320);
    }

    /**
     * Carries the same name, raw revenue, level, ad unit, floor and eCPM as buildMetrics, without
     * the format or adjusted values.
     */
    public static final AdSummary buildSummary(AdRequest2 adRequest2) {
        return new AdSummary(Objects.requireNonNull(adRequest2.ad.getNetworkName().toLowerCase(Locale.ROOT)), MathKt.roundToLong(RevenueCalculator.getRevenue(adRequest2.ad) * 100000.0d), getLevelName(adRequest2), adRequest2.ad.getAdUnit().id, adRequest2.floorPrice, adRequest2.ecpm);
    }
}
