package com.vallania.sdk.base.network;

import android.util.JsonReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reads the ad network's answer to an ad request:
 * {"result_code": 0, "error_code": 0, "error_message": "", "token": "…", "ads": [ad, …]}.
 * Each ad is an AdResponse, stamped with the unit it was asked for and the time it came.
 */
public final class JsonParser2 {
    private JsonParser2() {
    }

    public static ParsedResponse a(JsonReader reader, int adType, String unitId) throws IOException, AdNetworkError {
        ParsedResponse result = new ParsedResponse();
        try {
            JSONObject answer = (JSONObject) readValue(reader);
            result.resultCode = answer.optInt("result_code");
            result.errorCode = answer.optInt("error_code");
            result.errorMessage = answer.optString("error_message");
            result.token = answer.optString("token");
            result.success = result.errorCode == 0;
            JSONArray ads = answer.optJSONArray("ads");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                if (!ad.has("ad_unit_id")) {
                    ad.put("ad_unit_id", unitId);
                }
                ad.put("create_time", System.currentTimeMillis());
                result.items.add(new AdResponse(ad));
            }
        } catch (JSONException | ClassCastException e) {
            throw new AdNetworkError(e);
        }
        return result;
    }

    private static Object readValue(JsonReader reader) throws IOException, JSONException {
        switch (JsonTokenMap.$SwitchMap$android$util$JsonToken[reader.peek().ordinal()]) {
            case 1:
                String number = reader.nextString();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            case 2:
                return reader.nextString();
            case 3:
                reader.nextNull();
                return JSONObject.NULL;
            case 4:
                return reader.nextBoolean();
            case 5:
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    object.put(reader.nextName(), readValue(reader));
                }
                reader.endObject();
                return object;
            case 6:
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.put(readValue(reader));
                }
                reader.endArray();
                return array;
            default:
                reader.skipValue();
                return JSONObject.NULL;
        }
    }
}
