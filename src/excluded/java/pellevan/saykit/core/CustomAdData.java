/*
 * Wraps a MAX mediation ad and its revenue event so they can be used through the AdData interface.
 * Every getter reads a field of the wrapped AdRevenueEvent, and setRevenue writes into that event,
 * so any other holder of the same event sees the change. JSON output comes from AdJsonSerializer
 * and uses only the event and the request data. Within this class, the MaxAd reference appears
 * only in toString.
 */
package pellevan.saykit.core;

import com.applovin.mediation.MaxAd;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public final class CustomAdData implements AdData {
    /**
     * Backs every AdData getter; it must be non-null for any getter or toJson call to work.
     */
    public final AdRevenueEvent adInfo;
    public final MaxAd maxAd;

    public CustomAdData(MaxAd maxAd, AdRevenueEvent adInfo) {
        this.adInfo = adInfo;
        this.maxAd = maxAd;
    }

    @Override
    public final JsonObject toJson(AdRequestData adRequestData) {
        return AdJsonSerializer.toJson(this.adInfo, adRequestData);
    }

    @Override
    public final AdBundle getFormat() {
        return this.adInfo.format;
    }

    @Override
    public final void setRevenue(double value, String text) {
        this.adInfo.setRevenue(value, text);
    }

    @Override
    public final String getRevenueSource() {
        return this.adInfo.getRevenueSource();
    }

    @Override
    public final AdFormat getRevenueMetadata() {
        return this.adInfo.revenueMetadata;
    }

    @Override
    public final double getRevenueValue() {
        return this.adInfo.revenueValue;
    }

    @Override
    public final String getNetworkId() {
        return this.adInfo.networkId;
    }

    @Override
    public final Double getRevenueBoxed() {
        return this.adInfo.revenueBoxed;
    }

    @Override
    public final String getAdUnitId() {
        return this.adInfo.adUnitId;
    }

    @Override
    public final String getCreativeId() {
        return this.adInfo.creativeId;
    }

    @Override
    public final String getDspName() {
        return this.adInfo.dspName;
    }

    @Override
    public final String getNetworkName() {
        return this.adInfo.networkName;
    }

    @Override
    public final String getNetworkPlacement() {
        return this.adInfo.networkPlacement;
    }

    @Override
    public final JSONObject getPayload() {
        return this.adInfo.payload;
    }

    @Override
    public final String getRevenuePrecision() {
        return this.adInfo.revenuePrecision;
    }

    public final String toString() {
        // Prints only the MaxAd, not the revenue fields.
        return "CustomAdData(maxAd=" + this.maxAd + ")";
    }
}
