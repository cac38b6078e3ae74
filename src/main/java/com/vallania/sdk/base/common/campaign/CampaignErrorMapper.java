package com.vallania.sdk.base.common.campaign;

/**
 * The kind of failure an ad request's AdNetworkError reason is (1 no fill, 2 unit not found, 8 timed out, 0 other), and
 * the SDK's 1-based codes (MRAID states, placement types, orientations, close positions) as the 0-based cases of its switches.
 */
public final class CampaignErrorMapper {
    private CampaignErrorMapper() {
    }

    public static int getErrorType(int reason) {
        switch (reason) {
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 8;
            default:
                return 0;
        }
    }

    public static int map(int code) {
        return code - 1;
    }
}
