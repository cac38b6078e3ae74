package com.vallania.sdk.base.common.campaign;

/** The SDK's 1-based codes (MRAID states, placement types, orientations, close positions) as the 0-based cases of its switches. */
public final class CampaignErrorMapper {
    private CampaignErrorMapper() {
    }

    public static int map(int code) {
        return code - 1;
    }
}
