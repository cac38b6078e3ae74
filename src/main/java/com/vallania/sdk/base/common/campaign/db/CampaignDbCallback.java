package com.vallania.sdk.base.common.campaign.db;

import java.io.Serializable;

/** The result of a CampaignDao call made in the background. */
public interface CampaignDbCallback {
    void onSuccess(Serializable result);

    void onError(Throwable error);
}
