package com.vallania.sdk.base.common.campaign;

/** The kind of failure an ad request's AdNetworkError reason is: 1 no fill, 2 unit not found, 8 timed out, 0 other. */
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
}
