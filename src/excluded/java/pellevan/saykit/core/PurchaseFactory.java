/*
 * Turns an ad unit's settings into a PriceRule, choosing the pricing type by ad format.
 */
package pellevan.saykit.core;

public abstract class PurchaseFactory {
    public static final PriceRule createPurchase(AdUnitInfo adUnitInfo, AdFormat2 adFormat2) {
        Boolean bool = adUnitInfo.enabled;
        Long l = adUnitInfo.timeout;
        AdFormat2 adFormat22 = adFormat2;
        // Throws NullPointerException at once when the format is null, before any PriceRule is
        // built.
        adFormat22.getClass();
        // BannerBidding and NativeBidding get TrialPriceType(null); every other format gets
        // EmptyAdInfo.
        return new PriceRule(bool, l, adFormat22 == AdFormat2.BannerBidding || adFormat22 == AdFormat2.NativeBidding ? new TrialPriceType(null) : new EmptyAdInfo(), adUnitInfo.floorPrice, adUnitInfo.items);
    }
}
