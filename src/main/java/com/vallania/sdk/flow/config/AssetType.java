/*
 * Turns a JSON array of asset descriptors into a flat list of AssetType entries, each pairing the
 * descriptor with one value resolved from the ad response. Each descriptor's field is resolved
 * through AssetResourceUtil. A single value gives one entry and an array or list gives one entry
 * per element. An empty array still gives one entry with an empty string, while an empty list
 * gives none.
 */
package com.vallania.sdk.flow.config;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.AssetResourceUtil;
import com.vallania.sdk.base.network.AdResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AssetType {
    public final JSONObject json;
    public final String type;
    public final Object value;
    public final int minProgress ;
    public final boolean completeOnProgress ;

    public AssetType(JSONObject json, String type, Object value, int minProgress, boolean completeOnProgress){
        this.json = json;
        this.type = type;
        this.value = value;
        this.minProgress = minProgress;
        this.completeOnProgress = completeOnProgress;
    }

    /**
     * Elements that are not JSON objects are skipped, and an exception on one element is logged
     * without dropping the entries already built.
     */
    public static ArrayList<AssetType> toAssetTypes(AdResponse adResponse, JSONArray assets) {
        ArrayList<AssetType> result = new ArrayList<>();
        for (int i = 0; i < assets.length(); i++) {
            try {
                Object object = assets.get(i);
                if (!(object instanceof JSONObject)) {
                    continue;
                }
                JSONObject json = (JSONObject) object;
                String type = json.optString("type");
                boolean completeOnProgress = json.optBoolean("completeOnProgress", false);
                int minProgress = json.optInt("minProgress", 100);
                // Non-video types always end at 100. For video the value is limited to 0..100 and
                // then raised to at least 10: 5 becomes 10, 150 becomes 100, -3 becomes 0 then 10,
                // and a missing value stays 100.
                minProgress = minProgress > 0 ? (Math.min(minProgress, 100)) : 0;
                minProgress = TextUtils.equals(type,"video") ? Math.max(minProgress,10) : 100;
                minProgress = Math.min(minProgress,100);
                String field = json.optString("field");
                Object oField = AssetResourceUtil.resolveAdField(adResponse, field);
                if (oField instanceof String) {
                    result.add(new AssetType(json, type, oField,minProgress,completeOnProgress));
                } else if (oField instanceof Object[]) {
                    Object[] array = (Object[]) oField;
                    if (array.length > 0) {
                        for (int j = 0; j < array.length; j++) {
                            result.add(new AssetType(json, type, array[j],minProgress,completeOnProgress));
                        }
                    } else {
                        result.add(new AssetType( json, type, "",minProgress,completeOnProgress));
                    }
                } else if (oField instanceof List) {
                    List<?> array = (List<?>) oField;
                    for (int j = 0; j < array.size(); j++) {
                        result.add(new AssetType( json, type, array.get(j),minProgress,completeOnProgress));
                    }
                } else {
                    // Any other result, including null, still produces one entry holding that
                    // value.
                    result.add(new AssetType( json, type, oField,minProgress,completeOnProgress));
                }
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                        ThrowableFormatter.format("    >> [AssetType]  toAssetTypes Failed: ", e));
            }
        }
        return result;
    }
}
