/*
 * Models one native ad response: text fields, image links, a click-through link, and lists of
 * impression and click tracking URLs. Instances come from three static parsers: streaming
 * fromReader over a JsonReader, or toNativeResponse from a JSON string or a JSONObject.
 * toJsonString writes a response back out under the same keys, so a stored result can be parsed
 * again by toNativeResponse. The parsers and the writer catch failures inside their try blocks,
 * log them through VallaniaLog and return null or "", though fromReader can still throw
 * IOException from its first peek.
 */
package com.vallania.sdk.base.network.bean;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NativeResponse {
    // icon_url
    private String iconUrl;

    // title
    private String title;

    // describe_data
    private String describeData;

    // sponsored_data
    private String sponsoredData;

    // cta_text
    private String ctaText;

    // image_urls
    private String[] imageUrls;

    // click_through_url
    private String clickThroughUrl;

    // imp_trackers
    private String[] impTrackers;

    // click_trackers
    private String[] clickTrackers;

    /**
     * Reads one JSON object from the reader's current position. A JSON null token is consumed and
     * yields null, which leaves the reader positioned after the value for the caller's next read.
     */
    public static NativeResponse fromReader(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        try {
            NativeResponse cur = new NativeResponse();
            // Text fields start as "" so that keys absent from the object read back as empty
            // strings rather than null. The three array fields have no default and stay null when
            // absent.
            cur.iconUrl = "";
            cur.title = "";
            cur.describeData = "";
            cur.sponsoredData = "";
            cur.ctaText = "";
            cur.clickThroughUrl = "";

            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "icon_url":
                        cur.iconUrl = readString(reader);
                        break;
                    case "title":
                        cur.title = readString(reader);
                        break;
                    case "describe_data":
                        cur.describeData = readString(reader);
                        break;
                    case "sponsored_data":
                        cur.sponsoredData = readString(reader);
                        break;
                    case "cta_text":
                        cur.ctaText = readString(reader);
                        break;
                    case "image_urls":
                        cur.imageUrls = readStringArray(reader);
                        break;
                    case "click_through_url":
                        cur.clickThroughUrl = readString(reader);
                        break;
                    case "imp_trackers":
                        cur.impTrackers = readStringArray(reader);
                        break;
                    case "click_trackers":
                        cur.clickTrackers = readStringArray(reader);
                        break;
                    // Unknown keys are skipped as a whole, including any nested objects or arrays,
                    // so extra keys do not stop parsing.
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return cur;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("NativeResponse.fromReader, e = ", e));
            return null;
        }
    }

    /**
     * Accepts a string or a number, and a number comes back as its literal text, e.g. 4.5 becomes
     * "4.5". Null and any other token, such as a boolean, object or array, are consumed and mapped
     * to "". The caller therefore always gets a non-null string and the reader always moves past
     * the value.
     */
    private static String readString(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();

        if (peek == JsonToken.STRING) {
            return reader.nextString();
        } else if (peek == JsonToken.NUMBER) {
            return reader.nextString();
        } else if (peek == JsonToken.NULL) {
            reader.nextNull();
            return "";
        }

        reader.skipValue();
        return "";
    }

    /**
     * A JSON null gives a null array, while [] gives an empty one. Each element goes through
     * readString, so ["a", null, 3] becomes {"a", "", "3"}.
     */
    private static String[] readStringArray(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        List<String> strings = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            strings.add(readString(reader));
        }
        reader.endArray();
        return strings.toArray(new String[0]);
    }

    /**
     * Serializes a response under the same keys the parsers read, so the output can be fed back to
     * toNativeResponse(String). A null response gives "", and any error while building the object
     * is logged and also gives "".
     */
    public static String toJsonString(NativeResponse result) {
        if (result == null) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("icon_url", result.iconUrl);
            jsonObject.put("title", result.title);
            jsonObject.put("describe_data", result.describeData);
            jsonObject.put("sponsored_data", result.sponsoredData);
            jsonObject.put("cta_text", result.ctaText);
            jsonObject.put("click_through_url", result.clickThroughUrl);
            jsonObject.put("image_urls", JsonUtil.toJsonArray(result.imageUrls));
            jsonObject.put("imp_trackers", JsonUtil.toJsonArray(result.impTrackers));
            jsonObject.put("click_trackers", JsonUtil.toJsonArray(result.clickTrackers));
            return jsonObject.toString();
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toJsonString, e = ", e));
            return "";
        }
    }

    /**
     * Null or empty input returns null without logging. Malformed JSON is logged and returns null.
     */
    public static NativeResponse toNativeResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            return toNativeResponse(jsonObject);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toNativeResponse, e = ", e));
            return null;
        }
    }

    /**
     * optString yields "" for a missing key, and optJSONArray yields null when a key is missing or
     * holds something other than an array. The result of JsonUtil.toStringArray is cast to
     * String[], and any exception here, including a failed cast, is logged and returns null.
     */
    public static NativeResponse toNativeResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        try {
            NativeResponse cur = new NativeResponse();
            cur.iconUrl = jsonObject.optString("icon_url");
            cur.title = jsonObject.optString("title");
            cur.describeData = jsonObject.optString("describe_data");
            cur.sponsoredData = jsonObject.optString("sponsored_data");
            cur.ctaText = jsonObject.optString("cta_text");
            cur.imageUrls = (String[]) JsonUtil.toStringArray(jsonObject.optJSONArray("image_urls"));
            cur.clickThroughUrl = jsonObject.optString("click_through_url");
            cur.impTrackers = (String[]) JsonUtil.toStringArray(jsonObject.optJSONArray("imp_trackers"));
            cur.clickTrackers = (String[]) JsonUtil.toStringArray(jsonObject.optJSONArray("click_trackers"));
            return cur;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toNativeResponse, e = ", e));
            return null;
        }
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public String[] getClickTrackers() {
        return clickTrackers;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getDescribeData() {
        return describeData;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns the stored array itself, not a copy. After fromReader it is null when image_urls was
     * absent or null.
     */
    public String[] getImageUrls() {
        return imageUrls;
    }

    /**
     * Same rule as the other array getters: this is the stored array, and after fromReader it is
     * null when imp_trackers was absent or null.
     */
    public String[] getImpTrackers() {
        return impTrackers;
    }

    public String getSponsoredData() {
        return sponsoredData;
    }

    public String getTitle() {
        return title;
    }
}
