/*
 * Captures one loaded Google Mobile Ads response as an AdData record. The constructor reads
 * revenue and precision from the response extras bundle, the network name from the loaded adapter
 * and the creative id from the response id. It then converts revenue through the optional
 * PriceRule. setRevenue later replaces revenue and precision and recomputes the converted value
 * with the same rule, so revenue and convertedRevenue stay in step.
 */
package pellevan.saykit.core;

import android.os.Bundle;

import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public final class AdmobAdData implements AdData {
   public final ResponseInfo responseInfo;
   public final String sourceId;
   public final String adUnitId;
   public final String networkName;
   public final String creativeId;

   public double revenue;
   /**
    * Null whenever no PriceRule was given; otherwise it holds the rule's result for the current
    * revenue and network name.
    */
   public Double convertedRevenue;
   public String revenuePrecision;
   public final PriceRule converter;

   public AdmobAdData(ResponseInfo response, AdFormat5 format, String adUnitId, PriceRule rules) {
       this.responseInfo = response;
       this.adUnitId = adUnitId;
       this.converter = rules;

       Bundle values = response.getResponseExtras();
       String precision = values.getString("ad_value_precision");
       // A missing precision extra becomes an empty string, so the precision is not null until
       // setRevenue replaces it.
       this.revenuePrecision = precision == null ? "" : precision;
       this.sourceId = format.id;

       AdapterResponseInfo adapter = response.getLoadedAdapterResponseInfo();
       // A missing loaded adapter and a missing instance name both end as an empty network name.
       String instanceName = adapter == null ? null : adapter.getAdSourceInstanceName();
       this.networkName = instanceName == null ? "" : instanceName;
       String responseId = response.getResponseId();
       this.creativeId = responseId != null ? responseId : "";
       // Bundle.getDouble returns 0.0 when the key is absent, so extras without ad_value give zero
       // revenue.
       this.revenue = values.getDouble("ad_value");

       if (rules == null) {
           this.convertedRevenue = null;
       } else {
           this.convertedRevenue = rules.resolvePrice(this.revenue, this.networkName);
       }

   }

   @Override
   public AdBundle getLoadError() {
       return null;
   }

   @Override
   public void setRevenue(double value, String revenuePrecision) {
       this.revenue = value;
       PriceRule conv = this.converter;
       // Reuses the network name fixed at construction, so between conversions only the revenue
       // input changes.
       this.convertedRevenue = conv == null ? null : conv.resolvePrice(value, this.networkName);

       this.revenuePrecision = revenuePrecision;
   }

   @Override
   public AdFormat getNetwork() {
       return AdFormat.Admob;
   }

   @Override
   public double getRevenue() {
       return this.revenue;
   }

   @Override
   public Double getConvertedRevenue() {
       return this.convertedRevenue;
   }

   @Override
   public String getSourceId() {
       return this.sourceId;
   }

   @Override
   public String getNetworkName() {
       return this.networkName;
   }

   @Override
   public String getNetworkPlacement() {
       return "";
   }

   @Override
   public String getDspName() {
       return null;
   }

   @Override
   public String getCreativeId() {
       return this.creativeId;
   }

   @Override
   public JSONObject getPayload() {
       return null;
   }

   @Override
   public String getAdUnitId() {
       return this.adUnitId;
   }

   @Override
   public JsonObject toJson(AdRequestData request) {
       return AdJsonSerializer.serialize(this, request);
   }

   @Override
   public String getRevenuePrecision() {
       return this.revenuePrecision;
   }

   @Override
   public String toString() {
       return "AdmobAdData(response=" + this.responseInfo + ")";
   }
}
