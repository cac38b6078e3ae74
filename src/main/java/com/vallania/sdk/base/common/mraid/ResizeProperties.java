/*
 * Holds MRAID resize properties as ints and a flag. fromMap parses them from a map of string
 * values, and toString renders them back as an object-literal string. fromMap stores closePosition
 * as a number from 1 to 7, and toString passes it through CampaignErrorMapper.map before naming
 * it.
 */
package com.vallania.sdk.base.common.mraid;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import com.vallania.sdk.base.common.campaign.CampaignErrorMapper;

/**
 * ResizeProperties is a representation of the properties passed from the MRAID ad to the
 * MraidView.
 *
 */
public final class ResizeProperties {
    public int width = 0;
    public int height = 0;
    /**
     * Default close position, also kept when customClosePosition is missing or unrecognized.
     */
    public int closePosition = 3;
    public int offsetX = 0;
    public int offsetY = 0;
    public boolean allowOffscreen = false;

    public static ResizeProperties fromMap(HashMap properties) {
        ResizeProperties props = new ResizeProperties();
        // Fields are filled in order, and parsing stops at the first failure, such as a missing
        // value or a non-String cast, leaving earlier fields parsed and later ones at their
        // defaults. Example: width "320" with no height makes parseInt(null) throw, giving width
        // 320 and defaults for everything else.
        try {
            props.width = Integer.parseInt((String) properties.get("width"));
            props.height = Integer.parseInt((String) properties.get("height"));
            props.offsetX = Integer.parseInt((String) properties.get("offsetX"));
            props.offsetY = Integer.parseInt((String) properties.get("offsetY"));
            // Only the exact string "true" enables offscreen; anything else, including "TRUE",
            // leaves it false.
            props.allowOffscreen = "true".equals(properties.get("allowOffscreen"));
            String closePosition = (String) properties.get("customClosePosition");
            if ("top-left".equals(closePosition)) {
                props.closePosition = 1;
            } else if ("top-center".equals(closePosition)) {
                props.closePosition = 2;
            } else if ("top-right".equals(closePosition)) {
                props.closePosition = 3;
            } else if ("center".equals(closePosition)) {
                props.closePosition = 4;
            } else if ("bottom-left".equals(closePosition)) {
                props.closePosition = 5;
            } else if ("bottom-center".equals(closePosition)) {
                props.closePosition = 6;
            } else if ("bottom-right".equals(closePosition)) {
                props.closePosition = 7;
            }
        } catch (Exception t) {
        }
        return props;
    }

    @Override
    public final String toString() {
        String closePos = "top-right";
        // A mapped value with no matching case keeps "top-right".
        switch (CampaignErrorMapper.map(closePosition)) {
            case 5:
                closePos = "bottom-center";
                break;
            case 4:
                closePos = "bottom-left";
                break;
            case 6:
                closePos = "bottom-right";
                break;
            case 3:
                closePos = "center";
                break;
            case 1:
                closePos = "top-center";
                break;
            case 0:
                closePos = "top-left";
                break;
        }
        String allowOffscreenString = allowOffscreen ? "true" : "false";

        // Locale.US keeps the %d digits ASCII whatever the device locale; the formatter is closed
        // after its text is taken.
        Formatter formatter = new Formatter(Locale.US);
        formatter.format("{width:%d,height:%d,customClosePosition:'%s',offsetX:%d,offsetY:%d,allowOffscreen:'%s'}", width, height, closePos, offsetX, offsetY, allowOffscreenString);
        String s = formatter.toString();

        formatter.close();
        return s;
    }
}
